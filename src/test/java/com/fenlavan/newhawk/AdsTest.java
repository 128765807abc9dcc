/*
 * Starts the app against a WallpaperHost and collects five screens: the three tab Activities, the
 * viewer opened from the first built-in wallpaper, and a directly built More screen. Each screen's
 * linLayoutAds must hold an AdView as its first child.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenlavan.newhawk.activity.HDWMoreActivity;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.host.WallpaperHost;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void everyScreenCarriesABanner() throws Exception {
		WallpaperHost host = new WallpaperHost();
		TabActivity menu = (TabActivity) HDWHost.startApp();
		List<Activity> screens = new ArrayList<Activity>();
		for (int tab = 0; tab < 3; tab++) {
			menu.getTabHost().setCurrentTab(tab);
			// The LocalActivityManager only reports the Activity of the selected tab, so each tab
			// is selected before it is read.
			screens.add(menu.getLocalActivityManager().getCurrentActivity());
		}
		GridView gvDisplay = screens.get(0).findViewById(R.id.gvDisplay);
		gvDisplay.performItemClick(gvDisplay.getChildAt(0), 0, 0);
		// Waits for the Intent that the Display tab started after the click, and runs it as the
		// system would.
		screens.add(HDWHost.launchNext(screens.get(0)));
		screens.add(Robolectric.buildActivity(HDWMoreActivity.class).setup().get());
		for (Activity screen : screens) {
			LinearLayout ads = screen.findViewById(R.id.linLayoutAds);
			assertTrue(screen + " has no banner", ads.getChildAt(0) instanceof AdView);
		}
		host.stop();
	}
}
