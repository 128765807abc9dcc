/*
 * Shows one image from a list of local paths or web URLs, lets the user drag and pinch-zoom it,
 * step through the list, and share, save or set it as wallpaper. onCreate restores saved list
 * state, makes sure a temp file exists, stores the screen size in AppConstants, then calls
 * findView, initData and setListener in that order, because the later two use the views found
 * first. Local entries go to the handler at once. URLs are fetched by a MyDownLoadThread through
 * downLoadFile, which posts progress and then the final path for the handler to decode and center.
 * One shared matrix, the decoded bitmap size and the screen size drive all placement: the touch
 * listener, the fit buttons and the snap-back on release. Cropping for wallpaper goes through
 * CropImageActivity into tempFile, and onActivityResult with request code 2 passes that file to
 * WallpaperManager.
 */
package com.fenlavan.newhawk.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.ads.AdsActivitySetWP;
import com.fenlavan.newhawk.ads.AdsUtil;
import com.fenlavan.newhawk.corp.activity.CropImageActivity;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.CreateOrFindCacheDir;
import com.fenlavan.newhawk.utils.ImageUrlMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

/*
 * 图片查看详情界面,主要用来查看图片
 */

public class HDWSetWallpaperActivity extends AdsActivitySetWP{

	private ImageView imgWallpaperSrc = null;// 路径为String imgPath这个路径所指向的图片或者是加载网络图片——用户图片查看

	// 显示导航按钮区域
	private RelativeLayout relLayoutNavigation = null;
	private ImageButton imgBtnBack = null; // 返回按钮
	private ImageButton imgBtnSetWallpaper = null; // 设置为壁纸的按钮
	private ImageButton imgBtnShare = null; // 分享按钮
	private ImageButton imgBtnSave = null; // 保存按钮
	private ImageButton imgBtnFullScreen = null; // 全屏显示按钮

	// 全屏情况下的导航显示按钮区域——只显示 退出全屏 ，水平填充满屏幕 ，垂直填充满屏幕，铺满屏幕
	private RelativeLayout relLayoutNavFullScreen = null;
	private ImageButton imgBtnRScreen = null; // 正常显示按钮（图片保持原样显示）
	private ImageButton imgBtnHScreen = null; // 图片宽度填充满屏幕按钮
	private ImageButton imgBtnVScreen = null; // 图片高度填充满屏幕按钮
	private ImageButton imgBtnNoFullScreen = null; // 退出全屏显示按钮

	// 导航下一张图和上一张图的按钮区域
	private RelativeLayout relLayoutSelector = null;
	private ImageButton imgBtnNext = null; // 下一张按钮
	private ImageButton imgBtnPrevious = null; // 上一张按钮

	private TextView tvImageSizeInfo = null; // 显示当前图片的宽度信息和高度的信息

	private LinearLayout linLayoutInfo = null;// 进度条布局
	private TextView tvProgressRate = null; // 进度文本显示
	private Button btnCancle = null; // 取消按钮

	private View view = null; // 这个view作为模态对话框的作用在会出现linLayoutInfo时出现在下面，防止点击到其它的按钮

	private LinearLayout linLayoutSetWallpaperChoose = null;// 设置壁纸的选择区域
	private ImageButton imgBtnHorizontalScreenModel = null; //设置为壁纸——水平滚屏按钮
	private Button btnScrollModle = null; //设置为壁纸——滚屏按钮
	private Button btnSystemSet = null; //设置为壁纸——系统按钮
	
	// 控制当前图片显示的状态，如果是在全屏显示下，isFullScreenModle为true,否则为false
	private boolean isFullScreenModle = false;

	// 用来判断是否第一次触摸屏幕
	private boolean isFistTouchScreen = true;
	/**
	 * Set true by any single-finger move and returned on ACTION_UP, so a drag consumes the up
	 * event and the image click listener does not fire. A tap with no move returns false and falls
	 * through to the click.
	 */
	private boolean isMove = false; // 判断是否在移动图片

	/**
	 * The single matrix that the handler, the fit buttons and both touch paths all change before
	 * calling setImageMatrix. It only ever gets scales and translations, so getValues indices 0
	 * and 4 hold the scale and indices 2 and 5 hold the x and y offsets.
	 */
	private Matrix matrix = new Matrix(); // 记录缩放或放大情况

	/**
	 * Set when the second finger goes down and replaced after each applied zoom step, so each
	 * ratio is measured against the last applied distance.
	 */
	private float oldDistance = 0; // 记录上一次两触点的距离
	private PointF lastPoint = new PointF(); // 用来记录当前点的位置的点

	// 显示的drawable的宽和高
	private float drawableWidth = 0;
	/**
	 * Unscaled pixel size of the last decoded bitmap, set in the handler. The on-screen size is
	 * this times the matrix scale.
	 */
	private float drawableHeight = 0;
	/**
	 * True only between a single-finger down and its up, and cleared as soon as two fingers are
	 * seen. This keeps the finger left after a pinch from dragging the image on later one-pointer
	 * moves.
	 */
	private boolean isSingleTouchModle = false; // 记录是否是单点触控

	private String imagePath = null; // 显示图片的地址或是网络图片的缓存地址
	private ArrayList<String> arrList = null; // 显示的图片路径
	private int position = 0; // 当前显示的图片所在的位置在arrList中
	/**
	 * True means list entries are local file paths shown directly. False means they are URLs that
	 * must be downloaded first.
	 */
	private boolean isDisplayActivitySendTheData = false; // 数据是显示缓存中的图片还是来源于网络

	/**
	 * Set by the handler when decoding fails. Wallpaper, share, save, full screen and exit full
	 * screen all check it first.
	 */
	private boolean isNoPic = false; // 默认是有图片的

	/**
	 * The overlay touch listener checks isAlive on this to block input while a load runs.
	 */
	private Thread downLoadThread = null;

	/**
	 * Crop output target and the source handed to WallpaperManager after a crop.
	 */
	private File tempFile = null; // 裁剪或设置壁纸时的临时文件

	/**
	 * Built while the activity is constructed on the main thread, so messages posted by the
	 * download thread are handled on the UI thread. arg1 == 1 means a progress update. Any other
	 * value means obj is a file path to show: 0 from initData and the list buttons, 2 from
	 * downLoadFile.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 显示进度
				tvProgressRate.setText(msg.arg2 + "%");
			} else {
				imagePath = (String) msg.obj;
				// decodeFile returns null for a missing or undecodable file, which leads to the
				// isNoPic branch below.
				Bitmap srcBmp = BitmapFactory.decodeFile(imagePath);

				// 显示图片在imgWallpaperSrc上
				imgWallpaperSrc.setImageBitmap(srcBmp);

				if (srcBmp == null) {
					isNoPic = true;
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_network_terrible, Toast.LENGTH_SHORT)
							.show();
				} else {
					isNoPic = false;
					drawableWidth = srcBmp.getWidth();
					drawableHeight = srcBmp.getHeight();
					matrix.reset();
					// Centers the unscaled bitmap. Example: a 1080x1920 screen and a 1600x1200
					// bitmap give an offset of (-260, 360), so the image overflows left and right
					// equally.
					matrix.postTranslate(
							(AppConstants.SCREEN_WIDTH - drawableWidth) / 2,
							(AppConstants.SCREEN_HEIGHT - drawableHeight) / 2);
					imgWallpaperSrc.setImageMatrix(matrix);
					// 更新当前图片的宽度和高度
					tvImageSizeInfo.setText((int) drawableWidth + " x "
							+ (int) drawableHeight);
				}
				// Hides the modal overlay and the progress panel, and resets the progress text for
				// the next load.
				view.setVisibility(View.GONE);
				linLayoutInfo.setVisibility(View.GONE);
				tvProgressRate.setText(R.string.wait);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存数据
		outState.putString("imagePath", imagePath);
		// These four keys are the ones onCreate reads back. The matrix and full-screen state are
		// not saved, so a recreated screen starts centered in normal mode.
		outState.putStringArrayList("arrList", arrList);
		outState.putBoolean("isDisplayActivitySendTheData",
				isDisplayActivitySendTheData);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//初始化图片的缓存地址与下载地址
		CreateOrFindCacheDir.init(getApplication());

		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
			arrList = savedInstanceState.getStringArrayList("arrList");
			isDisplayActivitySendTheData = savedInstanceState
					.getBoolean("isDisplayActivitySendTheData");
			position = savedInstanceState.getInt("position");
		}

		// 创建临时文件
		String tempFilePath = AppConstants.TEMP_DIR + "/tempFile.jpg";
		// If createNewFile fails, the error is only logged. The same path is still given to the
		// crop screen later.
		tempFile = new File(tempFilePath);
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.set_wallpaper); // 设置当前的Activity视图

		// 获取屏幕大小
		Display display = getWindowManager().getDefaultDisplay();
		// Written into static AppConstants each time the screen is created, before any centering
		// or fit calculation reads them.
		AppConstants.SCREEN_WIDTH = display.getWidth();
		AppConstants.SCREEN_HEIGHT = display.getHeight();

		// findView must run first, because initData and setListener both use the view fields it
		// fills.
		findView();
		initData();
		setListener();
	}

	/*
	 * 查找所有需要的View对象
	 */
	private void findView() {
		// 显示图片的地址
		imgWallpaperSrc = (ImageView) findViewById(R.id.imgWallpaperSrc);

		// 显示导航按钮区域
		relLayoutNavigation = (RelativeLayout) findViewById(R.id.relLayoutNavigation);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnSetWallpaper = (ImageButton) findViewById(R.id.imgBtnSetWallpaper);
		imgBtnShare = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSave = (ImageButton) findViewById(R.id.imgBtnSave);
		imgBtnFullScreen = (ImageButton) findViewById(R.id.imgBtnFullScreen);

		// 全屏情况下的导航显示按钮区域——只显示 退出全屏 ，水平填充满屏幕 ，垂直填充满屏幕，铺满屏幕
		relLayoutNavFullScreen = (RelativeLayout) findViewById(R.id.relLayoutNavFullScreen);
		imgBtnRScreen = (ImageButton) findViewById(R.id.imgBtnRScreen);
		imgBtnHScreen = (ImageButton) findViewById(R.id.imgBtnHScreen);
		imgBtnVScreen = (ImageButton) findViewById(R.id.imgBtnVScreen);
		imgBtnNoFullScreen = (ImageButton) findViewById(R.id.imgBtnNoFullScreen);
		// The full-screen bar starts hidden, and only the full-screen button shows it.
		relLayoutNavFullScreen.setVisibility(View.GONE);

		// 导航下一张图和上一张图的按钮区域
		relLayoutSelector = (RelativeLayout) findViewById(R.id.relLayoutSelector);
		imgBtnNext = (ImageButton) findViewById(R.id.imgBtnNext);
		imgBtnPrevious = (ImageButton) findViewById(R.id.imgBtnPrevious);

		// 显示当前图片的宽度信息和高度的信息
		tvImageSizeInfo = (TextView) findViewById(R.id.tvImageSizeInfo);
		
		// 进度条布局与取消按钮
		linLayoutInfo = (LinearLayout) findViewById(R.id.linLayoutInfo);
		tvProgressRate = (TextView) findViewById(R.id.tvProgressRate);
		btnCancle = (Button) findViewById(R.id.btnCancle);

		view = findViewById(R.id.view);

		// 设置壁纸的选择区域
		linLayoutSetWallpaperChoose = (LinearLayout) findViewById(R.id.linLayoutSetWallpaperChoose);
		imgBtnHorizontalScreenModel = (ImageButton) this
				.findViewById(R.id.imgBtnHorizontalScreenModel);
		btnScrollModle = (Button) this.findViewById(R.id.btnScrollModle);
		btnSystemSet = (Button) this.findViewById(R.id.btnSystemSet);

		// The wallpaper mode chooser stays hidden until the set-wallpaper button is pressed.
		linLayoutSetWallpaperChoose.setVisibility(View.GONE);
		
		// 创建admob的Banner广告视图
		LinearLayout ads = (LinearLayout) findViewById(R.id.linLayoutAds);

		//admob
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The banner is built in code, added to the linLayoutAds container and loaded at once,
		// separately from the image load.
		adView.setAdUnitId(AdsUtil.str_Ads_ringCategory);

		ads.addView(adView);

		// 创建一个请求来加载广告
        AdRequest adRequest = new AdRequest.Builder().build();
        // 加载广告
        adView.loadAd(adRequest);
		
	}

	private void initData() {
		// 获取是显示缓存中的图片还是显示来源于网络上的图片
		Intent intent = getIntent();
		if (intent != null) {
			// Extras "data", "position" and "display" select the list, the start index and the
			// list type.
			arrList = intent.getStringArrayListExtra("data");
			position = intent.getIntExtra("position", 0);
			isDisplayActivitySendTheData = intent.getBooleanExtra("display",
					false);
		}

		if (isDisplayActivitySendTheData) { // 是从图片缓存地址中获取
			imgBtnSave.setVisibility(View.GONE);
			Message msg = new Message();
			// Needs a non-null list with a valid position. The message keeps arg1 at 0, so the
			// handler decodes the file at once.
			msg.obj = arrList.get(position);
			handler.sendMessage(msg);
		} else { // 启动一个异步线程下载对应的网络图片的地址存储起来
			// With a null or empty URL list, no thread starts and nothing is shown.
			if (arrList != null && !arrList.isEmpty()) {
				imgBtnSave.setVisibility(View.VISIBLE);
				downLoadThread = new MyDownLoadThread(position);
				// Thread.MAX_PRIORITY - 2 is priority 8.
				downLoadThread.setPriority(Thread.MAX_PRIORITY - 2);
				downLoadThread.start();
			}
		}
	}

	/*
	 * 设置监听器
	 */
	private void setListener() {
		// This full-screen overlay sits above the buttons while a load shows. While the download
		// thread is alive it consumes every touch. Otherwise it closes the chooser and returns
		// false so the event continues.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//当前已经在下载或是正在读取文件时			
				if (downLoadThread != null && downLoadThread.isAlive()) {
					return true;
				}
				
				if (linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE) {
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				}
				
				return false;
			}
		});
		// -----------------------------------navigation监听-------------------------------------------//
		imgBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgBtnSetWallpaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNoPic) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_no_pic, Toast.LENGTH_LONG).show();
					return;
				}
				linLayoutSetWallpaperChoose.setVisibility(View.VISIBLE);
			}
		});
		//水平滚屏按钮，裁剪为两倍屏宽的图片
		imgBtnHorizontalScreenModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Twice the screen width is used for both the aspect and the output size. Example:
				// a 1080x1920 screen asks for a 2160x1920 crop, which returns through
				// onActivityResult with code 2.
				cropPicture(imagePath, AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT,
						AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT);
			}
		});
		//滚屏按钮，与水平滚屏按钮的裁剪方式相同
		btnScrollModle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cropPicture(imagePath, AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT,
						AppConstants.SCREEN_WIDTH * 2, AppConstants.SCREEN_HEIGHT);
			}
		});
		//通过系统方式来设置
		btnSystemSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(imagePath);
				if (file.exists()) {
					// ACTION_ATTACH_DATA lets the user pick a system handler for the image file.
					// This only happens when the file exists.
					Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
					it.setDataAndType(Uri.fromFile(file), "image/*");
					it.putExtra("mimeType", "image/*");
					startActivityForResult(it, 1);
				}
			}
		});
		imgBtnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNoPic) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_no_pic, Toast.LENGTH_LONG).show();
					return;
				}

				File file = new File(imagePath);
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.txt_share_default));
					intent.putExtra(Intent.EXTRA_TEXT,
							getString(R.string.txt_share_default));
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 1 has no case in onActivityResult, which only closes the
					// chooser for it.
					startActivityForResult(
							Intent.createChooser(intent,
									getString(R.string.txt_choose_share_app)),
							1);
				}
			}
		});
		imgBtnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNoPic) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_no_pic, Toast.LENGTH_LONG).show();
					return;
				}

				// 保存图片到下载地址，如果目标地址上面有图片，就不去操作
				File file = new File(AppConstants.DOWNLOAD_DIR + "/"
						+ ImageUrlMethod.getImageName(arrList.get(position)));
				if (!file.exists()) {
					File tempFile = new File(imagePath);
					if (tempFile.exists()) {
						// renameTo moves the cached file rather than copying it, and it returns
						// false when the move is not possible, for example across file systems.
						if (!tempFile.renameTo(file)) {
							Toast.makeText(HDWSetWallpaperActivity.this,
									R.string.info_save_failed,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Afterwards the cache copy is gone, and downLoadFile finds the image in
						// DOWNLOAD_DIR first on later visits.
						imagePath = file.getAbsolutePath(); // 图片已移到下载地址
					} else {
						Toast.makeText(HDWSetWallpaperActivity.this,
								R.string.info_save_failed, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				// 保存成功
				Toast.makeText(HDWSetWallpaperActivity.this,
						R.string.info_save_successful, Toast.LENGTH_SHORT)
						.show();
			}
		});
		imgBtnFullScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isNoPic) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_no_pic, Toast.LENGTH_LONG).show();
					return;
				}

				isFullScreenModle = true;
				linLayoutInfo.setVisibility(View.GONE);

				// 全屏的时候，隐藏其它布局
				relLayoutNavigation.setVisibility(View.GONE);
				linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				tvImageSizeInfo.setVisibility(View.GONE);

				imgBtnSetWallpaper.setVisibility(View.GONE);
				imgBtnShare.setVisibility(View.GONE);
				imgBtnSave.setVisibility(View.GONE);

				// relLayoutSelector is not hidden here. It stays until the first image tap,
				// because isFistTouchScreen starts true.
				relLayoutNavFullScreen.setVisibility(View.VISIBLE);
			}
		});
		// -----------------------------------上一张/下一张监听-------------------------------------------//
		imgBtnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE) {
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				}
				// Stops at the end. Example: with 5 entries and position 4, 4 < 5, so the toast
				// shows and position stays.
				if ((arrList.size() - 1) < (position + 1)) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_is_already_last_one,
							Toast.LENGTH_SHORT).show();
				} else {
					// Overlay and progress are shown before loading, and the handler hides them
					// once the image path arrives.
					view.setVisibility(View.VISIBLE);

					linLayoutInfo.setVisibility(View.VISIBLE);

					position++;
					if (isDisplayActivitySendTheData) {
						Message msg = new Message();
						msg.obj = arrList.get(position);
						handler.sendMessage(msg);
					} else {
						// 启动一个异步线程下载对应的网络图片的地址存储起来
						downLoadThread = new MyDownLoadThread(position);
						downLoadThread.setPriority(Thread.MAX_PRIORITY - 2);
						downLoadThread.start();
					}
				}
			}
		});

		imgBtnPrevious.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE) {
					linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				}
				// At position 0 the toast shows and position stays 0.
				if ((position - 1) < 0) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_is_already_frist_one,
							Toast.LENGTH_SHORT).show();
				} else {

					view.setVisibility(View.VISIBLE);

					linLayoutInfo.setVisibility(View.VISIBLE);

					position--;
					if (isDisplayActivitySendTheData) {
						Message msg = new Message();
						msg.obj = arrList.get(position);
						handler.sendMessage(msg);
					} else {
						// 启动一个异步线程下载对应的网络图片的地址存储起来
						downLoadThread = new MyDownLoadThread(position);
						downLoadThread.setPriority(Thread.MAX_PRIORITY - 2);
						downLoadThread.start();
					}
				}
			}
		});
		// -----------------------------------图片显示监听-------------------------------------------//
		// 图片单击事件，在全屏显示下切换导航区域的显示状态
		imgWallpaperSrc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				System.out.println("setOnClickListener");
				// Taps only act in full screen, where they alternately hide and show the
				// previous/next bar and the full-screen bar.
				if (isFullScreenModle) { // 当前是全屏显示
					// 显示导航按钮区域
					if (isFistTouchScreen) {
						relLayoutSelector.setVisibility(View.GONE);
						relLayoutNavFullScreen.setVisibility(View.GONE);
					} else {
						relLayoutSelector.setVisibility(View.VISIBLE);
						relLayoutNavFullScreen.setVisibility(View.VISIBLE);
					}
					isFistTouchScreen = !isFistTouchScreen;
				}
			}
		});
		// -----------------------------------全屏显示导航监听-------------------------------------------//
		imgBtnRScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 恢复原始状态
				matrix.reset();
				matrix.postTranslate(
						(AppConstants.SCREEN_WIDTH - drawableWidth) / 2,
						(AppConstants.SCREEN_HEIGHT - drawableHeight) / 2);
				imgWallpaperSrc.setImageMatrix(matrix);
			}
		});
		imgBtnHScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 图片宽度填充满屏幕
				matrix.reset();
				// Fits width. Example: screen 1080x1920 and bitmap 540x800 give scale 2, a height
				// of 1600 and a vertical offset of (1920-1600)/2 = 160.
				float scale = AppConstants.SCREEN_WIDTH / drawableWidth;
				matrix.postScale(scale, scale);
				matrix.postTranslate(0,
						(AppConstants.SCREEN_HEIGHT - drawableHeight * scale) / 2);
				imgWallpaperSrc.setImageMatrix(matrix);
			}
		});
		imgBtnVScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 图片高度填充满屏幕
				matrix.reset();
				// Fits height. Example: screen 1080x1920 and bitmap 1280x960 give scale 2, a width
				// of 2560 and a horizontal offset of (1080-2560)/2 = -740.
				float scale = AppConstants.SCREEN_HEIGHT / drawableHeight;

				matrix.postScale(scale, scale);
				matrix.postTranslate(
						(AppConstants.SCREEN_WIDTH - drawableWidth * scale) / 2, 0);

				imgWallpaperSrc.setImageMatrix(matrix);
			}
		});
		imgBtnNoFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNoPic) {
					Toast.makeText(HDWSetWallpaperActivity.this,
							R.string.info_no_pic, Toast.LENGTH_LONG).show();
					return;
				}

				isFullScreenModle = false;

				// 退出全屏的时候，显示其它布局
				relLayoutNavigation.setVisibility(View.VISIBLE);
				tvImageSizeInfo.setVisibility(View.VISIBLE);

				imgBtnSetWallpaper.setVisibility(View.VISIBLE);
				imgBtnShare.setVisibility(View.VISIBLE);
				if (!isDisplayActivitySendTheData) {
					imgBtnSave.setVisibility(View.VISIBLE);
				}

				relLayoutNavFullScreen.setVisibility(View.GONE);
			}
		});

		btnCancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (downLoadThread != null && downLoadThread.isAlive()) {
					// 只释放对下载线程的引用，线程本身不会被中断
					downLoadThread = null;
				}
				// downLoadThread也有可能本身就为空，进度条设为不可见
				linLayoutInfo.setVisibility(View.GONE);
			}
		});

		// 分为单点触摸（拖动）与两点触摸（缩放）
		imgWallpaperSrc.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imgView = (ImageView) view;
				boolean isCanMove = true;
				// 按屏幕上触点的个数分别处理
				int pointCount = event.getPointerCount();
				// With three or more fingers no case matches, and the event is consumed with the
				// matrix unchanged.
				switch (pointCount) {
				case 1:
					isCanMove = singleTouchAction(imgView, event);
					break;
				case 2: // 这种是围绕着图片两点触点的的中心点进行缩放
					isCanMove = muiltyTouchAction(imgView, event);
					break;
				}
				return isCanMove;
			}

			// 多点触控
			private boolean muiltyTouchAction(ImageView imgView,
					MotionEvent event) {
				isSingleTouchModle = false;
				// 获取X和Y轴坐标
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				// 根据不同的事件进行处理
				switch (event.getAction()) { // 判断触屏事件码等于的多种按下类型
				case MotionEvent.ACTION_POINTER_DOWN: // 第1个手指（索引0）再次按下
				case MotionEvent.ACTION_POINTER_2_DOWN: // 第2个手指按下 0x105
					// 计算开始时两根手指触屏点获得两根手指之间的距离
					oldDistance = calculateDistance(x1, y1, x2, y2);
					break;
				case MotionEvent.ACTION_MOVE: { // 滑动
					float newDistance = calculateDistance(x1, y1, x2, y2);
					// 在屏幕上按下两个触限点并滑动的时候 比较两指之间的距离的差值
					if (Math.abs(oldDistance - newDistance) > 10) {
						// 以两触点的中心进行缩放
						float operate = newDistance / oldDistance;
						matrix.postScale(operate, operate, (x1 + x2) / 2,
								(y1 + y2) / 2);
						// 新事件置换时间历史记录，进行再一次的计算
						oldDistance = newDistance;
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: // 第1个手指（索引0）离开
				case MotionEvent.ACTION_POINTER_2_UP: { // 第2个手指离开 0x106
					float[] values = new float[9];
					matrix.getValues(values);
					float nowImgWidth = drawableWidth * values[0];
					float nowImgHeight = drawableHeight * values[4];
					// When the image ends up smaller than the screen on both axes, it is scaled up
					// by its wider side. Example: 540x400 on 1080x1920 gives scale 2, so 1080x800,
					// which is then centered with y = (1920-800)/2 = 560.
					if (nowImgWidth < AppConstants.SCREEN_WIDTH && nowImgHeight < AppConstants.SCREEN_HEIGHT) {
						float scale = (nowImgWidth > nowImgHeight) ? (AppConstants.SCREEN_WIDTH / nowImgWidth) : (AppConstants.SCREEN_HEIGHT / nowImgHeight);
						matrix.postScale(scale, scale);
						matrix.getValues(values);
						nowImgWidth = drawableWidth * values[0];
						nowImgHeight = drawableHeight * values[4];
						
						// Subtracting the current offsets moves the image to the centered position
						// instead of adding to where it already is.
						matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
								((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
					}
					break;
				}
				}

				imgView.setImageMatrix(matrix);
				return true;
			}

			// 单点触控
			private boolean singleTouchAction(ImageView imgView,
					MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isMove = false;
					lastPoint.x = event.getX();
					lastPoint.y = event.getY();
					isSingleTouchModle = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (isSingleTouchModle) {
						// Coordinates are truncated to int before the delta is taken, and
						// lastPoint keeps those truncated values.
						int x = (int) event.getX();
						int y = (int) event.getY();

						// 拖动图片偏移量
						float dx = x - lastPoint.x;
						float dy = y - lastPoint.y;

						// 图片迁移了一段距离之后，重新计算它的lastPoint
						matrix.postTranslate(dx, dy);

						lastPoint.x = x;
						lastPoint.y = y;

						imgView.setImageMatrix(matrix);
					}
					// Set on every single-finger move, even when a pinch just ended and no drag
					// was applied.
					isMove = true;
					return isMove;
				case MotionEvent.ACTION_UP:
					isSingleTouchModle = false;
					
					// On release, a gap at an edge is pulled shut. A left gap means x > 0, a right
					// gap means x + width < screen width, and top and bottom work the same way. On
					// any axis where the image is smaller than the screen, that axis is centered
					// instead.
					float[] values = new float[9];
					matrix.getValues(values);
					float nowImgWidth = drawableWidth * values[0];
					float nowImgHeight = drawableHeight * values[4];
					// Fits entirely, so it is centered on both axes using the current scale.
					if (nowImgWidth <= AppConstants.SCREEN_WIDTH && nowImgHeight <= AppConstants.SCREEN_HEIGHT) {
						// 图片比屏幕小时居中显示
						matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
								((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
					} else {
						// Gaps on the left and at the top. Example: a 2000x3000 image at (100, 50)
						// on 1080x1920 moves by (-100, -50) to pin its top-left corner.
						if((values[2] > 0) && (values[5] > 0)){
							if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate(-values[2],
										((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
							}else if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
								matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
										-values[5]);
							} else {
								matrix.postTranslate(-values[2], -values[5]);
							}
						}else if((values[2] > 0) && (values[5] + nowImgHeight < AppConstants.SCREEN_HEIGHT) ){
							if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate(-values[2],
										((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
							}else if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
								matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
										(AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
							} else {
								matrix.postTranslate(-values[2], (AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
							}
						} else if((values[2] + nowImgWidth < AppConstants.SCREEN_WIDTH) && (values[5] > 0)){
							if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2] + nowImgWidth)),
										((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
							}else if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
								matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
										-values[5]);
							} else {
								matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2] + nowImgWidth)), -values[5]);
							}
						} else if((values[2] + nowImgWidth < AppConstants.SCREEN_WIDTH) && (values[5] + nowImgHeight < AppConstants.SCREEN_HEIGHT)){
							if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2]+ nowImgWidth)), 
										((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
					        } else if(nowImgWidth < AppConstants.SCREEN_WIDTH){
					            matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2], 
					            		(AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
					        } else {
					            matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2]+ nowImgWidth)), 
					            		(AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
					        }		
						}else if(values[2] > 0){
							if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
								matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
										0);
							} else if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate(-values[2],
										((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
							} else {
								matrix.postTranslate(-values[2], 0);
							}
						} else if (values[2] + nowImgWidth < AppConstants.SCREEN_WIDTH) {
							if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
					            matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2], 0);
					        } else if(nowImgHeight < AppConstants.SCREEN_HEIGHT){  
					            matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2]+ nowImgWidth)), 
					            		((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
					        }else{
					            matrix.postTranslate((AppConstants.SCREEN_WIDTH - (values[2]+ nowImgWidth)), 0);
					        }       
						} else if (values[5] > 0) {
							if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
								matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
										-values[5]);
							} else if (nowImgHeight < AppConstants.SCREEN_HEIGHT) {
								matrix.postTranslate(0, ((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
							} else {
								matrix.postTranslate(0, -values[5]);
							}
						} else if (values[5] + nowImgHeight < AppConstants.SCREEN_HEIGHT) {
							if (nowImgWidth < AppConstants.SCREEN_WIDTH) {
					            matrix.postTranslate(((AppConstants.SCREEN_WIDTH - nowImgWidth) / 2) - values[2],
					            		(AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
					        } else if(nowImgHeight < AppConstants.SCREEN_HEIGHT) {
					            matrix.postTranslate(0, ((AppConstants.SCREEN_HEIGHT - nowImgHeight) / 2) - values[5]);
					        } else {
					            matrix.postTranslate(0, (AppConstants.SCREEN_HEIGHT - (values[5] + nowImgHeight)));
					        }
						}
					}
					imgView.setImageMatrix(matrix);
					// Returns isMove, so a drag consumes the up event and a plain tap does not.
					return isMove;
				}
				return isMove;
			}

			// 计算两触点之间的距离
			private float calculateDistance(float x1, float y1, float x2,
					float y2) {
				// Euclidean distance, for example (0,0) to (30,40) gives 50.
				return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1
						- y2)
						* (y1 - y2));
			}

		});
	}
	/*
	 * 如果下载路径中已有该图片，直接显示；否则将strUrl下载到cacheFilePath路径中再显示
	 */
	private void downLoadFile(String strUrl, String cacheFilePath) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		String imageName = ImageUrlMethod.getImageName(strUrl);
		// Images already saved to DOWNLOAD_DIR are used first, and no network access is needed for
		// them.
		String imagePath = AppConstants.DOWNLOAD_DIR + "/" + imageName; // 只在下载线程中使用,界面上的imagePath由handler更新
		File downloadFile = new File(imagePath);
		if(downloadFile.exists()){
			Message msg = new Message();
			// Any arg1 other than 1 makes the handler decode obj as the file to show.
			msg.arg1 = 2;
			msg.obj = imagePath;
			handler.sendMessage(msg);
		}else{
			imagePath = cacheFilePath + "/" + imageName;
			File file = new File(imagePath);
			try {
				if (file.exists()) {
					// A return inside try still runs the finally block, so the existing cache path
					// is sent to the handler without downloading.
					return;
				}
				URL url = new URL(strUrl); // 把字符串转换为URL请求地址
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true); // 允许从服务器读取内容
				conn.setDoOutput(true); // 允许写出
				// Five-second timeouts. A timeout raises an IOException subclass, which deletes
				// the partial file.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				in = conn.getInputStream();
				out = new FileOutputStream(imagePath);

				byte[] buf = new byte[1024];
				int temp = -1;
				int downLoadRate = 0;
				// 获取下载的数据总长度
				int downLoadCount = conn.getContentLength();
				while ((temp = (in.read(buf))) != -1) {
					out.write(buf, 0, temp);
					downLoadRate += temp;
					Message msg = new Message();
					msg.arg1 = 1;
					// Multiplying by a long avoids int overflow on large files. Example: 512000 of
					// 1024000 bytes gives 50.
					msg.arg2 = downLoadCount > 0 ? (int) (downLoadRate * 100L / downLoadCount) : 0;
					handler.sendMessage(msg);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				file.delete(); // 下载中断的不完整文件不留在缓存中
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs on success and failure alike. A missing or broken file decodes to null in
				// the handler, which sets isNoPic and shows the network toast.
				Message msg = new Message();
				msg.arg1 = 2;
				msg.obj = imagePath;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕获返回键
			// Back first leaves full screen, then closes the chooser, and only otherwise gets the
			// default handling.
			if (isFullScreenModle) { // 全屏幕显示模式下,显示导航菜单
				isFullScreenModle = !isFullScreenModle;
				// 退出全屏的时候，显示其它布局
				relLayoutNavigation.setVisibility(View.VISIBLE);
				tvImageSizeInfo.setVisibility(View.VISIBLE);
				relLayoutSelector.setVisibility(View.VISIBLE);

				imgBtnSetWallpaper.setVisibility(View.VISIBLE);
				imgBtnShare.setVisibility(View.VISIBLE);
				if (!isDisplayActivitySendTheData) {
					imgBtnSave.setVisibility(View.VISIBLE);
				}

				relLayoutNavFullScreen.setVisibility(View.GONE);
				return true;
			} else if (linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE) {
				linLayoutSetWallpaperChoose.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (linLayoutSetWallpaperChoose.getVisibility() == View.VISIBLE) {
			linLayoutSetWallpaperChoose.setVisibility(View.GONE);
		}
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only the crop request (code 2) acts. On RESULT_OK, tempFile holds the cropped JPEG.
			case 2:
				mySetWallpaper(tempFile.getAbsolutePath());
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void mySetWallpaper(String filePath){
		String strMsg = getString(R.string.info_set_wallpaper_fail);
		try {
			WallpaperManager wpm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
			// The suggested size matches the crop, twice the screen width by the screen height,
			// for a scrolling wallpaper.
			wpm.suggestDesiredDimensions(AppConstants.SCREEN_WIDTH * 2 , AppConstants.SCREEN_HEIGHT);
			FileInputStream fis = new FileInputStream(filePath);
			wpm.setStream(fis);
			fis.close();
			strMsg = getString(R.string.info_set_wallpaper_success);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(HDWSetWallpaperActivity.this, strMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the source path, crop aspect, output size and an output Uri pointing at tempFile to
	 * CropImageActivity, with request code 2 matched in onActivityResult.
	 */
	public void cropPicture(String srcPath, int aspectX, int aspectY, int outputX, int outputY){
		// 通过裁剪Activity来裁剪需要的图片
		Intent intent = new Intent(this, CropImageActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("data", srcPath);//这个键是这样定为的"data"
		//裁剪图片的宽高的比例
		bundle.putInt("aspectX",aspectX);   //裁剪框的横向比例
		bundle.putInt("aspectY",aspectY);               
		//输出图片的宽高大小比例
		bundle.putInt("outputX", outputX); //输出图片的大小
		bundle.putInt("outputY", outputY);
		bundle.putBoolean("return-data", false); //若为false则表示不返回数据
		
		// 裁剪结果输出到临时文件
		bundle.putParcelable(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		bundle.putString("outputFormat", "JPEG");
		
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Keeps its own copy of position from creation time, so later presses of next or previous do
	 * not change which entry this thread loads.
	 */
	class MyDownLoadThread extends Thread {
		int position = 0;

		public MyDownLoadThread(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Runs the blocking download off the UI thread. All view updates come back through the
			// handler.
			downLoadFile(arrList.get(position), AppConstants.TEMP_DIR);
			super.run();
		}
	}
}
