/*
 * Builds and shows a two-button dialog on the given activity: OK starts the dialer with TEL filled
 * in, and Cancel only closes the dialog.
 */
package business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打医院电话的对话框
 */
public class DialogToTel {
	/** 医院电话（占位号码） */
	public static final String TEL = "020-12345678";

	/**
	 * activity is final so that the OK listener can use it. ACTION_DIAL only opens the dialer with
	 * the number filled in, so the user still places the call.
	 */
	public void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("拨打电话")
				.setMessage("医院电话：" + TEL)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TEL)));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
	}
}
