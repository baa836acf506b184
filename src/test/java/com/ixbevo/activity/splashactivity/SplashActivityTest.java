/*
 * Checks the splash screen in Robolectric: the image it picks for each orientation, its layout and
 * window flags, and how it hands on to the activity named by the application's "original"
 * meta-data. Each test starts from launch(). Any change to configuration or meta-data is made
 * before setup() runs the activity's lifecycle.
 */
package com.ixbevo.activity.splashactivity;

import static com.ixbevo.activity.splashactivity.LaunchSplash.await;
import static com.ixbevo.activity.splashactivity.LaunchSplash.launch;
import static com.ixbevo.activity.splashactivity.LaunchSplash.shownImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * If nothing is shown, shownImage returns null and the test fails with NullPointerException,
	 * not an assertion error.
	 */
	private static void assertImage(Activity splash, int width, int height) {
		Bitmap image = shownImage(splash);
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
	}

	/** The application meta-data, as the package manager hands it to the splash. */
	private static Bundle metaData() {
		Application app = RuntimeEnvironment.getApplication();
		// This is the shadow's live package record, so a later launch sees edits made to its
		// metaData.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsLaunchLFullScreenOnWhite() throws Exception {
		Activity splash = launch().setup().get();

		assertImage(splash, 192, 128);
		ImageView image = splash.findViewById(1000);
		assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
		assertEquals(Color.WHITE, ((ColorDrawable) ((View) image.getParent()).getBackground()).getColor());
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	@Config(qualifiers = "port")
	public void portraitShowsLaunchP() throws Exception {
		assertImage(launch().setup().get(), 128, 192);
	}

	@Test
	@Config(qualifiers = "land")
	public void undefinedOrientationOnWideDisplayShowsLandscapeImage() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		// Set after the activity is built but before setup runs onCreate, so the splash starts
		// with an undefined orientation while the land qualifier keeps the display wider than
		// tall.
		controller.get().getResources().getConfiguration().orientation = Configuration.ORIENTATION_UNDEFINED;

		assertImage(controller.setup().get(), 192, 128);
	}

	@Test
	public void handOffStartsOriginalActivityAndFinishes() throws Exception {
		Activity splash = launch().setup().get();

		Intent started = await(shadowOf(splash)::getNextStartedActivity);
		assertEquals(new ComponentName("com.solratia.speedbox", "com.unity3d.player.UnityPlayerActivity"),
				started.getComponent());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingBeforeHandOffStartsNothing() throws Exception {
		ActivityController<? extends Activity> controller = launch().setup();
		controller.get().finish();
		controller.pause().stop().destroy();

		// 3.5 s outlasts the splash's 3 s timer, so a hand-off that the teardown did not stop
		// would be recorded by now.
		Thread.sleep(3500);
		// This reads once instead of calling await, which would spend its full 10 s on a value
		// that should stay null.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void leadingDotIsRelativeToThePackage() throws Exception {
		// A leading dot should be replaced by the package name, so ".Main" becomes
		// "com.solratia.speedbox.Main".
		metaData().putString("original", ".Main");
		Activity splash = launch().setup().get();

		assertEquals("com.solratia.speedbox.Main",
				await(shadowOf(splash)::getNextStartedActivity).getComponent().getClassName());
	}

	@Test
	public void missingOriginalStartsNothingAndSplashStays() throws Exception {
		// If the exception were thrown on the test thread, setup() would throw. Catching it
		// through the default handler means the splash fails on another thread.
		metaData().remove("original");
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
		try {
			Activity splash = launch().setup().get();

			// If no exception arrives within 10 s, await returns null and getMessage throws
			// NullPointerException.
			assertEquals("original activity not found", await(thrown::get).getMessage());
			assertNull(shadowOf(splash).getNextStartedActivity());
			assertFalse(splash.isFinishing());
		} finally {
			// Restores the previous handler even after a failed assertion, so other tests in the
			// same JVM keep their handling.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
