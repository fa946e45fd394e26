/*
 * Shows a route between two places in a WebView. The car and bus buttons both call findWay with a
 * mode, and findWay reads the start and end fields and loads a direction URL. That URL is built
 * from the two fields plus the fixed region and src values. onCreate must run first, because
 * findWay uses the views it looks up.
 */
package baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.daltedor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 百度地图找路：按起点和终点在网页中显示驾车或公交路线
 */
public class BaiduMapFindWayActivity extends Activity {
	private static final String MAP_URL = "http://api.map.baidu.com/direction";
	private static final String REGION = "广州";
	private static final String SRC = "daltedor|hospital";
	private EditText startEdit;
	private EditText endEdit;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findwaymain);
		startEdit = (EditText) findViewById(R.id.startId);
		endEdit = (EditText) findViewById(R.id.endId);
		webView = (WebView) findViewById(R.id.map_View);
		webView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.carId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findWay("driving");
			}
		});
		findViewById(R.id.busId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findWay("transit");
			}
		});
	}

	private void findWay(String mode) {
		String start = startEdit.getText().toString().trim();
		// Only the start is required, so a blank end is still sent as an empty destination. For
		// example, a start of "  " trims to "", so only the toast shows and nothing loads.
		if (start.equals("")) {
			Toast.makeText(this, "请输入起点", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Each value is URL-encoded as UTF-8 so that spaces, '|' and Chinese text survive in
			// the query. mode is appended as is, because the callers only pass the two fixed words
			// above.
			webView.loadUrl(MAP_URL + "?origin=" + URLEncoder.encode(start, "UTF-8")
					+ "&destination=" + URLEncoder.encode(endEdit.getText().toString().trim(), "UTF-8")
					+ "&mode=" + mode + "&region=" + URLEncoder.encode(REGION, "UTF-8")
					+ "&output=html&src=" + URLEncoder.encode(SRC, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not reached in practice.
			e.printStackTrace();
		}
	}
}
