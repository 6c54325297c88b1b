// Stand-in for the outside analytics library (no package registry serves it).
// The library's logger; e(String) discards the message.
package com.google.analytics.tracking.android;

public class Log {

	private Log() {
	}

	public static void e(String message) {
	}
}
