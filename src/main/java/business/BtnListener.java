/*
 * Drives one home-screen column button. onTouch swaps the background to down when the finger goes
 * down and back to up when it lifts. onClick looks up the column at index in the shared RManager
 * columns and starts the screen that its file_link ends with. up and down are public and are only
 * read on touch, so they must be set before the first touch.
 */
package business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import baidumap.BaiduMapFindWayActivity;

import com.daltedor.RManager;

import struc.Column;

/**
 * 首页栏目按钮：按下时换图，点击时按栏目链接打开对应界面
 */
public class BtnListener implements View.OnClickListener, View.OnTouchListener {
	public BitmapDrawable up;
	public BitmapDrawable down;
	private int index;
	private Context context;
	private Activity activity;

	public BtnListener(int index, Context context, Activity activity) {
		this.index = index;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundDrawable(down);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundDrawable(up);
			break;
		}
		// false lets the click still fire
		return false;
	}

	@Override
	public void onClick(View v) {
		Column column = RManager.getInstance().columns[index];
		Intent intent;
		// The suffix tests run in this order and the first match wins. Any other link opens the
		// list screen, which is the only one given the column number and name as extras.
		if (column.file_link.endsWith(RManager.ONLINEBOOK)) {
			intent = new Intent(context, OnlineBookActivity.class);
		} else if (column.file_link.endsWith(RManager.LINEON)) {
			intent = new Intent(context, MedicalNavigation.class);
		} else if (column.file_link.endsWith(RManager.ONLINEZIXUN)) {
			intent = new Intent(context, ChatActivity.class);
		} else if (column.file_link.endsWith(RManager.map)) {
			intent = new Intent(context, BaiduMapFindWayActivity.class);
		} else {
			intent = new Intent(context, UpdateOnlineActivity.class);
			intent.putExtra("btnnumber", index);
			intent.putExtra("title", column.name);
		}
		activity.startActivity(intent);
	}
}
