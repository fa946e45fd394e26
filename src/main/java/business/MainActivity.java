/*
 * Builds the home screen at run time. After inflating the layout it asks RManager for a background
 * image and a list of column entries, then adds an image button and a text label for each entry at
 * absolute coordinates. Every button gets its own BtnListener, which handles both clicks and
 * touches and holds the normal and pressed drawables. A separate chat button opens ChatActivity,
 * Back asks for confirmation before finishing, and resume and pause are reported to Baidu's
 * StatService.
 */
package business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedor.R;
import com.daltedor.RManager;
import com.baidu.mobstat.StatService;

import java.io.IOException;

public class MainActivity extends Activity {
	private static final String COMMIT_URL = "https://admin.example/admin.php?m=AppJson&a=appInstall";
	private AbsoluteLayout absoluteLayout;
	private RManager rMgr;
	private Context context;
	private int[] btn_id = new int[9];
	private BitmapDrawable[][] bmp_dis = new BitmapDrawable[btn_id.length][2];
	private Button[] btns;
	private TextView[] texs;
	private BtnListener[] btnlist = new BtnListener[btn_id.length];
	private Button zaixianBtn;
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_interface);
		findViewById(R.id.zaixianBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								ChatActivity.class);
						startActivity(intent);

					}
				});
		rMgr = RManager.getInstance();

		rMgr.initSource(this);
		absoluteLayout = (AbsoluteLayout) this
				.findViewById(R.id.main_interface);
		try {
			// If main.jpg fails to load, the stack trace is printed and the background below is
			// still built from whatever rMgr.main currently holds.
			rMgr.main = rMgr.loadImage("main.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		absoluteLayout.setBackgroundDrawable(new BitmapDrawable(rMgr.main));
		// The number of columns should not exceed the nine slots of btn_id, bmp_dis and btnlist. A
		// larger index throws inside the try below.
		btns = new Button[rMgr.columns.length];
		texs = new TextView[rMgr.columns.length];
		String press = "";
		// One try wraps the whole loop, so the first exception stops the remaining buttons from
		// being added, while earlier buttons and labels stay on screen. Such an exception can be
		// an image that fails to load or an image path with no dot.
		try {
			for (int i = 0; i < btns.length; i++) {
				// Each listener gets the column index i and this activity twice. Its up and down
				// drawables are assigned only after both images have loaded.
				btnlist[i] = new BtnListener(i, this, this);
				btns[i] = new Button(this);
				absoluteLayout.addView(btns[i]);
				btn_id[i] = btns[i].getId();

				btns[i].setLayoutParams(new AbsoluteLayout.LayoutParams(
						rMgr.columns[i].w,
						rMgr.columns[i].h,
						rMgr.columns[i].x,
						rMgr.columns[i].y));
				System.out.println("");
				// normal image, plus the "_press" variant shown while touched
				bmp_dis[i][0] = new BitmapDrawable(
						rMgr.loadImage(rMgr.columns[i].image_path));
				// For "home.png", spl is 4, path is "home" and press becomes "home_press.png". A
				// path without a dot gives -1 here, and substring then throws.
				int spl = rMgr.columns[i].image_path.lastIndexOf(".");
				String path = rMgr.columns[i].image_path.substring(0, spl);
				press = new StringBuilder(path).append("_press")
						.append(rMgr.columns[i].image_path.substring(spl))
						.toString();
				bmp_dis[i][1] = new BitmapDrawable(rMgr.loadImage(press));
				btnlist[i].up = bmp_dis[i][0];
				btnlist[i].down = bmp_dis[i][1];
				btns[i].setBackgroundDrawable(bmp_dis[i][0]);
				btns[i].setOnClickListener(btnlist[i]);
				btns[i].setOnTouchListener(btnlist[i]);
				texs[i] = new TextView(this);
				absoluteLayout.addView(texs[i]);
				texs[i].setText(rMgr.columns[i].name);

				texs[i].setTextColor(Color.BLACK);
				// The colour is ARGB white with alpha 0x55, which gives a translucent backing
				// behind the black text.
				texs[i].setBackgroundColor(0x55ffffff);
				// The name's pixel width is measured with a Paint at the label's own text size, so
				// the label box is exactly as wide as its text.
				Paint paint = new Paint();
				paint.setTextSize(texs[i].getTextSize());
				// For a button 100 wide and a label 60 wide, x is column.x - (30 - 50) = column.x
				// + 20, so the label's middle falls at column.x + 50. The label starts at the
				// button's bottom edge and is text size plus 5 pixels tall.
				float size = paint.measureText(texs[i].getText().toString());
				// label centred horizontally below its button
				texs[i].setLayoutParams(new AbsoluteLayout.LayoutParams((int) size,
						(int) (texs[i].getTextSize() + 5), rMgr.columns[i].x
								- (int) (size / 2 - rMgr.columns[i].w / 2),
						rMgr.columns[i].y + rMgr.columns[i].h));

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 监听键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("确定退出应用程序？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
			return true;
		}
		// Back just opens the dialog, and the activity finishes only on confirm. Other keys keep
		// their usual effect.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService receives a matching onResume here and onPause below for every visible period
		// of this activity.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
