/*
 * Opens the fixed consultation chat page in a WebView with JavaScript on. The title bar is dropped
 * before setContentView, which is the order Android requires for requestWindowFeature.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.daltedor.R;

/**
 * 在线咨询：在网页中打开咨询聊天页
 */
public class ChatActivity extends Activity {
	private static final String CHAT_URL = "http://chat.example/webindex.php?m=WebIndex&a=chat";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_html_activity);
		webView = (WebView) findViewById(R.id.context_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(CHAT_URL);
	}
}
