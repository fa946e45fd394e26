/*
 * Tests the splash screen ModuleActivity and RManager's loaders. The splash reads six columns,
 * stores the use type as s on a first launch and u afterwards, posts a launch count to the stats
 * server, and starts MainActivity exactly at 3000 ms. The test also checks that the image and data
 * loaders call back from another thread, and that HttpRequest returns a body only on a 200. tally
 * reads the server's counter for id 30 and the given g.
 */
package com.daltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;

import business.MainActivity;

import example.StubServers;

import interfacecore.IBitmapLoader;
import interfacecore.IStringLoader;

import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static int tally(String g) {
		return StubServers.tally.getOrDefault("30/" + g, 0);
	}

	private static String useType(Activity activity) {
		return activity.getSharedPreferences("use_info", Activity.MODE_PRIVATE).getString("use_type", null);
	}

	@Test
	public void splashShowsLogoLoadsColumnsCountsTheLaunchAndOpensHome() throws Exception {
		Intent launch = App.launchIntent();
		// Counts are taken before this launch, so the checks hold whatever earlier tests counted.
		int firsts = tally("s"), later = tally("u");
		long opened = SystemClock.uptimeMillis();
		Activity splash = App.open(launch);
		assertTrue(splash instanceof ModuleActivity);
		assertNotNull(((BitmapDrawable) splash.findViewById(R.id.main_viwe).getBackground()).getBitmap());
		RManager rMgr = RManager.getInstance();
		assertEquals(6, rMgr.columns.length);
		assertEquals("医院简介", rMgr.columns[1].name);
		assertEquals("column_1/btn.png", rMgr.columns[1].image_path);
		assertEquals("column_1/hospital", rMgr.columns[1].file_link);
		// The first launch, with this test's fresh preferences, stores s.
		assertEquals("s", useType(splash));
		App.waitFor(() -> tally("s") == firsts + 1);

		// Runs the looper to 1 ms before the 3000 ms mark, counted from when the splash opened, to
		// show nothing starts early. One more millisecond then starts MainActivity and finishes
		// the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 2999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Two more launches each store u and raise the u tally by one, to later + 1 and then later
		// + 2, while the s tally stays at firsts + 1.
		for (int launches = 1; launches <= 2; launches++) {
			Activity again = App.open(launch);
			assertEquals("u", useType(again));
			final int expected = later + launches;
			App.waitFor(() -> tally("u") == expected);
		}
		assertEquals(firsts + 1, tally("s"));
	}

	@Test
	public void loadersHandTheirResultOnFromAThread() throws Exception {
		App.open(App.launchIntent());
		RManager rMgr = RManager.getInstance();
		final AtomicReference<Object> result = new AtomicReference<Object>();
		IBitmapLoader images = new IBitmapLoader() {
			public void OnLoaded(Bitmap bitmap) {
				result.set(bitmap);
			}

			public void OnLoadError(Exception e) {
				result.set(e);
			}
		};
		rMgr.loadImageSync("logo.jpg", images);
		App.waitFor(() -> result.get() instanceof Bitmap);
		result.set(null);
		// A missing asset reaches OnLoadError rather than OnLoaded.
		rMgr.loadImageSync("none.png", images);
		App.waitFor(() -> result.get() instanceof Exception);

		// column.bcxz is of type 2, which loadData answers with null
		result.set("not called");
		rMgr.loadDataSync("column.bcxz", new IStringLoader() {
			public void OnLoaded(String[] infos) {
				result.set(infos);
			}

			public void OnLoadError(Exception e) {
				result.set(e);
			}
		});
		// result was set to a non-null value first, so only a callback delivering null can make
		// this wait pass.
		App.waitFor(() -> result.get() == null);
	}

	@Test
	public void httpRequestGivesTheBodyOn200AndNullOtherwise() throws Exception {
		App.open(App.launchIntent());
		RManager rMgr = RManager.getInstance();
		int before = StubServers.tally.getOrDefault("7/s", 0);
		Vector<String[]> values = new Vector<String[]>();
		values.add(new String[] {"id", "7"});
		values.add(new String[] {"g", "s"});
		// The server answers addNum with ok and counts the posted id and g, so the 7/s counter
		// rises by one.
		assertEquals("ok", rMgr.HttpRequest("http://stats.example/WebIndex.php?m=AppManage&a=addNum", "UTF-8", values));
		assertEquals(before + 1, (int) StubServers.tally.get("7/s"));
		// An unknown action gets a 404 and no server answers the unknown host; both give null.
		assertNull(rMgr.HttpRequest("http://stats.example/WebIndex.php?m=AppManage&a=none", "UTF-8", values));
		assertNull(rMgr.HttpRequest("http://unknown.example/", "UTF-8", values));

		// save followed by read of the same name must not throw, while read of a name never saved
		// throws FileNotFoundException.
		rMgr.save("saved.txt", "内容");
		rMgr.read("saved.txt");
		try {
			rMgr.read("missing.txt");
			// Reached only if read returned normally, which fails the test.
			assertFalse("read of a missing file", true);
		} catch (java.io.FileNotFoundException expected) {
		}
	}
}
