// Stand-in for the outside Dropbox client library (no package registry serves it).
// The token pair a linked session holds; the app stores key and secret in its settings.
package com.dropbox.client2.session;

public class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
