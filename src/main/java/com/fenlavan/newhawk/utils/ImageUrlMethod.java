/*
 * Turns an image URL or path into a flat file name and maps .jpg images to a cache path under
 * TEMP_DIR.
 */
package com.fenlavan.newhawk.utils;

import java.io.File;

public class ImageUrlMethod {
	public static String getImageName(String imagePath) {
		if (imagePath.startsWith("http://")) {
			String[] arrStr = imagePath.split("/");
			imagePath = arrStr[arrStr.length - 2] + "_"
					+ arrStr[arrStr.length - 1];
		}
		return imagePath;
	}

	public static String getImageCachePath(String imagePath) {
		String tempPath = "";
		if (imagePath.endsWith(".jpg")) {
			// 缓存目录
			tempPath = AppConstants.TEMP_DIR + File.separator
					+ getImageName(imagePath);
		} else {
			// Non-.jpg paths get only the flattened name, with no directory.
			tempPath = getImageName(imagePath);
		}
		return tempPath;
	}

}
