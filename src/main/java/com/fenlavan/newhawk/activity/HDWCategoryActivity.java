/*
 * Browses an online wallpaper index as a grid of folders or images, loading each index off the
 * main thread and drawing the result on the main thread. initData, MyRefreshDataRunnable and the
 * saved-state restore all feed a parsed list into the handler, which fills or refreshes a single
 * MyAsyncAdapter. Navigation history lives in the static MyXmlPullParser.recordUrl, so the click,
 * refresh and back handlers build or pick URLs from it. Tapping a folder loads its index, and
 * tapping an image opens HDWSetWallpaperActivity with full-size URLs for every image in the grid.
 */
package com.fenlavan.newhawk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.adapter.MyAsyncAdapter;
import com.fenlavan.newhawk.ads.AdsActivityCategory;
import com.fenlavan.newhawk.ads.AdsUtil;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.ExitDialog;
import com.fenlavan.newhawk.utils.InitAp;
import com.fenlavan.newhawk.utils.MyXmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Category - This class browses the wallpaper categories and images from the
 * online index.
 * 
 * 
 */

public class HDWCategoryActivity extends AdsActivityCategory {

	/** Main grid view showing the categories or images. */
	private GridView gvCategory = null;

	/** Adapter that loads the grid's pictures in the background. */
	private MyAsyncAdapter myAsyncAdapter = null;

	/** The items shown in the grid. */
	private List<Map<String, Object>> list = null;

	/** This is used for debugging. */
	private String TAG = "HDWCategoryActivity";

	/** Button for going back to the previous folder. */
	private ImageButton imgBtnCommonBack = null;

	/** Button for loading the current folder again. */
	private ImageButton imgBtnCommonRefresh = null;

	/** The title text. */
	private TextView tvCommonTitle = null;

	/** Progress dialog shown while an index is loaded. */
	private ProgressDialog proDialog = null;

	private Handler handler = new Handler() {

		
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			

			// Every load path shows the dialog first, so each result, good or bad, closes it here.
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// The field is overwritten even when the load failed, so a later click sees null and
			// shows the network toast instead of navigating.
			list = (List<Map<String, Object>>) msg.obj;
			if (list == null || list.isEmpty()) {
				Toast.makeText(HDWCategoryActivity.this,
						R.string.info_network_terrible, Toast.LENGTH_SHORT)
						.show();
			} else {

				// The adapter is built only on the first successful load; later loads hand it a
				// LinkedList copy through refresh, so the grid keeps one adapter.
				if (myAsyncAdapter == null) {
					myAsyncAdapter = new MyAsyncAdapter(
							HDWCategoryActivity.this,
							new LinkedList<Map<String, Object>>(list),
							R.layout.category_grid_item, new String[] { "name",
									"picUrl" }, new int[] {
									R.id.tvCatsGridItemName,
									R.id.imgCatsGridItemPic }, gvCategory);
					gvCategory.setAdapter(myAsyncAdapter);
					// Only the saved-state restore sets what to 1, so this re-shows the back
					// button after a restore when more than one URL is in the history.
					if (msg.what == 1 && MyXmlPullParser.recordUrl.size() > 1) {
						imgBtnCommonBack.setVisibility(ImageButton.VISIBLE);
					}
				} else {
					myAsyncAdapter.refresh(new LinkedList<Map<String, Object>>(
							list));
				}

				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Static, so it outlives this instance: the first resume only flips it to true, and later
	 * resumes may reload the root index.
	 */
	public static boolean bResume = false;

	/**  
	 * Called when the activity is created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_grid);
		this.findView();
		// When the state is restored, the saved list and URL history are replayed straight into
		// the handler on the main thread, skipping the network load.
		if (savedInstanceState != null) {
			Message msg = new Message();
			MyXmlPullParser.recordUrl = savedInstanceState
					.getStringArrayList("recordUrl");

			msg.obj = savedInstanceState.getSerializable("list");
			msg.what = 1;
			handler.handleMessage(msg);// 在onResume之前恢复,以免重新加载
		} else {
			initData();
		}
		this.setListener();
	}

	/** Saves the current list and the URL history into the instance state. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The cast relies on the parsed list being serializable, because onCreate reads it back
		// with getSerializable.
		outState.putSerializable("list", (Serializable) list);
		outState.putStringArrayList("recordUrl", MyXmlPullParser.recordUrl);
		super.onSaveInstanceState(outState);
	}

	/** This method finds a view that was identified by the id attribute. */
	private void findView() {
		gvCategory = (GridView) findViewById(R.id.gvCategory);
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		imgBtnCommonBack.setVisibility(ImageButton.GONE);
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.info_get_index_from_network));
		tvCommonTitle.setText(R.string.title_category);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		
		LinearLayout ads = (LinearLayout)findViewById(R.id.linLayoutAds);
	    AdView adView = new AdView(this);
	    
	    adView.setAdSize(AdSize.BANNER);     
	    adView.setAdUnitId(AdsUtil.str_Ads_ringCategory);     
	    ads.addView(adView);     
	    AdRequest adRequest = new AdRequest.Builder().build();     
	    adView.loadAd(adRequest);    
		
	}

	/** Initialise data by parsing the root index xml from the network  */
	private void initData() {

		// The parse runs on a worker thread and the result reaches the grid only through
		// handler.sendMessage.
		proDialog.show();
		new Thread() {

			public void run() {
				Message msg = new Message();
				msg.obj = MyXmlPullParser.parser(
						"http://www.wallpaper-host.example/wpSW_lib//index1.xml",
						"UTF-8");
				handler.sendMessage(msg);
				super.run();
			}

		}.start();
	}

	/** This method sets listeners to the grid items, the refresh button and the back button */
	@SuppressWarnings("unchecked")
	private void setListener() {
		gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// In the image branch this dialog is not closed here; onPause closes it when the
				// wallpaper screen opens.
				proDialog.show();
				String url = MyXmlPullParser.getNowUrl();
				if (list == null) {
					proDialog.dismiss();
					Toast.makeText(HDWCategoryActivity.this,
							R.string.info_network_terrible, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (imgBtnCommonBack.getVisibility() == ImageButton.GONE) {
						imgBtnCommonBack.setVisibility(ImageButton.VISIBLE);
					}
					// Only the first item's type is checked, so the whole list is treated as
					// folders or as images.
					if ("Fold".equals(list.get(0).get("type"))) {
						// The last path segment of the current URL is replaced, e.g.
						// ".../a/index.xml" with folder "cats" becomes ".../a/cats/" plus
						// INDEX_XML.
						url = url.substring(0, url.lastIndexOf("/"))
								+ "/"
								+ list.get(position).get("name") + "/"
								+ AppConstants.INDEX_XML;
						new Thread(new MyRefreshDataRunnable(url)).start();
					} else {
						int itemCount = list.size();
						ArrayList<String> arrList = new ArrayList<String>();
						for (int i = 0; i < itemCount; i++) {
							String imgName = (String) list.get(i).get("name");
							// Each thumbnail name is cut from its last "sm_" and that prefix is
							// removed, e.g. "sm_tiger.jpg" under ".../a/index.xml" gives
							// ".../a/tiger.jpg".
							arrList.add(url.substring(0, url.lastIndexOf("/"))
									+ "/"
									+ imgName.substring(
											imgName.lastIndexOf("sm_"),
											imgName.length()).replaceFirst(
											"sm_", ""));
						}

						Intent intent = new Intent(HDWCategoryActivity.this,
								HDWSetWallpaperActivity.class);
						intent.putExtra("data", arrList);
						// The whole URL list and the tapped position are passed, so the next
						// screen can page through every image in this folder.
						intent.putExtra("position", position);
						HDWCategoryActivity.this.startActivity(intent);

					}
				}
			}

		});

		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				proDialog.show();
				// The current URL is parsed again, and the handler refreshes the existing adapter
				// with the result.
				String url = MyXmlPullParser.getNowUrl();
				new Thread(new MyRefreshDataRunnable(url)).start();
			}
		});

		imgBtnCommonBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The previous URL is taken before the history check, so the button hides once no
				// earlier URL remains, and a null URL loads nothing.
				String url = MyXmlPullParser.getTheLastUrl();
				if (!MyXmlPullParser.hasPreviousUrl()) {
					imgBtnCommonBack.setVisibility(ImageButton.GONE);
				}
				if (url != null) {
					proDialog.show();
					new Thread(new MyRefreshDataRunnable(url)).start();
				}
			}
		});

	}

	/**
	 * Parses the index at one URL on a worker thread and posts the list to the handler with what
	 * left at 0.
	 */
	class MyRefreshDataRunnable implements Runnable {

		String url;

		public MyRefreshDataRunnable(String url) {
			this.url = url;
		}

		public void run() {
			Message msg = new Message();
			msg.obj = MyXmlPullParser.parser(url, "UTF-8");
			handler.sendMessage(msg);
		}

	}

	/** Dismisses the dialog when the screen is paused. */
	@Override
	protected void onPause() {
		// Closes any open dialog on pause, including the one left open when an image was tapped.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onPause();
	}

	/** Loads the root index again on resume if nothing was loaded. */
	@Override
	protected void onResume() {
		if (bResume) {
			// Only a missing or empty list triggers a reload, so a grid that is already filled is
			// kept when the user returns to it.
			if (list == null || list.isEmpty()) {
				initData();
			}
		} else {
			bResume = !bResume;
		}
		super.onResume();
	}

	/** The back key asks whether to exit. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isActionConsumed;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed to show the exit dialog, so it never moves up the folder
			// history; other keys get the default handling.
			new ExitDialog(this).showDialog();
			isActionConsumed = true;
		} else {
			isActionConsumed = super.onKeyDown(keyCode, event);
		}
		return isActionConsumed;
	}

}
