/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: only the BANNER size the screens use.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * BANNER carries no size here; the SDK's is 320 x 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
