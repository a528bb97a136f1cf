// Stand-in for AdMob's AdSize, an outside ad service: only the banner size that MainActivity asks for.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height, unlike AdMob's BANNER, which is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
