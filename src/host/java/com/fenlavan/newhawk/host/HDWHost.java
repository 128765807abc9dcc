/*
 * The host's part of the phone for the start and the tests: runs the main looper while the app's
 * threads work, and launches the Intents that the app starts, as the system would.
 */
package com.fenlavan.newhawk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlavan.newhawk.activity.HDWStartingActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

public class HDWHost {
	/** Runs the main looper until done is true (the app's threads post to its Handlers). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next Activity that from starts, and launches it. */
	public static Activity launchNext(Activity from) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return launch(next[0]);
	}

	public static Activity launch(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app from its launcher Activity and returns the menu that the splash opens. */
	public static Activity startApp() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenlavan.newhawk", HDWStartingActivity.class.getName());
		return launchNext(launch(launcher));
	}
}
