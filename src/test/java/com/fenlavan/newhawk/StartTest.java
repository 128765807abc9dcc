/*
 * Checks the splash screen's startup under Robolectric. On success it stores the screen width in
 * the phone_info preferences, unpacks three built-in wallpapers, each with a non-empty thumbnail,
 * writes a three-entry list to data.data in the cache, and leaves the app on MenuActivity. When a
 * plain file blocks the built-in image folder, it shows the initialization error text instead,
 * stays open and starts no other screen.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.fenlavan.newhawk.activity.HDWStartingActivity;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.menu.activity.MenuActivity;
import com.fenlavan.newhawk.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashUnpacksTheBuiltInWallpapersAndOpensTheMenu() throws Exception {
		Activity menu = HDWHost.startApp();
		assertTrue(menu instanceof MenuActivity);

		Context app = RuntimeEnvironment.getApplication();
		// The key is read with a default of 0, so if the splash never wrote it, the assertion
		// fails.
		assertEquals(320, app.getSharedPreferences("phone_info", 0).getInt("screenWidth", 0));
		String[] images = new File(AppConstants.BUILD_IN_IMAGE_DIR).list();
		assertEquals(3, images.length);
		for (String image : images) {
			// Each thumbnail is named after its wallpaper with "sm" appended and is kept in
			// IMAGES_TEMP, not beside the wallpaper.
			assertTrue(new File(AppConstants.IMAGES_TEMP, image + "sm").length() > 0);
		}
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(new File(app.getCacheDir(), "data.data")))) {
			// Only the first object in data.data is read, and it must be a List with one entry per
			// unpacked wallpaper.
			assertEquals(3, ((List<?>) in.readObject()).size());
		}
	}

	@Test
	public void splashShowsTheErrorWhenNoWallpaperCanBeUnpacked() throws Exception {
		// a file where the build-in image folder should be: nothing can be copied into it
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "buildinimage").createNewFile();
		// setup() runs create, start and resume, so the unpacking begins before the wait below.
		Activity splash = Robolectric.buildActivity(HDWStartingActivity.class).setup().get();
		TextView tvInfo = splash.findViewById(R.id.textView1);
		String error = splash.getString(R.string.txt_initialization_error);
		// The wait ends only once the info text equals the error string, so any other message
		// keeps it waiting.
		HDWHost.idleUntil(() -> error.equals(tvInfo.getText().toString()));
		assertFalse(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
