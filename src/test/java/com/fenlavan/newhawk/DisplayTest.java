/*
 * Starts the app without a WallpaperHost and checks the Display tab, which opens first. Its grid
 * must show the three built-in wallpapers with their names and thumbnails, and clicking one must
 * start HDWSetWallpaperActivity with the whole list and the clicked position.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.newhawk.activity.HDWSetWallpaperActivity;
import com.fenlavan.newhawk.host.HDWHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
	@Test
	public void gridListsTheBuiltInWallpapersAndOpensTheViewer() {
		TabActivity menu = (TabActivity) HDWHost.startApp();
		// The first tab is selected at start, so the menu's current Activity is the Display
		// screen.
		Activity display = menu.getLocalActivityManager().getCurrentActivity();
		GridView gvDisplay = display.findViewById(R.id.gvDisplay);
		assertEquals(3, gvDisplay.getChildCount());
		TextView name = gvDisplay.getChildAt(1).findViewById(R.id.tvDisplayInfo);
		assertEquals("green_hill.jpg", name.getText().toString());
		ImageView thumbnail = gvDisplay.getChildAt(1).findViewById(R.id.imgDisplayItem);
		// The thumbnail drawable must be 160 wide.
		assertEquals(160, thumbnail.getDrawable().getIntrinsicWidth());

		gvDisplay.performItemClick(gvDisplay.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(display).getNextStartedActivity();
		assertEquals(HDWSetWallpaperActivity.class.getName(), viewer.getComponent().getClassName());
		// "display" is true for the built-in list. "data" holds the paths of all three pictures
		// under buildinimage, and position 1 selects green_hill.jpg.
		assertTrue(viewer.getBooleanExtra("display", false));
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals(3, viewer.getStringArrayListExtra("data").size());
		assertTrue(viewer.getStringArrayListExtra("data").get(1).endsWith("/buildinimage/green_hill.jpg"));
	}
}
