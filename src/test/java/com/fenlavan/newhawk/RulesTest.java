/*
 * Tests the static helpers: the index parser and its URL history, image names and cache paths,
 * thumbnail sizes, and the screen type chosen from the display size. Several tests set static
 * fields of AppConstants or InitAp directly instead of going through the app.
 */
package com.fenlavan.newhawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.fenlavan.newhawk.host.WallpaperHost;
import com.fenlavan.newhawk.utils.AppConstants;
import com.fenlavan.newhawk.utils.ImageServices;
import com.fenlavan.newhawk.utils.ImageUrlMethod;
import com.fenlavan.newhawk.utils.InitAp;
import com.fenlavan.newhawk.utils.MyXmlPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static final String ROOT = "http://www.wallpaper-host.example/wpSW_lib//";

	@Test
	public void parserTellsFoldersFromPicturesAndFindsTheirPictures() throws Exception {
		MyXmlPullParser.recordUrl.clear();
		// The host is needed only for the two parses, so it is stopped before the asserts.
		WallpaperHost host = new WallpaperHost();
		List<Map<String, Object>> folders = MyXmlPullParser.parser(ROOT + "index1.xml", "UTF-8");
		List<Map<String, Object>> pictures = MyXmlPullParser.parser(ROOT + "Nature/index1.xml", "UTF-8");
		host.stop();
		assertEquals(2, folders.size());
		assertEquals("City", folders.get(1).get("name"));
		// The root index lists folders, and each has the type "Fold".
		assertEquals("Fold", folders.get(1).get("type"));
		// a folder shows its cover, a picture itself
		assertEquals(ROOT + "City/sm_night.jpg", folders.get(1).get("picUrl"));
		assertEquals(ROOT + "Nature/sm_lake.jpg", pictures.get(1).get("picUrl"));
		// Each parsed URL is appended to recordUrl in order, which is why the list was cleared
		// first.
		assertEquals(List.of(ROOT + "index1.xml", ROOT + "Nature/index1.xml"), MyXmlPullParser.recordUrl);
	}

	@Test
	public void urlHistoryGivesThePreviousIndex() {
		MyXmlPullParser.recordUrl.clear();
		assertNull(MyXmlPullParser.getTheLastUrl());
		assertFalse(MyXmlPullParser.hasPreviousUrl());
		// With a single entry there is no earlier index, so null is returned.
		MyXmlPullParser.recordUrl.add("root");
		assertNull(MyXmlPullParser.getTheLastUrl());
		MyXmlPullParser.recordUrl.addAll(List.of("root", "Nature", "Nature/more"));
		// From the four entries it returns the second-to-last, "Nature", and leaves only the first
		// "root".
		assertEquals("Nature", MyXmlPullParser.getTheLastUrl());
		assertEquals(List.of("root"), MyXmlPullParser.recordUrl);
	}

	@Test
	public void imageNamesAndCachePaths() {
		// getImageCachePath reads the static TEMP_DIR, so the test sets it to a known value.
		AppConstants.TEMP_DIR = "/cache/temp";
		assertEquals("Nature_forest.jpg", ImageUrlMethod.getImageName(ROOT + "Nature/forest.jpg"));
		// A local path comes back unchanged.
		assertEquals("/sd/download/a.jpg", ImageUrlMethod.getImageName("/sd/download/a.jpg"));
		assertEquals("/cache/temp/Nature_forest.jpg", ImageUrlMethod.getImageCachePath(ROOT + "Nature/forest.jpg"));
		// For a .png URL, the result is only the name, without the TEMP_DIR folder.
		assertEquals("Nature_cover.png", ImageUrlMethod.getImageCachePath(ROOT + "Nature/cover.png"));
	}

	@Test
	public void thumbnailIsHalfTheScreenWideAndKeepsTheQuotient() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		AppConstants.IMAGES_TEMP = dir.getPath();
		// The thumbnail width is half of SCREEN_WIDTH: 320 / 2 = 160. The height keeps the aspect:
		// 1136 * 160 / 640 = 284.
		AppConstants.SCREEN_WIDTH = 320;
		try (FileOutputStream out = new FileOutputStream(new File(dir, "tall.jpg"))) {
			Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The same call runs twice. Both maps must report a quotient of 1.775, height over width,
		// which equals both 1136 / 640 for the source and 284 / 160 for the thumbnail.
		Map<String, Object> made = ImageServices.getImageMap("tall.jpg", dir.getPath());
		Map<String, Object> found = ImageServices.getImageMap("tall.jpg", dir.getPath());
		Bitmap thumbnail = android.graphics.BitmapFactory.decodeFile((String) made.get("pic"));
		assertEquals(160, thumbnail.getWidth());
		assertEquals(284, thumbnail.getHeight());
		assertEquals(1136 / 640f, (Float) made.get("quotient"), 0.001f);
		assertEquals(284 / 160f, (Float) found.get("quotient"), 0.001f);
	}

	@Test
	public void screenTypeFollowsTheNarrowSideAndSetsTheTitleFont() {
		// The columns are width, height, expected type and expected title font. The type follows
		// the narrow side: 320 x 480 and 800 x 480 have narrow sides of 320 and 480, which gives
		// MIDDLE and LARGE. The font is 20 for small and middle screens, then 22, 24 and 26.
		int[][] cases = { { 240, 320, InitAp.SCREENTYPE_SMALL, 20 }, { 320, 480, InitAp.SCREENTYPE_MIDDLE, 20 },
				{ 800, 480, InitAp.SCREENTYPE_LARGE, 22 }, { 600, 1024, InitAp.SCREENTYPE_XLARGE, 24 },
				{ 1280, 720, InitAp.SCREENTYPE_XXLARGE, 26 } };
		for (int[] c : cases) {
			InitAp.setScreen(c[0], c[1]);
			assertEquals(c[2], InitAp.SCREENTYPE_CURRENT);
			assertEquals(c[3], InitAp.iFontTitle);
		}
	}
}
