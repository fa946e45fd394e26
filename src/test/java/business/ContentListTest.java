/*
 * Tests the list screen UpdateOnlineActivity. It loads a column's titles from the content server,
 * caches them in a per-column file and shows them in a ListView. It opens a row in
 * ShowContentActivity and falls back to the cache when the server is down. loaded polls until the
 * adapter is set, because the list arrives from another thread, and titles reads every adapter
 * item as a string.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedor.App;
import com.daltedor.R;
import com.daltedor.RManager;

import example.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
	private static ListView loaded(Activity list) throws Exception {
		final ListView listView = (ListView) list.findViewById(R.id.listView);
		App.waitFor(() -> listView.getAdapter() != null);
		return listView;
	}

	private static String[] titles(ListView listView) {
		String[] titles = new String[listView.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = (String) listView.getAdapter().getItem(i);
		}
		return titles;
	}

	private static Activity listOf(Activity from, int btnnumber) throws Exception {
		return App.open(new Intent(from, UpdateOnlineActivity.class).putExtra("btnnumber", btnnumber).putExtra("title", "列表"));
	}

	@Test
	public void listColumnShowsItsTitlesCachesThemAndOpensARow() throws Exception {
		Activity list = HomeScreenTest.openColumn(1);
		assertEquals("医院简介", ((TextView) list.findViewById(R.id.text_title_list)).getText().toString());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		ListView listView = loaded(list);
		// The progress dialog shown when the screen opens must be closed once the adapter is set.
		assertFalse(progress.isShowing());
		assertEquals("医院概况,科室设置", String.join(",", titles(listView)));
		// The cache name carries the column number, here 1. Its text starts with the first title
		// followed directly by c:c and that row's URL.
		InputStream cache = list.openFileInput("mycontent_1.b3g");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		cache.transferTo(bytes);
		assertTrue(bytes.toString("UTF-8").startsWith("医院概况c:chttp://content.example/"));

		// A touch-down on the list swaps its background to the very bitmap RManager holds in
		// list_down, not to another bitmap.
		shadowOf(listView).getOnTouchListener().onTouch(listView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Bitmap down = ((BitmapDrawable) listView.getBackground()).getBitmap();
		assertTrue(down != null);
		assertSame(RManager.getInstance().list_down, down);

		// Clicking position 1 starts ShowContentActivity with that row's title and a GetContent
		// URL whose id is 2.
		listView.performItemClick(null, 1, 1);
		Intent row = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowContentActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("科室设置", row.getStringExtra("title"));
		assertEquals("http://content.example/webindex.php?m=appjson&a=GetContent&id=2", row.getStringExtra("url"));
	}

	@Test
	public void contentPageShowsTheRowsTitleAndPage() throws Exception {
		Activity list = HomeScreenTest.openColumn(3);
		loaded(list).performItemClick(null, 0, 0);
		Activity page = App.next(list);
		assertEquals("主任医师 张明", ((TextView) page.findViewById(R.id.text_title_context)).getText().toString());
		assertEquals("http://content.example/webindex.php?m=appjson&a=GetContent&id=3",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void columnNumberPicksTheTypeId() throws Exception {
		Activity home = App.start();
		// btnnumber picks the content type: columns 3, 0 and 4 give 3, 2 and 0 rows from what the
		// server holds for each.
		assertEquals(3, titles(loaded(listOf(home, 3))).length);
		assertEquals(2, titles(loaded(listOf(home, 0))).length);
		assertEquals(0, titles(loaded(listOf(home, 4))).length);
	}

	@Test
	public void withTheServerDownTheCachedListShows() throws Exception {
		Activity home = App.start();
		// The first open fills the column-1 cache file. After the server stops, column 1 is read
		// from that file, while column 3, not opened earlier in this test, shows an empty list.
		loaded(listOf(home, 1));
		StubServers.stop();
		try {
			assertEquals("医院概况,科室设置", String.join(",", titles(loaded(listOf(home, 1)))));
			assertEquals(0, titles(loaded(listOf(home, 3))).length);
		} finally {
			// Restarted in finally so that later tests find the servers up; start only returns
			// early while http is set, and stop cleared it.
			StubServers.start();
		}
	}
}
