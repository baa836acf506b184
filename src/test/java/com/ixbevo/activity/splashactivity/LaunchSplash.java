/*
 * Starts the package's launcher activity in a landscape Robolectric configuration and prints what
 * the splash did. The test class reuses its three helpers: launch resolves and builds the
 * activity, shownImage reads the image right after setup, and await waits for the delayed
 * hand-off.
 */
package com.ixbevo.activity.splashactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start: runs the app in Robolectric as Android starts it from the launcher, lets the splash's
 * 3 s timer pass and prints what the splash showed, the intent it started and whether it finished.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LaunchSplash {

	/** Resolves the package's MAIN/LAUNCHER activity through the package manager and builds it. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// resolveActivity gives null when no activity in the package matches, and this line then
		// throws NullPointerException.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		// asSubclass throws ClassCastException if the manifest names a non-Activity class;
		// buildActivity runs no lifecycle callback until the caller calls setup().
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
	}

	/** The timer runs in real time: polls until it yields a value, for 10 s at most. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		// The deadline is fixed before the first poll. For example, a value ready at 120 ms is
		// picked up by the call after the third sleep, near 150 ms.
		long end = System.currentTimeMillis() + 10000;
		T result = value.get();
		// When the deadline passes, the method returns null instead of throwing.
		while (result == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			result = value.get();
		}
		return result;
	}

	/** The bitmap that the splash's ImageView (id 1000) shows, or null. */
	static Bitmap shownImage(Activity splash) {
		// If no view has id 1000, this throws NullPointerException, and it throws
		// ClassCastException for a drawable that is not a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) splash.findViewById(1000)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	@Test
	public void start() throws Exception {
		Activity splash = launch().setup().get();
		Bitmap image = shownImage(splash);
		System.out.println(image == null ? "splash image: none loaded"
				: "splash image: " + image.getWidth() + "x" + image.getHeight());
		// getNextStartedActivity removes the intent it returns. If nothing is started within 10 s,
		// this prints null.
		System.out.println("started: " + await(shadowOf(splash)::getNextStartedActivity));
		System.out.println("splash finished: " + splash.isFinishing());
	}
}
