// Stand-in for the outside Dropbox client library (no package registry serves it).
// Base session: keeps the app keys, the access type and, once linked, the access token pair.
package com.dropbox.client2.session;

public abstract class Session {

	public enum AccessType {
		APP_FOLDER
	}

	private final AppKeyPair appKeyPair;
	private final AccessType accessType;
	private AccessTokenPair accessTokenPair;

	protected Session(AppKeyPair appKeyPair, AccessType accessType,
			AccessTokenPair accessTokenPair) {
		this.appKeyPair = appKeyPair;
		this.accessType = accessType;
		this.accessTokenPair = accessTokenPair;
	}

	/** The token pair of a linked session, or null when not linked. */
	public synchronized AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	protected synchronized void setAccessTokenPair(AccessTokenPair pair) {
		accessTokenPair = pair;
	}

	public synchronized boolean isLinked() {
		return accessTokenPair != null;
	}

	/** Forgets the token pair; the session is no longer linked. */
	public synchronized void unlink() {
		accessTokenPair = null;
	}
}
