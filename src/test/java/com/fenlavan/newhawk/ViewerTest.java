/*
 * Drives the wallpaper viewer opened from the Display tab's grid. The tests cover previous/next
 * browsing with its end-of-list toasts, the full-screen toggles and the back key, and drag and
 * pinch gestures that snap the image matrix back into the screen. They also cover sharing through
 * a chooser, handing the picture to the system, and the scroll-set path through CropImageActivity
 * that sets the system wallpaper. All helpers read the viewer field, so openViewer must run before
 * view, click, sizeInfo, imageMatrix or touch.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.newhawk.corp.activity.CropImageActivity;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/**
	 * Null until openViewer sets it; each test opens its own viewer.
	 */
	private Activity viewer;

	/** Opens the viewer on a built-in wallpaper the way the Display tab does. */
	private Activity openViewer(int position) {
		TabActivity menu = (TabActivity) HDWHost.startApp();
		// The menu is a tab host, and its current child activity is the Display screen that holds
		// the grid.
		Activity display = menu.getLocalActivityManager().getCurrentActivity();
		GridView gvDisplay = display.findViewById(R.id.gvDisplay);
		// The position is passed both as the item's position and as its id.
		gvDisplay.performItemClick(gvDisplay.getChildAt(position), position, position);
		// The viewer is the activity the Display screen started from the item click.
		viewer = HDWHost.launchNext(display);
		return viewer;
	}

	private View view(int id) {
		return viewer.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		// The condition is already true, so this waits on no particular state and only gives
		// HDWHost's idling a turn after the click.
		HDWHost.idleUntil(() -> true);
	}

	private String sizeInfo() {
		return ((TextView) view(R.id.tvImageSizeInfo)).getText().toString();
	}

	private float[] imageMatrix() {
		// Matrix values are a row-major 3 x 3 array: MSCALE_X is index 0, MTRANS_X index 2 and
		// MTRANS_Y index 5.
		float[] values = new float[9];
		((ImageView) view(R.id.imgWallpaperSrc)).getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void viewerBrowsesTheListAndShowsFullScreen() {
		openViewer(0);
		assertEquals("960 x 800", sizeInfo());
		assertEquals(View.GONE, view(R.id.imgBtnSave).getVisibility());
		// The list starts at item 0, so going back only raises the first-one toast.
		click(R.id.imgBtnPrevious);
		assertEquals(viewer.getString(R.string.info_is_already_frist_one), ShadowToast.getTextOfLatestToast());
		click(R.id.imgBtnNext);
		// Two steps reach the third and last item, 640 x 1136; the next click can only raise the
		// last-one toast.
		click(R.id.imgBtnNext);
		assertEquals("640 x 1136", sizeInfo());
		click(R.id.imgBtnNext);
		assertEquals(viewer.getString(R.string.info_is_already_last_one), ShadowToast.getTextOfLatestToast());

		click(R.id.imgBtnFullScreen);
		assertEquals(View.GONE, view(R.id.relLayoutNavigation).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.relLayoutNavFullScreen).getVisibility());
		click(R.id.imgBtnHScreen);
		// Fitting the 640-wide picture to the 320-wide screen gives a scale of 320 / 640 = 0.5.
		assertEquals(320 / 640f, imageMatrix()[Matrix.MSCALE_X], 0.001f);
		// Tapping the image toggles the full-screen bar: the first tap hides it and the second
		// shows it again.
		click(R.id.imgWallpaperSrc);
		assertEquals(View.GONE, view(R.id.relLayoutNavFullScreen).getVisibility());
		click(R.id.imgWallpaperSrc);
		assertEquals(View.VISIBLE, view(R.id.relLayoutNavFullScreen).getVisibility());

		// In full screen, back restores the normal navigation instead of closing the viewer.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, view(R.id.relLayoutNavigation).getVisibility());
		assertEquals(View.GONE, view(R.id.relLayoutNavFullScreen).getVisibility());
		assertTrue(!viewer.isFinishing());
	}

	private void touch(int action, float... xy) {
		// The arguments are x, y pairs, one per pointer; a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view(R.id.imgWallpaperSrc).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void dragAndPinchSnapTheWallpaperBackIntoTheScreen() {
		openViewer(0); // 960 x 800 on a 320 x 470 screen, centred at (-320, -165)
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 500, 100);
		// Dragging 400 px to the right moves the left edge from -320 to 80.
		assertEquals(80, imageMatrix()[Matrix.MTRANS_X], 0.001f);
		touch(MotionEvent.ACTION_UP, 500, 100);
		// its left edge went past the screen's: it is moved back to it
		assertEquals(0, imageMatrix()[Matrix.MTRANS_X], 0.001f);
		// The snap moves only x, so y stays at the centred -165.
		assertEquals(-165, imageMatrix()[Matrix.MTRANS_Y], 0.001f);

		touch(MotionEvent.ACTION_DOWN, 10, 200);
		// The second finger lands 400 px from the first.
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 10, 200, 410, 200);
		// Closing the gap from 400 to 100 pinches to a quarter: 960 / 4 = 240, narrower than 320,
		// so the picture is fitted to the width at 320 / 960 = 1/3, and its 266.7 px height is
		// centred vertically.
		touch(MotionEvent.ACTION_MOVE, 10, 200, 110, 200);
		touch(MotionEvent.ACTION_POINTER_2_UP, 10, 200, 110, 200);
		// pinched to a quarter, smaller than the screen: it is fitted to the width and centred
		float[] values = imageMatrix();
		assertEquals(1 / 3f, values[Matrix.MSCALE_X], 0.001f);
		assertEquals(0, values[Matrix.MTRANS_X], 0.01f);
		assertEquals((470 - 800 / 3f) / 2, values[Matrix.MTRANS_Y], 0.01f);
	}

	@Test
	public void shareSendsThePictureThroughAChooser() {
		// Item 1 is green_hill.jpg in the built-in image folder.
		openViewer(1);
		click(R.id.imgBtnShare);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(AppConstants.BUILD_IN_IMAGE_DIR, "green_hill.jpg")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void systemSetHandsThePictureToTheSystem() {
		openViewer(1);
		// This only opens the panel for choosing how to set the wallpaper.
		click(R.id.imgBtnSetWallpaper);
		assertEquals(View.VISIBLE, view(R.id.linLayoutSetWallpaperChoose).getVisibility());
		click(R.id.btnSystemSet);
		Intent attach = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.fromFile(new File(AppConstants.BUILD_IN_IMAGE_DIR, "green_hill.jpg")), attach.getData());
	}

	@Test
	public void scrollSetCropsTheWallpaperToTwoScreens() {
		openViewer(1);
		click(R.id.imgBtnSetWallpaper);
		// The scroll mode starts the crop screen; its intent is captured here and launched by
		// hand.
		click(R.id.imgBtnHorizontalScreenModel);
		Intent cropIntent = shadowOf(viewer).getNextStartedActivity();
		Activity crop = HDWHost.launch(cropIntent);
		assertTrue(crop instanceof CropImageActivity);
		crop.findViewById(R.id.btnCropConfirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

		// The crop result is passed back to the viewer as if the crop screen had returned it.
		shadowOf(viewer).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(View.GONE, view(R.id.linLayoutSetWallpaperChoose).getVisibility());
		assertEquals(viewer.getString(R.string.info_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The width is two 320 px screens, and the height is the 470 px screen height.
		assertEquals(640, wallpaper.getWidth());
		assertEquals(470, wallpaper.getHeight());
	}
}
