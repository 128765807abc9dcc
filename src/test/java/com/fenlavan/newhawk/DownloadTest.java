/*
 * Checks the Download tab over DOWNLOAD_DIR in four steps. It shows the empty panel when nothing
 * is saved and lists the copied files after Refresh. A confirmed long press deletes a file and its
 * thumbnail. A rescan that cannot write thumbnails brings the empty panel back.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Test
	public void downloadTabListsSavedWallpapersAndDeletesOnLongPress() throws Exception {
		TabActivity menu = (TabActivity) HDWHost.startApp();
		menu.getTabHost().setCurrentTab(2);
		Activity download = menu.getLocalActivityManager().getCurrentActivity();
		GridView gvDownload = download.findViewById(R.id.gvDownload);
		View noFile = download.findViewById(R.id.linLayoutNoDownloadFile);
		// The test polls until the empty panel is shown, and then checks that the grid is hidden.
		HDWHost.idleUntil(() -> noFile.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, gvDownload.getVisibility());

		for (String name : new String[] { "blue_sky.jpg", "red_sunset.jpg" }) {
			// Files.copy fails when the target exists, so this step relies on DOWNLOAD_DIR holding
			// neither name beforehand.
			Files.copy(new File(AppConstants.BUILD_IN_IMAGE_DIR, name).toPath(),
					new File(AppConstants.DOWNLOAD_DIR, name).toPath());
		}
		download.findViewById(R.id.imgBtnCommonRefresh).performClick();
		HDWHost.idleUntil(() -> gvDownload.getChildCount() == 2);
		assertEquals(View.GONE, noFile.getVisibility());

		String deleted = ((TextView) gvDownload.getChildAt(0).findViewById(R.id.tvDisplayInfo)).getText().toString();
		// the long press is consumed: it does not open the viewer too
		assertTrue(gvDownload.getOnItemLongClickListener().onItemLongClick(gvDownload, gvDownload.getChildAt(0), 0, 0));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(download.getString(R.string.info_confirm_delete_file),
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HDWHost.idleUntil(() -> gvDownload.getChildCount() == 1);
		assertEquals(1, new File(AppConstants.DOWNLOAD_DIR).list().length);
		assertFalse(new File(AppConstants.DOWNLOAD_DIR, deleted).exists());
		// The thumbnail is kept in IMAGES_TEMP under the file name with "sm" appended, and it must
		// be removed along with the file.
		assertFalse(new File(AppConstants.IMAGES_TEMP, deleted + "sm").exists());
		assertEquals(download.getString(R.string.info_delete_file_success), ShadowToast.getTextOfLatestToast());

		// a scan that fails (no thumbnail can be written) leaves no list to show
		File thumbnails = new File(AppConstants.IMAGES_TEMP);
		// IMAGES_TEMP itself is removed, not only its files, so that writing thumbnails fails on
		// the next scan.
		for (File thumbnail : thumbnails.listFiles()) {
			thumbnail.delete();
		}
		thumbnails.delete();
		download.findViewById(R.id.imgBtnCommonRefresh).performClick();
		HDWHost.idleUntil(() -> noFile.getVisibility() == View.VISIBLE);
	}
}
