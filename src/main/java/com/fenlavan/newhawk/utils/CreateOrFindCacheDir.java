/*
 * Chooses the app's cache root and creates it along with four subfolders. The root is a
 * per-package folder under the app home folder on external storage when that storage is mounted,
 * and the internal cache dir otherwise. The chosen paths are written into the static fields of
 * AppConstants, so init must run before any code that reads them.
 */
package com.fenlavan.newhawk.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class CreateOrFindCacheDir {
	public static void init(Application application) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 在SD卡上创建文件夹
			AppConstants.PACKAGE_CACHE_DIR = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator
					+ AppConstants.APP_HOME_DIR
					+ File.separator
					+ application.getPackageName();
		} else {
			// 在手机里存取
			AppConstants.PACKAGE_CACHE_DIR = application
					.getCacheDir().getAbsolutePath();
		}
		// Each subfolder path is derived from the root chosen above, so all of them follow the
		// same storage choice.
		AppConstants.BUILD_IN_IMAGE_DIR = AppConstants.PACKAGE_CACHE_DIR
				+ File.separator + "buildinimage";
		AppConstants.DOWNLOAD_DIR = AppConstants.PACKAGE_CACHE_DIR + "/"
				+ "download";
		AppConstants.TEMP_DIR = AppConstants.PACKAGE_CACHE_DIR + "/" + "temp";
		AppConstants.IMAGES_TEMP = AppConstants.PACKAGE_CACHE_DIR + "/"
				+ "image_temp";

		File cacheDir = new File(AppConstants.PACKAGE_CACHE_DIR);
		if (!cacheDir.exists()) {
			// mkdirs also creates missing parents, such as the app home folder on external
			// storage.
			cacheDir.mkdirs();
		}
		File buildInImageDir = new File(AppConstants.BUILD_IN_IMAGE_DIR);
		if (!buildInImageDir.exists()) {
			buildInImageDir.mkdirs();
		}
		File downloadDir = new File(AppConstants.DOWNLOAD_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		File tempDir = new File(AppConstants.TEMP_DIR);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		File imageTempDir = new File(AppConstants.IMAGES_TEMP);
		if (!imageTempDir.exists()) {
			imageTempDir.mkdirs();
		}
	}
}
