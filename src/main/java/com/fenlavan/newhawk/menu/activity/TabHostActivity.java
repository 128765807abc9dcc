/*
 * Builds a tab bar whose tabs a subclass describes. onCreate calls prepare once. Then, for each
 * index below getTabItemCount, it inflates a tab_item indicator and lets setTabItemView fill in
 * its icon and title. Finally it adds a tab that uses getTabItemId as its tag and getTabItemIntent
 * as its content.
 */
package com.fenlavan.newhawk.menu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlavan.newhawk.R;

/*
 * Tab菜单的基类,每个Tab的内容由子类提供
 */
public abstract class TabHostActivity extends TabActivity {
	private TabHost mTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();
		// prepare runs before the count and the items are read, so a subclass can fill its data
		// there.
		prepare();
		// getTabItemCount is called again on each pass of the loop.
		for (int i = 0; i < getTabItemCount(); i++) {
			// 每个Tab的指示器: 一个图标和一个标题
			View tabItem = getLayoutInflater().inflate(R.layout.tab_item, null);
			ImageView icon = (ImageView) tabItem.findViewById(R.id.imgTabItemIcon);
			TextView title = (TextView) tabItem.findViewById(R.id.tvTabItemTitle);
			setTabItemView(tabItem, icon, title, i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i))
					.setIndicator(tabItem).setContent(getTabItemIntent(i)));
		}
	}

	/**
	 * mTabHost is set only in onCreate, so calling this before onCreate throws a
	 * NullPointerException.
	 */
	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	protected abstract void prepare();

	protected abstract void setTabItemView(View view, ImageView icon,
			TextView title, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();
}
