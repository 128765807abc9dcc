/*
 * Stores the screen size and a screen class in static fields and derives the title font size from
 * the class. setScreen takes the narrower side: up to 240 is small, up to 320 middle, up to 480
 * large, up to 640 extra large, and anything above that the largest class. It then calls
 * setFontSize. Only iFontTitle is changed; the other font sizes keep their initial values.
 */
package com.fenlavan.newhawk.utils;

public class InitAp {
	public static String TAG = "DefinitionAdv";

	/**
	 * The values 0 to 4 are the case labels that setFontSize switches on.
	 */
	public static int SCREENTYPE_XXLARGE = 0;
	public static int SCREENTYPE_XLARGE = 1;
	public static int SCREENTYPE_LARGE = 2;
	public static int SCREENTYPE_MIDDLE = 3;
	public static int SCREENTYPE_SMALL = 4;

	public static int SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;

	public static int iScreenWidth = 0;
	public static int iScreenHeight = 0;

	// 设置字体不同屏幕下的大小
	public static int iFontTitle = 32;
	public static int iFontSubTitle = 28;
	public static int iFontText = 24;
	public static int iFontButton = 24;
	public static int iFontSmallButton = 20;

	/**
	 * 为了适配不同解析度手机做一个设置.
	 * 
	 * @param iScreenW
	 * @param iScreenH
	 */
	public static void setScreen(int iScreenW, int iScreenH) {
		// 记录实际的分辩率.
		iScreenWidth = iScreenW;
		iScreenHeight = iScreenH;

		// For example, 800x480 gives a narrow side of 480, which is the large class and a title
		// size of 22.
		int iMinW = iScreenW;
		// 窄边为准.
		if (iMinW > iScreenH) {
			iMinW = iScreenH;
		}
		if (iMinW <= 240) {
			SCREENTYPE_CURRENT = SCREENTYPE_SMALL;
		} else if (iMinW <= 320) {
			SCREENTYPE_CURRENT = SCREENTYPE_MIDDLE;
		} else if (iMinW <= 480) {
			SCREENTYPE_CURRENT = SCREENTYPE_LARGE;
		} else if (iMinW <= 640) {
			SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
		} else {
			SCREENTYPE_CURRENT = SCREENTYPE_XXLARGE;
		}

		// 设置字体不同屏幕下的大小
		setFontSize(SCREENTYPE_CURRENT);
	}

	/**
	 * 设置字体不同屏幕下的大小.
	 * 
	 * @param ScreenType
	 */
	public static void setFontSize(int ScreenType) {
		// The switch reads SCREENTYPE_CURRENT, so the title size follows the stored screen class
		// whatever value is passed in.
		switch (SCREENTYPE_CURRENT) {
		case 0:
			iFontTitle = 26;
			break;
		case 1:
			iFontTitle = 24;
			break;
		case 2:
			iFontTitle = 22;
			break;
		case 3:
			iFontTitle = 20;
			break;
		case 4:
			iFontTitle = 20;
			break;
		}
	}
}
