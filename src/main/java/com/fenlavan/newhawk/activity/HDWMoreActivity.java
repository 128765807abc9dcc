/*
 * Shows the "more" screen: a shared title bar with its back button hidden, a banner ad added to a
 * layout container, and a back key that opens an exit dialog instead of closing. onCreate sets the
 * layout before findView looks up views in it.
 */
package com.fenlavan.newhawk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.ads.AdsUtil;
import com.fenlavan.newhawk.utils.ExitDialog;
import com.fenlavan.newhawk.utils.InitAp;

public class HDWMoreActivity extends Activity {
	private ImageButton imgBtnCommonBack = null;
	private ImageButton imgBtnCommonRefresh = null;
	private TextView tvCommonTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Must follow setContentView; before it, findViewById finds none of these views and the
		// calls below would throw.
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView(){
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		// With the back button gone, leaving this screen goes through the back-key handler below.
		imgBtnCommonBack.setVisibility(View.GONE);
		tvCommonTitle.setText(R.string.title_more);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		// Create an ad.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdsUtil.str_Ads_ringCategory);
        LinearLayout ads = (LinearLayout) findViewById(R.id.linLayoutAds);
        // The banner is placed in the container before it is loaded.
        ads.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity does not finish on its own; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialog(this).showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
