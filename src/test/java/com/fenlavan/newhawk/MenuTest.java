/*
 * Checks the tab menu. It must have three tabs, titled Display, Category and Download in that
 * order, and it must run the Display Activity first. A "recordWindow" extra of 2 must open it on
 * the Download tab.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenlavan.newhawk.activity.HDWAlreadyDownLoadActivity;
import com.fenlavan.newhawk.activity.HDWDisplayActivity;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.menu.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuShowsThreeTabsAndRunsTheChosenOne() {
		TabActivity menu = (TabActivity) HDWHost.startApp();
		TabWidget tabs = menu.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		int[] titles = { R.string.tab_display, R.string.tab_category, R.string.tab_download };
		for (int i = 0; i < 3; i++) {
			// Each tab's indicator view holds its title in tvTabItemTitle.
			TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.tvTabItemTitle);
			assertEquals(menu.getString(titles[i]), title.getText().toString());
		}
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof HDWDisplayActivity);

		// Building MenuActivity directly skips the splash, so the test can choose the extra.
		Intent intent = new Intent(menu, MenuActivity.class).putExtra("recordWindow", 2);
		TabActivity download = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		Activity current = download.getLocalActivityManager().getCurrentActivity();
		assertTrue(current instanceof HDWAlreadyDownLoadActivity);
	}
}
