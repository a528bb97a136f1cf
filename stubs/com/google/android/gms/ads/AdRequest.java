// Stand-in for AdMob's AdRequest, an outside ad service: a request with nothing in it, built as
// MainActivity builds it.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
