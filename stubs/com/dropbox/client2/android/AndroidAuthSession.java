// Stand-in for the outside Dropbox client library (no package registry serves it).
// Session whose sign-in succeeds at once and offline: startAuthentication marks it authenticated,
// finishAuthentication then gives it a fresh random token pair, which makes it linked.
package com.dropbox.client2.android;

import java.util.UUID;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession extends Session {

	private boolean authenticated = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type, null);
	}

	/** A session built with a stored token pair is linked at once. */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type,
			AccessTokenPair accessTokenPair) {
		super(appKeyPair, type, accessTokenPair);
	}

	/** No sign-in screen is shown: the user counts as having approved the app. */
	public synchronized void startAuthentication(Context context) {
		authenticated = true;
	}

	/** True after startAuthentication until finishAuthentication is called. */
	public synchronized boolean authenticationSuccessful() {
		return authenticated;
	}

	/** Links the session with a new random token pair. */
	public synchronized void finishAuthentication() throws IllegalStateException {
		if (!authenticated)
			throw new IllegalStateException("Authentication was not started or did not succeed");
		authenticated = false;
		setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString(),
				UUID.randomUUID().toString()));
	}

	@Override
	public synchronized void unlink() {
		authenticated = false;
		super.unlink();
	}
}
