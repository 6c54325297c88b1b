// Stand-in for the outside mobile ads library (no package registry serves it).
// A plain, empty view that never loads an ad: loadAd does nothing and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Does nothing: no ad is ever requested or shown. */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
