/*
 * Runs CropImageActivity in native graphics mode on a generated picture and checks both buttons.
 * Confirm must give RESULT_OK and a 200 x 100 JPEG cut from the centre; cancel must give
 * RESULT_CANCELED and write no file.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenlavan.newhawk.corp.activity.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
	/**
	 * Passed as EXTRA_OUTPUT; the crop is read back from this file.
	 */
	private File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");

	/** Crops a 400 x 300 picture, red above and below its middle 400 x 200, to 2:1. */
	private Activity crop(int button) throws Exception {
		// The blue band covers rows 50 to 249. A 2:1 crop of a 400-wide picture is 400 x 200, and
		// centring it in 300 rows starts it at row 50, so it keeps exactly the band.
		Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		for (int x = 0; x < 400; x++) {
			for (int y = 50; y < 250; y++) {
				src.setPixel(x, y, Color.BLUE);
			}
		}
		File srcFile = new File(output.getParent(), "src.png");
		try (FileOutputStream out = new FileOutputStream(srcFile)) {
			// PNG is lossless, so the Activity decodes exactly these colours.
			src.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("data", srcFile.getPath()).putExtra("aspectX", 2).putExtra("aspectY", 1)
				.putExtra("outputX", 200).putExtra("outputY", 100).putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)).putExtra("outputFormat", "JPEG");
		Activity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		activity.findViewById(button).performClick();
		return activity;
	}

	@Test
	public void confirmWritesTheCentredCropAtTheOutputSize() throws Exception {
		Activity activity = crop(R.id.btnCropConfirm);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap result = BitmapFactory.decodeFile(output.getPath());
		// The 400 x 200 crop is scaled by half, which gives 200 x 100.
		assertEquals(200, result.getWidth());
		assertEquals(100, result.getHeight());
		// only the blue middle is kept
		assertEquals(0, Color.red(result.getPixel(100, 2)), 40);
		assertEquals(0, Color.red(result.getPixel(100, 97)), 40);
	}

	@Test
	public void cancelWritesNothing() throws Exception {
		Activity activity = crop(R.id.btnCropCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// Cancel finishes without calling saveCropImage, so no file is written.
		assertFalse(output.exists());
	}
}
