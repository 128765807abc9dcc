/*
 * Stand-in for the Google Mobile Ads SDK's AdView (not served on Maven Central; an ad
 * service is not rebuilt here). A plain empty View that takes the calls the screens make.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** There is no ad to show: it takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Loads no ad: there is no ad service. */
	public void loadAd(AdRequest adRequest) {
	}
}
