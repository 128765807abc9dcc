package com.fenlavan.newhawk.ads;

import android.app.Activity;

/*
 * 带广告的界面的基类
 */
public class AdsActivitySetWP extends Activity {

}
