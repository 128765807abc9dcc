/*
 * Defines the contents of a three-tab host: home display, category and downloads, in that order.
 * prepare builds the TabItem list, and the other overrides read the title, icon, background and
 * target activity from it by position, so they depend on prepare having run first. On creation the
 * tab index is taken from the "recordWindow" extra.
 */
package com.fenlavan.newhawk.menu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.newhawk.R;
import com.fenlavan.newhawk.activity.HDWAlreadyDownLoadActivity;
import com.fenlavan.newhawk.activity.HDWCategoryActivity;
import com.fenlavan.newhawk.activity.HDWDisplayActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends TabHostActivity {

	@Override
	protected String getTabItemId(int position) {
		// Tab ids are the position as text, for example "2" for the downloads tab.
		return position + "";
	}

	@Override
	protected void setTabItemView(View view, ImageView icon, TextView title,
			int position) {

		view.setBackgroundResource(mItems.get(position).getBg());

		icon.setImageResource(mItems.get(position).getIcon());

		title.setText(mItems.get(position).getTitle());
	}

	List<TabItem> mItems;

	@Override
	protected void prepare() {

		TabItem itemHome = new TabItem(getString(R.string.tab_display),
				R.drawable.home_press, R.drawable.tab_bg_selector, new Intent(
						this, HDWDisplayActivity.class));
		TabItem itemCategory = new TabItem(getString(R.string.tab_category),
				R.drawable.category_press, R.drawable.tab_bg_selector,
				new Intent(this, HDWCategoryActivity.class));
		TabItem itemDownload = new TabItem(getString(R.string.tab_download),
				R.drawable.download_press, R.drawable.tab_bg_selector,
				new Intent(this, HDWAlreadyDownLoadActivity.class));
		mItems = new ArrayList<TabItem>();
		mItems.add(itemHome);
		mItems.add(itemCategory);
		mItems.add(itemDownload);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra present this is 0, the home display tab.
		int record = getIntent().getIntExtra("recordWindow", 0);
		setCurrentTab(record);
	}

	@Override
	protected Intent getTabItemIntent(int position) {

		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

}
