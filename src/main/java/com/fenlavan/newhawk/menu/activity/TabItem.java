/*
 * Holds a tab's title, its icon and background int values, and the Intent the tab starts. All four
 * are set only in the constructor and are read through getters.
 */
package com.fenlavan.newhawk.menu.activity;

import android.content.Intent;

/*
 * 一个Tab的标题、图标、背景和它要启动的Activity
 */
public class TabItem {
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		super();
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
