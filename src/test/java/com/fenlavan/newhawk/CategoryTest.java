/*
 * Drives the Category tab and the viewer against a WallpaperHost that is started for each test and
 * stopped after it. The tests cover browsing into a folder and back, downloading and sharing a
 * picture, restoring a folder after recreation, and three failures: a missing picture, a dropped
 * connection and an unreachable host. The shows helper reads the grid's adapter so that
 * HDWHost.idleUntil can poll while the app's threads load a listing.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.newhawk.activity.HDWCategoryActivity;
import com.fenlavan.newhawk.activity.HDWSetWallpaperActivity;
import com.fenlavan.newhawk.adapter.AsyncImageLoader;
import com.fenlavan.newhawk.adapter.MyAsyncAdapter;
import com.fenlavan.newhawk.host.HDWHost;
import com.fenlavan.newhawk.host.WallpaperHost;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.ImageUrlMethod;
import com.fenlavan.newhawk.utils.MyXmlPullParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	private static final String NATURE = "http://www.wallpaper-host.example/wpSW_lib//Nature/";

	private WallpaperHost host;
	private TabActivity menu;

	/**
	 * recordUrl and HDWCategoryActivity.bResume are reset before each test, so no test sees the
	 * folder history left by another.
	 */
	@Before
	public void startTheApp() throws Exception {
		// the app's static state outlives an Activity, as in one process
		MyXmlPullParser.recordUrl.clear();
		HDWCategoryActivity.bResume = false;
		host = new WallpaperHost();
		menu = (TabActivity) HDWHost.startApp();
	}

	@After
	public void stopTheHost() {
		host.stop();
	}

	/**
	 * Selecting a tab makes the menu's LocalActivityManager run that tab's Activity, and that
	 * Activity is returned.
	 */
	private Activity openTab(int tab) {
		menu.getTabHost().setCurrentTab(tab);
		return menu.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Returns the "name" of the item at position, or null while there is no adapter or it has too
	 * few items. This lets a polling check run before the load has ended.
	 */
	private static String shows(GridView grid, int position) {
		MyAsyncAdapter adapter = (MyAsyncAdapter) grid.getAdapter();
		return adapter == null || adapter.getCount() <= position ? null : (String) adapter.getItem(position).get("name");
	}

	@Test
	public void categoriesOpenFoldersAndGoBack() {
		Activity category = openTab(1);
		GridView gvCategory = category.findViewById(R.id.gvCategory);
		View back = category.findViewById(R.id.imgBtnCommonBack);
		// Waiting until City sits at position 1 means the root listing has at least two items, so
		// position 0 can be asserted directly.
		HDWHost.idleUntil(() -> "City".equals(shows(gvCategory, 1)));
		assertEquals("Nature", shows(gvCategory, 0));
		assertEquals(View.GONE, back.getVisibility());
		// the cover thumbnail replaces the loading picture once it is fetched and cached
		ImageView cover = gvCategory.getChildAt(0).findViewById(R.id.imgCatsGridItemPic);
		// The loading picture and the fetched cover are told apart by the drawable's width, 160
		// for the cover. The cache name joins the folder and the file name with an underscore.
		HDWHost.idleUntil(() -> cover.getDrawable().getIntrinsicWidth() == 160);
		assertTrue(new File(AppConstants.TEMP_DIR, "Nature_sm_forest.jpg").exists());

		// Opening Nature lists its pictures, whose names carry the sm_ prefix, and shows the back
		// button.
		gvCategory.performItemClick(gvCategory.getChildAt(0), 0, 0);
		HDWHost.idleUntil(() -> "sm_lake.jpg".equals(shows(gvCategory, 1)));
		assertEquals(View.VISIBLE, back.getVisibility());

		// The reload is detected by reference: Refresh gives the adapter a new data list, so !=
		// sees the reload even when the content is unchanged.
		List<?> before = ((MyAsyncAdapter) gvCategory.getAdapter()).getAllData();
		category.findViewById(R.id.imgBtnCommonRefresh).performClick();
		HDWHost.idleUntil(() -> ((MyAsyncAdapter) gvCategory.getAdapter()).getAllData() != before);
		assertEquals("sm_forest.jpg", shows(gvCategory, 0));

		// Back returns to the root listing, and the button hides again.
		back.performClick();
		HDWHost.idleUntil(() -> "Nature".equals(shows(gvCategory, 0)));
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void pictureIsDownloadedSavedAndListedInTheDownloadTab() {
		Activity category = openTab(1);
		GridView gvCategory = category.findViewById(R.id.gvCategory);
		HDWHost.idleUntil(() -> "Nature".equals(shows(gvCategory, 0)));
		gvCategory.performItemClick(gvCategory.getChildAt(0), 0, 0);
		HDWHost.idleUntil(() -> "sm_lake.jpg".equals(shows(gvCategory, 1)));
		// Clicking the lake thumbnail starts the viewer with the full-size URLs of the whole
		// folder, without the sm_ prefix, and with "display" false.
		gvCategory.performItemClick(gvCategory.getChildAt(1), 1, 1);
		Intent intent = shadowOf(category).getNextStartedActivity();
		assertEquals(List.of(NATURE + "forest.jpg", NATURE + "lake.jpg"), intent.getStringArrayListExtra("data"));
		assertFalse(intent.getBooleanExtra("display", false));

		Activity viewer = HDWHost.launch(intent);
		TextView size = viewer.findViewById(R.id.tvImageSizeInfo);
		// Waits for the size text, 1024 x 768, so that the download has finished before Save is
		// pressed.
		HDWHost.idleUntil(() -> "1024 x 768".equals(size.getText().toString()));
		viewer.findViewById(R.id.imgBtnSave).performClick();
		assertEquals(viewer.getString(R.string.info_save_successful), ShadowToast.getTextOfLatestToast());
		// The saved copy is named folder_file inside DOWNLOAD_DIR.
		File saved = new File(AppConstants.DOWNLOAD_DIR, "Nature_lake.jpg");
		assertTrue(saved.exists());
		// the saved picture is the one that is shared
		viewer.findViewById(R.id.imgBtnShare).performClick();
		// The started Intent carries the send Intent in EXTRA_INTENT, and that Intent's
		// EXTRA_STREAM must be the file Uri of the saved copy.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		GridView gvDownload = openTab(2).findViewById(R.id.gvDownload);
		// The Download tab rescans the folder and lists the one picture saved above.
		HDWHost.idleUntil(() -> gvDownload.getChildCount() == 1);
		assertEquals("Nature_lake.jpg", ((TextView) gvDownload.getChildAt(0).findViewById(R.id.tvDisplayInfo)).getText().toString());
	}

	@Test
	public void folderAndHistorySurviveARecreation() {
		// Builds the Category Activity outside the tab menu, so that its controller can save and
		// restore its state.
		ActivityController<HDWCategoryActivity> atRoot = Robolectric.buildActivity(HDWCategoryActivity.class).setup();
		HDWHost.idleUntil(() -> "Nature".equals(shows(atRoot.get().findViewById(R.id.gvCategory), 0)));
		Bundle root = new Bundle();
		atRoot.saveInstanceState(root).pause().stop().destroy();
		// at the root there is nothing to go back to
		ActivityController<HDWCategoryActivity> controller = Robolectric.buildActivity(HDWCategoryActivity.class).setup(root);
		assertEquals(View.GONE, controller.get().findViewById(R.id.imgBtnCommonBack).getVisibility());

		GridView gvCategory = controller.get().findViewById(R.id.gvCategory);
		gvCategory.performItemClick(gvCategory.getChildAt(0), 0, 0);
		HDWHost.idleUntil(() -> "sm_lake.jpg".equals(shows(gvCategory, 1)));
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		// Once the history is emptied, the asserts below can pass only if the folder and its
		// history come back from the saved Bundle.
		MyXmlPullParser.recordUrl = new ArrayList<String>(); // as in a new process

		Activity again = Robolectric.buildActivity(HDWCategoryActivity.class).setup(state).get();
		GridView gvAgain = again.findViewById(R.id.gvCategory);
		// a reload would show its progress dialog until it is done
		HDWHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("sm_lake.jpg", shows(gvAgain, 1));
		// The current index must be the Nature folder's, restored from the Bundle.
		assertEquals(NATURE + "index1.xml", MyXmlPullParser.getNowUrl());
		assertEquals(View.VISIBLE, again.findViewById(R.id.imgBtnCommonBack).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode decodes a missing file too
	public void missingPictureLeavesNothingToSave() {
		// Builds a one-picture list whose file is missing, so the viewer's load fails with the
		// network toast and Save has no picture to store.
		ArrayList<String> data = new ArrayList<String>(List.of(NATURE + "gone.jpg"));
		Activity viewer = HDWHost.launch(new Intent(menu, HDWSetWallpaperActivity.class).putStringArrayListExtra("data", data));
		HDWHost.idleUntil(() -> viewer.getString(R.string.info_network_terrible).equals(ShadowToast.getTextOfLatestToast()));
		viewer.findViewById(R.id.imgBtnSave).performClick();
		assertEquals(viewer.getString(R.string.info_no_pic), ShadowToast.getTextOfLatestToast());
	}

	/** A host that breaks off every answer after its first bytes, as a dropped network does. */
	private static ServerSocket brokenHost() throws IOException {
		// Port 0 picks a free port, a backlog of 0 takes the default, and the loopback address
		// keeps the server on this machine.
		ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					socket.getInputStream().read(new byte[4096]);
					// Chunk sizes are hexadecimal, so 400 declares 1024 bytes; only three are sent
					// before the socket closes, and the reader sees the body end early.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nabc".getBytes());
				} catch (IOException e) {
					// closed by the test
				}
			}
		}).start();
		// Sets the http.proxyPort system property to this server's port, so HTTP requests that use
		// that proxy setting reach the broken server.
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		return server;
	}

	@Test
	public void brokenDownloadLeavesNoPictureInTheCache() throws Exception {
		ServerSocket broken = brokenHost();
		String url = NATURE + "forest.jpg";
		File cached = new File(ImageUrlMethod.getImageCachePath(url));
		// Runs the loader on the test thread first: the failed load must not leave a file at the
		// cache path.
		AsyncImageLoader.loadImageFromUrl(url);
		assertFalse(cached.exists());
		ArrayList<String> data = new ArrayList<String>(List.of(url));
		Activity viewer = HDWHost.launch(new Intent(menu, HDWSetWallpaperActivity.class).putStringArrayListExtra("data", data));
		TextView size = viewer.findViewById(R.id.tvImageSizeInfo);
		HDWHost.idleUntil(() -> size.length() > 0); // the download has ended
		// The viewer's own failed download must not leave a cached file either.
		assertFalse(cached.exists());
		broken.close();
	}

	@Test
	public void unreachableHostIsToldToTheUser() {
		// The host is stopped before the tab opens, so loading the root listing fails and the
		// network toast must appear.
		host.stop();
		openTab(1);
		HDWHost.idleUntil(() -> menu.getString(R.string.info_network_terrible).equals(ShadowToast.getTextOfLatestToast()));
	}
}
