/*
 * Test helpers that run the app screen by screen under Robolectric. start boots from the launcher
 * through the splash, and open builds and sets up any activity an intent names. next follows the
 * last intent a screen started, press clicks a dialog button, and waitFor polls for work from
 * other threads. Every launch goes through launchIntent, so StubServers are running before any
 * screen talks to them.
 */
package com.daltedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import example.StubServers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its users do: the stand-in servers up, the launcher activity that the manifest
 * names, and each next screen as the one before it started it.
 */
public class App {
	public static Intent launchIntent() throws Exception {
		StubServers.start();
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Starts the app from its launcher and returns the home screen once the splash is over. */
	public static Activity start() throws Exception {
		Activity splash = open(launchIntent());
		// Three seconds of main-looper time lets the splash's delayed start of the home screen
		// fire; StartTest shows it fires at 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(splash);
	}

	public static Activity open(Intent intent) throws Exception {
		// The class is taken from the intent's component, so the intent must be explicit; setup
		// takes the activity through create, start and resume.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	public static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until work from other threads has arrived. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 250 rounds of 20 ms, about five seconds, running queued main-thread work each
		// round. The final assert fails the test if the condition never held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
