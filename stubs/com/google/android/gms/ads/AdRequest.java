// Stand-in for the outside mobile ads library (no package registry serves it).
// An empty ad request, made with AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
