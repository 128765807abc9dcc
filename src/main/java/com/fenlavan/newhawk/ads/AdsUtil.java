/*
 * Holds publicly mutable static strings for the app's ad code: an empty CYGG value and four ad
 * unit identifiers in AdMob's ca-app-pub format.
 */
package com.fenlavan.newhawk.ads;

/*
 * 所有的广告代码都统一写在这里
 */
public class AdsUtil {
	
	public static String CYGG ="";
	public static String str_Ads_ringDownload = "ca-app-pub-0000000000000000/0000000000";
	public static String str_Ads_ringCategory = "ca-app-pub-0000000000000000/0000000000";
	public static String str_Ads_ringDisplay = "ca-app-pub-0000000000000000/0000000000";
	public static String str_Ads_ringSetWP = "ca-app-pub-0000000000000000/0000000000";

}
