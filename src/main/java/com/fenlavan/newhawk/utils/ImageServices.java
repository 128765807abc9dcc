package com.fenlavan.newhawk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageServices {
	public static List<Map<String, Object>> getImageFromCacheDir(
			String cachePath) throws IOException {
		File descFile = new File(cachePath);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A missing directory yields an empty list rather than an error.
		if (descFile.exists()) {
			String[] filenames = descFile.list();
			int len = filenames.length;
			for (int i = 0; i < len; i++) {
				list.add(getImageMap(filenames[i], cachePath));
			}
		}
		return list;
	}

	public static Map<String, Object> getImageMap(String filename,
			String cachePath) throws IOException {
		File orginFile = new File(cachePath + "/" + filename);
		File miniFile = new File(AppConstants.IMAGES_TEMP + "/" + filename
				+ "sm");
		float quotient = 1;
		if (miniFile.exists()) {
			Drawable imgDrawable = Drawable.createFromPath(AppConstants.IMAGES_TEMP + "/" + filename + "sm");
			// The ratio is read from the cached thumbnail. It is scaled proportionally, so this
			// matches the original's ratio up to rounding.
			quotient = imgDrawable.getIntrinsicHeight()
					/ (float) imgDrawable.getIntrinsicWidth();
		} else {
			Bitmap imgBitmap = BitmapFactory.decodeFile(orginFile
					.getAbsolutePath());
			int width = imgBitmap.getWidth();
			int height = imgBitmap.getHeight();
			// Example with SCREEN_WIDTH 480 and a 1000x1500 image: initQuotient is 0.48 and
			// quotient is 1.5, giving a 240x360 thumbnail.
			float initQuotient = AppConstants.SCREEN_WIDTH
					/ (float) width;
			quotient = (float) height / width;
			imgBitmap = Bitmap.createScaledBitmap(imgBitmap,
					AppConstants.SCREEN_WIDTH / 2, (int) (initQuotient * height) / 2 , true);
			FileOutputStream fos = new FileOutputStream(
					AppConstants.IMAGES_TEMP + "/" + filename + "sm");
			// The thumbnail is saved as JPEG at quality 100, whatever the source format.
			imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("path", orginFile.getAbsolutePath());
		map.put("name", filename);
		map.put("pic",AppConstants.IMAGES_TEMP + "/" + filename + "sm");
		// The ratio is stored boxed as a Float.
		map.put("quotient", quotient);
		return map;
	}
}
