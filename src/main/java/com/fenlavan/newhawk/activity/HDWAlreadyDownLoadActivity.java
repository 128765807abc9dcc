package com.fenlavan.newhawk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.fenlavan.newhawk.adapter.MyDrawableSimpleAdapter;
import com.fenlavan.newhawk.ads.AdsActivityDownload;
import com.fenlavan.newhawk.ads.AdsUtil;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.ExitDialog;
import com.fenlavan.newhawk.utils.ImageServices;
import com.fenlavan.newhawk.utils.InitAp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * Already Download - This class deals with the downloaded wallpapers.
 * 
 */
public class HDWAlreadyDownLoadActivity extends AdsActivityDownload {
	
	/** Main grid view showing the downloaded wallpapers. */
	private GridView gvDownload = null;
	
	/** Adapter showing the thumbnails of the downloaded wallpapers. */
	private MyDrawableSimpleAdapter mdsAdapter = null;
	
	/** The items shown in the grid. */
	private List<Map<String, Object>> data = null;
	
	/** Layout shown when there is no downloaded file. */
	private LinearLayout linLayoutNoDownloadFile = null;
	
	/** Back button, hidden on this screen. */
	private ImageButton imgBtnCommonBack = null;
	
	/** Button for scanning the download directory again. */
	private ImageButton imgBtnCommonRefresh = null;
	
	/** The title text. */
	private TextView tvCommonTitle = null;
	
	/** This is for storing the screen size of this app in phone_info. */
	private SharedPreferences preferences= null;
	
	/** Progress dialog shown while the download directory is scanned. */
	private ProgressDialog proDialog = null;
	
	/** Receives the result of the download directory scan. */
	private Handler handler = new Handler() {

		// This runs on the main thread, so the grid and layouts can be changed here even though
		// the scan ran on a worker thread.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// onPause may already have dismissed the dialog, so dismiss only if it is still
			// showing.
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// obj is null when the scan threw, so a failed scan shows the same empty layout as an
			// empty directory.
			data = (List<Map<String, Object>>) msg.obj;
			if (data == null || data.isEmpty()) {
				gvDownload.setVisibility(GridView.GONE);
				linLayoutNoDownloadFile.setVisibility(LinearLayout.VISIBLE);
			} else {
				linLayoutNoDownloadFile.setVisibility(LinearLayout.GONE);
				gvDownload.setVisibility(GridView.VISIBLE);
				mdsAdapter = new MyDrawableSimpleAdapter(HDWAlreadyDownLoadActivity.this, data,
						R.layout.display_grid_item, new String[] { "name", "pic" },
						new int[] { R.id.tvDisplayInfo,R.id.imgDisplayItem }, new MyOnTouchListener());
				gvDownload.setAdapter(mdsAdapter);
				super.handleMessage(msg);
			}
		}
	};

	/**  
	 * Called when the activity is created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_download);
			
		this.findView();
		this.setListener();
		this.init();

		
	}

	/** This method finds a view that was identified by the id attribute. */
	private void findView() {
		gvDownload = (GridView) findViewById(R.id.gvDownload);
		imgBtnCommonBack = (ImageButton) findViewById(R.id.imgBtnCommonBack);
		imgBtnCommonRefresh = (ImageButton) findViewById(R.id.imgBtnCommonRefresh);
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		imgBtnCommonBack.setVisibility(ImageButton.GONE);
		linLayoutNoDownloadFile = (LinearLayout) findViewById(R.id.linLayoutNoDownloadFile);
		tvCommonTitle.setText(R.string.title_already_download);
		tvCommonTitle.setTextSize(InitAp.iFontTitle);
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.info_scan_already_download_file));
		
		LinearLayout ads = (LinearLayout)findViewById(R.id.linLayoutAds);
	    AdView adView = new AdView(this);
	    
	    adView.setAdSize(AdSize.BANNER);     
	    adView.setAdUnitId(AdsUtil.str_Ads_ringCategory);     
	    ads.addView(adView);     
	    AdRequest adRequest = new AdRequest.Builder().build();     
	    adView.loadAd(adRequest);    
	    
	}

	/** This method stores the screen size in phone_info once and reads the screen width from it. */
	private void init() {
		preferences = getSharedPreferences("phone_info",
				MODE_PRIVATE);
		
		// Screen size is measured only on the first run. Later runs reuse the stored values
		// without measuring again.
		if (!preferences.contains("screenWidth")) {

			SharedPreferences.Editor edit = preferences.edit();
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int screenWidth = display.getWidth();
			@SuppressWarnings("deprecation")
			int screeHeight = display.getHeight();
			edit.putInt("screenWidth", screenWidth);
			edit.putInt("screenHeight", screeHeight);
			edit.commit();
		}
		
		// 480 is used only if no width was ever stored.
		AppConstants.SCREEN_WIDTH = preferences.getInt("screenWidth", 480);
		
	}
	/** This method scans the download directory for images in a background thread. */
	private void initData() {

		// Show the dialog before starting the thread so that handleMessage finds it showing and
		// dismisses it.
		proDialog.show();
		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					// If the scan throws, obj stays null but the message is still sent, so the
					// dialog is always closed.
					msg.obj = ImageServices.getImageFromCacheDir(AppConstants.DOWNLOAD_DIR);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);

				super.run();
			}

		}.start();
	}

	/** Scans the download directory again on every resume. */
	@Override
	protected void onResume() {
		// Scans on every resume, including the first one after onCreate, so files deleted or
		// downloaded elsewhere are picked up.
		initData();
		super.onResume();
	}

	/** This method sets the listeners for the grid items and the refresh button in this Activity */
	private void setListener() {
		gvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Passes every path, plus the tapped index into the same list, so the viewer opens
				// at the tapped image and can page through the rest.
				int itemCount = data.size();
				ArrayList<String> arrList = new ArrayList<String>();
				for (int i = 0; i < itemCount; i++) {
					arrList.add(AppConstants.DOWNLOAD_DIR + "/" + data.get(i).get("name"));
				}
				
				Intent intent = new Intent(HDWAlreadyDownLoadActivity.this,
						HDWSetWallpaperActivity.class);
				intent.putExtra("display", true);
				intent.putExtra("data",arrList);
				intent.putExtra("position", position);
				HDWAlreadyDownLoadActivity.this.startActivity(intent);
				
			}

		});

		gvDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(HDWAlreadyDownLoadActivity.this)
						.setMessage(R.string.info_confirm_delete_file)
						.setPositiveButton(R.string.txt_confirm,
								new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
											int which) {
										String imageName = (String)data.get(position).get("name");
										File file = new File(AppConstants.DOWNLOAD_DIR+ "/"+imageName);
										if (file.exists()) {
											
											// The item is removed from the list only if the file
											// was actually deleted, so the grid keeps matching the
											// disk.
											if (file.delete()) {
												data.remove(position);
												mdsAdapter.notifyDataSetChanged();
												// After the last item is deleted, switch to the
												// empty layout, the same as a scan that finds
												// nothing.
												if (data.isEmpty()) {
													gvDownload.setVisibility(GridView.GONE);
													linLayoutNoDownloadFile.setVisibility(LinearLayout.VISIBLE);
												}
												Toast.makeText(
														HDWAlreadyDownLoadActivity.this,
														R.string.info_delete_file_success,
														Toast.LENGTH_SHORT)
														.show();
											}
											
											// The thumbnail is the image name with "sm" appended,
											// e.g. "a.jpg" gives IMAGES_TEMP/a.jpgsm. It is
											// removed even if deleting the main file failed.
											File imageTempFile  = new File(AppConstants.IMAGES_TEMP + "/"+imageName+"sm");
											if (imageTempFile.exists()) {
												imageTempFile.delete();
											}
										}
									}
								}).setNegativeButton(R.string.txt_cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}

								}).show();
				// Returning true consumes the long press, so the item click does not also open the
				// viewer.
				return true;
			}

		});

		imgBtnCommonRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				initData();
			}

		});
	}
	
	/** Dismisses the dialog when the screen is paused. */
	@Override
	protected void onPause() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onPause();
	}

	/** The back key asks whether to exit. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isActionConsumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes this screen directly; the exit dialog decides.
			new ExitDialog(this).showDialog();
			isActionConsumed = true;
		} else {
			isActionConsumed = super.onKeyDown(keyCode, event);
		}
		return isActionConsumed;
	}
	
	/**
	 * Plays the selection animation when an item is touched.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {

				v.startAnimation(AnimationUtils.loadAnimation(HDWAlreadyDownLoadActivity.this, R.anim.grid_item_selector_anim));
			}
			// Returning false lets the grid still receive the touch for click and long click.
			return false;
		}

	}


}
