/*
 * Shared static settings: the remote image host and index file name, a zoom ratio, local directory
 * paths and the assumed screen size used when sizing thumbnails.
 */
package com.fenlavan.newhawk.utils;

public class AppConstants {
	public static final String HDW_HOST = "http://www.images.example/wpSW_lib/";
	public static final String INDEX_XML = "index1.xml";
	
	/**
	 * Equals 1.6.
	 */
	public static final float DISPLAY_IMAGE_QUOTIENT = 800f / 500f;// 放大图片的比例
	
	/**
	 * These directory paths start empty, so paths built from them, such as IMAGES_TEMP + "/" +
	 * name, stay relative until they are assigned.
	 */
	public static String PACKAGE_CACHE_DIR = "";//程序缓存目录
	public static String APP_HOME_DIR = "wallpapersz";
	public static String BUILD_IN_IMAGE_DIR = "";
	public static String DOWNLOAD_DIR = "";
	public static String TEMP_DIR = "";
	public static String IMAGES_TEMP = "";
	/**
	 * Default size; ImageServices takes half of SCREEN_WIDTH as the thumbnail width.
	 */
	public static int SCREEN_WIDTH = 480; // 屏幕宽度
	public static int SCREEN_HEIGHT = 800; // 屏幕高度
}
