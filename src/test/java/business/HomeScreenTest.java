/*
 * Tests the home screen: where the column buttons sit, their labels and pressed images, which
 * screen each column opens, the consult button, and the exit dialog on Back. column and openColumn
 * are shared with the other tests. They rely on the home layout holding zaixianBtn first and then
 * a button and its label for each column, so column i's button is child 1 + 2i.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import baidumap.BaiduMapFindWayActivity;

import com.baidu.mobstat.StatService;
import com.daltedor.App;
import com.daltedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/** The home screen holds zaixianBtn, then a button and its label for each column. */
	static View column(Activity home, int i) {
		// For example, column 4's button is child 9 and its label child 10.
		return ((AbsoluteLayout) home.findViewById(R.id.main_interface)).getChildAt(1 + 2 * i);
	}

	/** Starts the app and opens the screen of home column i. */
	static Activity openColumn(int i) throws Exception {
		Activity home = App.start();
		column(home, i).performClick();
		// next opens whatever the click started, so the caller gets that column's screen already
		// set up.
		return App.next(home);
	}

	private static AlertDialog pressBack(Activity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void homeShowsColumnsWhereLoadColumnPlacesThemAndAsksBeforeExit() throws Exception {
		Activity home = App.start();
		AbsoluteLayout layout = (AbsoluteLayout) home.findViewById(R.id.main_interface);
		assertTrue(((BitmapDrawable) layout.getBackground()).getBitmap() != null);
		// Thirteen children: zaixianBtn plus six button and label pairs.
		assertEquals(1 + 2 * 6, layout.getChildCount());
		AbsoluteLayout.LayoutParams button = (AbsoluteLayout.LayoutParams) column(home, 4).getLayoutParams();
		// The w480dp-h800dp-mdpi qualifier fixes the screen, so these are exact pixel values for
		// column 4. Another size or density would give other numbers.
		assertEquals(195, button.x);
		assertEquals(395, button.y);
		assertEquals(87, button.width);
		assertEquals(73, button.height);
		TextView label = (TextView) layout.getChildAt(2 + 2 * 4);
		assertEquals("在线咨询", label.getText().toString());
		// The label sits right under its button: its y is the button's y plus its height, 395 + 73
		// = 468.
		assertEquals(button.y + button.height, ((AbsoluteLayout.LayoutParams) label.getLayoutParams()).y);
		// StatService keeps the class name of the last resumed page, so this shows the home screen
		// reported its resume.
		assertEquals(MainActivity.class.getName(), StatService.page);

		AlertDialog exit = pressBack(home);
		assertEquals("确定退出应用程序？", shadowOf(exit).getMessage());
		// Cancel leaves the app running, and OK on a second Back finishes the home activity.
		App.press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		App.press(pressBack(home), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void columnButtonShowsItsPressedImageAndOpensItsScreen() throws Exception {
		Activity home = App.start();
		View button = column(home, 0);
		BitmapDrawable up = (BitmapDrawable) button.getBackground();
		View.OnTouchListener touch = shadowOf(button).getOnTouchListener();
		// Both touch events return false so the click still reaches onClick. The down image is a
		// different drawable, and lifting restores the exact original background, so up must be
		// the button's starting background.
		assertFalse(touch.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertNotSame(up, button.getBackground());
		assertTrue(((BitmapDrawable) button.getBackground()).getBitmap() != null);
		assertFalse(touch.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
		assertSame(up, button.getBackground());

		// The expected screen for each column index; columns 1 and 3 both open the list screen.
		Class<?>[] screens = {OnlineBookActivity.class, UpdateOnlineActivity.class, MedicalNavigation.class,
				UpdateOnlineActivity.class, ChatActivity.class, BaiduMapFindWayActivity.class};
		for (int i = 0; i < screens.length; i++) {
			column(home, i).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Only the list screen gets extras: column 3 passes its index and its name as the title.
		column(home, 3).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(3, list.getIntExtra("btnnumber", -1));
		assertEquals("专家介绍", list.getStringExtra("title"));
	}

	@Test
	public void consultButtonOpensTheChatPage() throws Exception {
		Activity home = App.start();
		// zaixianBtn sits outside the column pairs but opens the same chat page as column 4.
		home.findViewById(R.id.zaixianBtn).performClick();
		Activity chat = App.next(home);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("http://chat.example/webindex.php?m=WebIndex&a=chat",
				shadowOf((android.webkit.WebView) chat.findViewById(R.id.context_webView)).getLastLoadedUrl());
	}
}
