// Stand-in for the outside mobile ads library (no package registry serves it).
// Callback base class; the stand-in AdView never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
