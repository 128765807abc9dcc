/*
 * Splash screen that records the screen size, copies the bundled .jpg assets into the built-in
 * image directory, and serializes their image maps to "data.data" in the cache directory, where
 * HDWDisplayActivity reads them. onCreate stores the display metrics in InitAp and starts a worker
 * thread. The thread sets the AppConstants screen size from the "phone_info" preferences, calls
 * CreateOrFindCacheDir.init, scans the assets and posts the list to the handler. On the UI thread,
 * the handler shows an error for an empty list, or otherwise writes the file and moves on to
 * MenuActivity.
 */
package com.fenlavan.newhawk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.menu.activity.MenuActivity;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.CreateOrFindCacheDir;
import com.fenlavan.newhawk.utils.ImageServices;
import com.fenlavan.newhawk.utils.InitAp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HDWStartingActivity extends Activity {
	private SharedPreferences preferences =null;
	private ProgressBar progressBar1 = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	private  String TAG = "HDWStartingActivity";
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> obj = (List<Map<String, Object>>) msg.obj;
			// A non-empty first result triggers a second asset scan; files already on disk are not
			// copied again, and this result only chooses between the two branches.
			if(obj != null && !obj.isEmpty()){
				obj = assets2CacheDir();
			}
			if(obj ==null || obj.isEmpty()){
				progressBar1.setVisibility(View.GONE);
				textView1.setText(R.string.txt_initialization_error);
			} else {
				File file = getCacheDir();
				file.mkdirs();
				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					// This is the same path that HDWDisplayActivity.getData reads.
					fos = new FileOutputStream(file.getAbsolutePath() + "/" + "data.data");
					oos = new ObjectOutputStream(fos);
					// The list from the worker thread is what gets written; a map value that is
					// not Serializable throws an IOException, which is logged while navigation
					// still goes ahead.
					oos.writeObject(msg.obj);
					oos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(oos != null){
						try {
							oos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// MenuActivity is started even when writing the file failed.
				Intent intent = new Intent(HDWStartingActivity.this,MenuActivity.class);
				HDWStartingActivity.this.startActivity(intent);
				HDWStartingActivity.this.finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		Display localDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		InitAp.setScreen(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
		findView();
		new Thread(){
			@Override
			public void run() {
				// save screen resolution
				preferences = getSharedPreferences("phone_info", MODE_PRIVATE);
				// The size is stored only on first launch; later launches reuse those values, with
				// defaults of 480 by 800.
				if(!preferences.contains("screenWidth") || !preferences.contains("screenHeight")){
					SharedPreferences.Editor editor = preferences.edit();
					Display display = getWindowManager().getDefaultDisplay();
					editor.putInt("screenWidth", display.getWidth());
					editor.putInt("screenHeight", display.getHeight());
					editor.commit();
				}
				AppConstants.SCREEN_WIDTH = preferences.getInt("screenWidth", 480);
				AppConstants.SCREEN_HEIGHT = preferences.getInt("screenHeight", 800);
				CreateOrFindCacheDir.init(getApplication());
				Message msg = new Message();
				// Asset copying runs here, off the UI thread.
				msg.obj = assets2CacheDir();
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}
	
	private void findView(){
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.go_up);// load anim
		textView2.setAnimation(animation);
		animation.start();// run
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Lists the asset root, copies each .jpg not already in AppConstants.BUILD_IN_IMAGE_DIR using
	 * a 2048-byte buffer, and adds one map per image. A failing image map is logged and skipped,
	 * while an IOException during a copy ends the scan and returns the images collected so far.
	 */
	private List<Map<String, Object>> assets2CacheDir(){
		AssetManager am = getAssets();
		List<Map<String, Object>> img = new ArrayList<Map<String, Object>>();
		try {
			String[] fileNames = am.list("");
			if (fileNames != null) {
				// copy the built-in .jpg assets into the build-in image directory
				int buffer = 2048;
				byte[] buff = new byte[buffer];
				for (int i = 0; i < fileNames.length; i++) {
					// The check ignores case, so "A.JPG" also matches.
					if(fileNames[i].toLowerCase().endsWith(".jpg")){
						File file = new File(AppConstants.BUILD_IN_IMAGE_DIR + "/" + fileNames[i]);
						// Existing files are never overwritten, so only the first run pays for the
						// copy.
						if (!file.exists()) {
							OutputStream ops = new FileOutputStream(file);
							InputStream is = am.open(fileNames[i]);
							int rel = -1;
							while ((rel = is.read(buff)) != -1) {
								ops.write(buff, 0, rel);
							}
							ops.flush();
							ops.close();
							is.close();
						}
						if(fileNames[i].toLowerCase().endsWith(".jpg")){
							try {
								img.add(ImageServices.getImageMap(fileNames[i], AppConstants.BUILD_IN_IMAGE_DIR));
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
}
