// Stand-in for the outside Dropbox client library (no package registry serves it).
// Holds the app's key and secret; the local stand-in never sends them anywhere.
package com.dropbox.client2.session;

public class AppKeyPair {

	private final String key;
	private final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
