// Stand-in for AdMob's AdView, an outside ad service: an empty view that shows no ad and makes no
// network call. It holds only the members that MainActivity calls, and keeps nothing they pass.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * Keeps no id; AdMob's loadAd fails without one, but this one never does.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Loads nothing: there is no ad service here. */
	public void loadAd(AdRequest request) {
	}

	/** Releases nothing: no ad was loaded. */
	public void destroy() {
	}
}
