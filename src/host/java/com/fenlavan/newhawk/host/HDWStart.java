/*
 * The start: the app launched from HDWStartingActivity on the host, its visible texts printed
 * and a screenshot of its screen written to target/newhawk.png.
 */
package com.fenlavan.newhawk.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes screen.draw render real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDWStart {
	@Test
	public void start() throws Exception {
		// It is made before the app starts and stopped only after the screenshot is written.
		WallpaperHost host = new WallpaperHost();
		// The splash and the menu launch with the main looper idled. This throws an AssertionError
		// if the menu doesn't start within 20 seconds.
		Activity menu = HDWHost.startApp();
		View screen = menu.getWindow().getDecorView();
		System.out.println("Screen: " + menu.getClass().getSimpleName());
		printTexts(screen);

		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either size
		// is zero.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative, so it is resolved against the working directory, where the target
		// folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/newhawk.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/newhawk.png");
		host.stop();
	}

	private static void printTexts(View view) {
		// This walks the views depth first. A shown, non-empty TextView or any of its subclasses
		// is printed, while hidden or empty ones are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
