/*
 * Decodes the image file named by the "data" extra and shows it. The confirm button crops the
 * largest centred aspectX:aspectY region, scales it to outputX by outputY, and writes it in the
 * outputFormat format at quality 100 to the path of the EXTRA_OUTPUT Uri. The result is RESULT_OK
 * only when that write returns normally; cancel, a source that did not decode, or an IOException
 * give RESULT_CANCELED, and both buttons finish the Activity.
 */
package com.fenlavan.newhawk.corp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.fenlavan.newhawk.R;

import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 裁剪图片界面: 按aspectX:aspectY的比例裁剪"data"所指的图片,缩放为outputX x outputY后保存到EXTRA_OUTPUT
 */
public class CropImageActivity extends Activity {
	private ImageView imgCropSrc = null; // 要裁剪的图片
	private Button btnCropConfirm = null; // 确定裁剪按钮
	private Button btnCropCancel = null; // 取消按钮

	/**
	 * Set in onCreate and read by saveCropImage; it stays null when the file could not be decoded,
	 * and confirm then reports RESULT_CANCELED.
	 */
	private Bitmap srcBmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		imgCropSrc = (ImageView) findViewById(R.id.imgCropSrc);
		btnCropConfirm = (Button) findViewById(R.id.btnCropConfirm);
		btnCropCancel = (Button) findViewById(R.id.btnCropCancel);

		srcBmp = BitmapFactory.decodeFile(getIntent().getStringExtra("data"));
		imgCropSrc.setImageBitmap(srcBmp);

		btnCropConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(saveCropImage() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		btnCropCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private boolean saveCropImage() {
		if (srcBmp == null) {
			return false;
		}
		Bundle extras = getIntent().getExtras();
		int aspectX = extras.getInt("aspectX");
		int aspectY = extras.getInt("aspectY");

		// 在图片中间裁剪出比例为aspectX:aspectY的最大区域
		int width = srcBmp.getWidth();
		// Uses integer division. A 400 x 300 source at 2:1 keeps width 400 and gets height 200, so
		// the crop starts at (0, 50). At 1:1 the height of 400 exceeds 300, so both sides become
		// 300 and the crop starts at (50, 0).
		int height = width * aspectY / aspectX;
		if (height > srcBmp.getHeight()) {
			height = srcBmp.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap cropBmp = Bitmap.createBitmap(srcBmp,
				(srcBmp.getWidth() - width) / 2,
				(srcBmp.getHeight() - height) / 2, width, height);
		cropBmp = Bitmap.createScaledBitmap(cropBmp, extras.getInt("outputX"),
				extras.getInt("outputY"), true);

		Uri output = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(output.getPath());
			// valueOf needs the exact name of a CompressFormat constant, such as "JPEG" or "PNG".
			cropBmp.compress(
					Bitmap.CompressFormat.valueOf(extras.getString("outputFormat")),
					100, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
