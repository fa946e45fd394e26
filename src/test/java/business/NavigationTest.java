/*
 * Tests the navigation screen opened by column 2 and the route map opened by column 5. It covers
 * the call image, the route and bus buttons, the bus-line screen and the URLs that findWay loads
 * for each mode.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import baidumap.BaiduMapFindWayActivity;

import com.daltedor.App;
import com.daltedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Test
	public void navigationOpensCallDialogRouteMapAndBusLines() throws Exception {
		Activity navigation = HomeScreenTest.openColumn(2);
		// Only checks that the dialog shows; BookingTest covers its buttons.
		navigation.findViewById(R.id.ad_img).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		navigation.findViewById(R.id.findwayBtn).performClick();
		assertTrue(App.next(navigation) instanceof BaiduMapFindWayActivity);
		navigation.findViewById(R.id.busBtn).performClick();
		assertTrue(App.next(navigation) instanceof ByBusLineActivity);
	}

	@Test
	public void busLineScreenShowsTheLines() throws Exception {
		Activity navigation = HomeScreenTest.openColumn(2);
		navigation.findViewById(R.id.busBtn).performClick();
		Activity bus = App.next(navigation);
		assertTrue(((ImageView) bus.findViewById(R.id.bus_img)).getDrawable() != null);
		assertTrue(((TextView) bus.findViewById(R.id.textView1)).getText().toString().contains("路"));
	}

	@Test
	public void routeMapLoadsTheDrivingOrTransitPageFromAStart() throws Exception {
		Activity map = HomeScreenTest.openColumn(5);
		WebView webView = (WebView) map.findViewById(R.id.map_View);
		map.findViewById(R.id.carId).performClick();
		assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());
		// With no start, only the toast shows and nothing loads, so the WebView has no URL yet.
		assertNull(shadowOf(webView).getLastLoadedUrl());

		((EditText) map.findViewById(R.id.startId)).setText("火车站");
		map.findViewById(R.id.carId).performClick();
		// Every value is UTF-8 percent-encoded, so the '|' in src becomes %7C, while mode goes in
		// as is.
		assertEquals("http://api.map.baidu.com/direction?origin=%E7%81%AB%E8%BD%A6%E7%AB%99"
				+ "&destination=%E5%B8%82%E4%BA%BA%E6%B0%91%E5%8C%BB%E9%99%A2&mode=driving"
				+ "&region=%E5%B9%BF%E5%B7%9E&output=html&src=daltedor%7Chospital", shadowOf(webView).getLastLoadedUrl());
		map.findViewById(R.id.busId).performClick();
		// The bus button reuses the same fields and only swaps the mode.
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("&mode=transit&"));
	}
}
