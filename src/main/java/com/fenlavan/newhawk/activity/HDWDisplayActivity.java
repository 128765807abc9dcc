/*
 * Shows the images prepared at startup as a grid with a banner ad, and opens the wallpaper screen
 * for the tapped image. onCreate finds the views, deserializes the image list from "data.data" in
 * the cache directory, restores the static AppConstants paths from saved state, and then binds the
 * list to the grid. onResume retries the load while the list is still null. Each list entry is a
 * map whose "name" and "pic" values fill a grid cell and whose "path" values are passed on when a
 * cell is clicked.
 */
package com.fenlavan.newhawk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.adapter.MyDrawableSimpleAdapter;
import com.fenlavan.newhawk.ads.AdsActivityDisplay;
import com.fenlavan.newhawk.ads.AdsUtil;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.ExitDialog;
import com.fenlavan.newhawk.utils.InitAp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The grid and its click listener exist only once data holds at least one entry.
 */
public class HDWDisplayActivity extends AdsActivityDisplay {
	private GridView gvDisplay = null;
	private MyDrawableSimpleAdapter mdsAdapter = null;
	/**
	 * Entries are maps read from the cache file; the field stays null when that file cannot be
	 * read.
	 */
	private List<Map<String, Object>> data = null;
	private ImageButton imgBtnCommonBack = null;
	private ImageButton imgBtnCommonRefresh = null;
	private TextView tvCommonTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_grid);
		findView();
		getData();
		// Puts back the static values saved in onSaveInstanceState, because statics are reset when
		// the process is recreated; the screen width falls back to 480 when its key is absent.
		if(savedInstanceState != null){
			AppConstants.SCREEN_WIDTH = savedInstanceState.getInt("screenWidth", 480);
			AppConstants.IMAGES_TEMP = savedInstanceState.getString("imageTemp");
			AppConstants.BUILD_IN_IMAGE_DIR = savedInstanceState.getString("buildInDir");
			AppConstants.DOWNLOAD_DIR = savedInstanceState.getString("downloadDir");
			AppConstants.TEMP_DIR = savedInstanceState.getString("tempDir");
		}
		initData();
	}
	
	@SuppressWarnings("unchecked")
	private void getData(){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getCacheDir().getAbsolutePath() + "/" + "data.data");
			ObjectInputStream ois = new ObjectInputStream(fis);
			data =(List<Map<String, Object>>) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Covers an onCreate load that failed; once data is non-null the file is not read again.
		if(data == null){
			getData();
			initData();
		}
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match the ones read back in onCreate.
		outState.putInt("screenWidth", AppConstants.SCREEN_WIDTH);
		outState.putString("imageTemp", AppConstants.IMAGES_TEMP);
		outState.putString("buildInDir", AppConstants.BUILD_IN_IMAGE_DIR);
		outState.putString("downloadDir", AppConstants.DOWNLOAD_DIR);
		outState.putString("tempDir", AppConstants.TEMP_DIR);
		super.onSaveInstanceState(outState);
	}

	private void findView(){
		gvDisplay = (GridView) findViewById(R.id.gvDisplay);
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		// This screen hides the shared header's back and refresh buttons.
		imgBtnCommonBack.setVisibility(View.GONE);
		imgBtnCommonRefresh.setVisibility(View.GONE);
		tvCommonTitle.setText(R.string.title_display);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		// Create an ad.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdsUtil.str_Ads_ringCategory);
        // The banner is added to the linLayoutAds container from the display_grid layout.
        LinearLayout ads = (LinearLayout) findViewById(R.id.linLayoutAds);
        ads.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
	private void initData() {
		// A null or empty list leaves the grid without an adapter and without a click listener.
		if (data != null && !data.isEmpty()) {
			// By position, "name" fills tvDisplayInfo and "pic" fills imgDisplayItem, and each
			// cell gets the touch listener below.
			mdsAdapter = new MyDrawableSimpleAdapter(HDWDisplayActivity.this,data, R.layout.display_grid_item,
						new String[] { "name", "pic" }, new int[] { R.id.tvDisplayInfo, R.id.imgDisplayItem },
						new MyOnTouchListener());
			gvDisplay.setAdapter(mdsAdapter);
			setListener();
		}
	}
	
	/**
	 * Plays the press animation on a cell when a finger goes down on it.
	 */
	class MyOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//当手指按下的时候
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				//获得布局文件中定义的动画文件，并为其实例化
				v.startAnimation(AnimationUtils.loadAnimation(HDWDisplayActivity.this, R.anim.grid_item_selector_anim));
			}
			
			// Returning false leaves the event unconsumed, so the GridView still reports the
			// click.
			return false;
		}
	}
	
	private void setListener(){
		gvDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collects every "path" in list order so that position indexes the same image; for
				// example, tapping the third of five cells sends five paths with position 2, and a
				// missing "path" adds null.
				int itemCount = data.size();
				ArrayList<String> arrList = new ArrayList<String>();
				for (int i = 0; i < itemCount; i++) {
					arrList.add((String) (data.get(i).get("path")));
				}
				Intent intent = new Intent(HDWDisplayActivity.this,HDWSetWallpaperActivity.class);
				// Tells the wallpaper screen that it was opened from this grid.
				intent.putExtra("display", true);
				intent.putExtra("data", arrList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the exit dialog and returns true, so the default finish does not happen.
			new ExitDialog(this).showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
