/*
 * Shows one list entry by reading the title and url extras from the starting intent into the title
 * view and the WebView. The caller must put both extras, as the list screen does with the row's
 * title and URL.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedor.R;

/**
 * 显示列表中的一条内容：标题和网页
 */
public class ShowContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_the_one_context);
		((TextView) findViewById(R.id.text_title_context)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
	}
}
