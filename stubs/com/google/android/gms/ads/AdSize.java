// Stand-in for the outside mobile ads library (no package registry serves it).
// Ad size constants; only the banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
