/*
 * Checks the exit dialog that Back opens on the Display tab and on the More screen. The neutral
 * button empties TEMP_DIR and finishes, the positive button starts a market-page Intent and
 * finishes, and the negative button only dismisses the dialog.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenlavan.newhawk.activity.HDWMoreActivity;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/**
	 * Set by pressBack, so a test that reads these fields must call it first.
	 */
	private TabActivity menu;
	private Activity display;

	/** Presses Back on the Display tab and returns the exit dialog. */
	private AlertDialog pressBack() {
		menu = (TabActivity) HDWHost.startApp();
		display = menu.getLocalActivityManager().getCurrentActivity();
		// Only a key-down event is sent, and it is enough to open the dialog.
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void confirmDeletesTheTempFilesAndCloses() throws Exception {
		AlertDialog dialog = pressBack();
		// A file is placed in TEMP_DIR after the dialog opens. The folder is then not empty when
		// the neutral button is clicked, so an empty folder afterwards shows that the delete ran.
		new File(AppConstants.TEMP_DIR, "Nature_forest.jpg").createNewFile();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		HDWHost.idleUntil(() -> display.isFinishing());
		assertEquals(0, new File(AppConstants.TEMP_DIR).list().length);
	}

	@Test
	public void exitImmediatelyOpensTheMarketPageAndCloses() {
		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HDWHost.idleUntil(() -> display.isFinishing());
		Intent market = shadowOf(display).getNextStartedActivity();
		// The Intent started on exit carries the market page as its data.
		assertEquals("market://details?id=com.fenlavan.yeexm", market.getDataString());
	}

	@Test
	public void cancelStays() {
		AlertDialog dialog = pressBack();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		HDWHost.idleUntil(() -> !dialog.isShowing());
		// The dialog is dismissed, and the Display Activity keeps running.
		assertFalse(display.isFinishing());
	}

	@Test
	public void moreShowsItsTitleAndBackOpensTheExitDialog() {
		Activity more = Robolectric.buildActivity(HDWMoreActivity.class).setup().get();
		assertEquals(more.getString(R.string.title_more),
				((TextView) more.findViewById(R.id.tvCommonTitle)).getText().toString());
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		// Back on More shows the dialog instead of finishing the screen.
		assertFalse(more.isFinishing());
	}
}
