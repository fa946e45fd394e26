/*
 * Shows the bus-route layout full screen, with no title bar and no behaviour of its own.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.daltedor.R;

/**
 * 乘公交来院的线路
 */
public class ByBusLineActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bybuslinemain);
	}
}
