/*
 * Tests the online booking form, column 0, against StubServers. A good form is stored once per
 * phone and day, the form's own checks stop bad input before any post, reset empties every field,
 * and the call image's dialog either dials or closes. Valid commits go through post, which expects
 * no toast at tap time and then runs the looper until the server's reply shows one. Rejected
 * commits go through commit, which reads the toast right after the click.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.EditText;

import com.daltedor.App;
import com.daltedor.R;

import example.StubServers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private static String text(Activity form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	private static void fill(Activity form, String phone) {
		((EditText) form.findViewById(R.id.name)).setText("张三");
		((EditText) form.findViewById(R.id.age)).setText("30");
		((EditText) form.findViewById(R.id.phone)).setText(phone);
		((EditText) form.findViewById(R.id.message)).setText("头痛");
	}

	private static String commit(Activity form) {
		form.findViewById(R.id.btn_commit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Commits a valid form: the tap returns at once and the reply arrives from the post's thread. */
	private static String post(Activity form) throws Exception {
		int shown = ShadowToast.shownToastCount();
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		// The reply comes back from another thread, so the looper must run until a new toast
		// appears. waitFor gives up after 250 rounds of 20 ms.
		App.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void goodFormIsBookedOncePerPhoneAndDay() throws Exception {
		Activity form = HomeScreenTest.openColumn(0);
		// Formats now plus one day as yyyy-MM-dd and splits it on '-'. This gives the zero-padded
		// year, month and day that the form must start with.
		String[] tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS)).split("-");
		assertEquals(tomorrow[0], text(form, R.id.edit_year));
		assertEquals(tomorrow[1], text(form, R.id.edit_month));
		assertEquals(tomorrow[2], text(form, R.id.edit_day));
		fill(form, "13800000001");
		assertEquals("提交成功", post(form));
		assertTrue(form.isFinishing());
		// The last stored booking carries the typed name, which shows that the post reached the
		// server.
		assertEquals("张三", StubServers.bookings.get(StubServers.bookings.size() - 1).get("username"));

		// A second form with the same phone on the same default day is refused by the server, so
		// this screen stays open.
		Activity again = App.open(form.getIntent());
		fill(again, "13800000001");
		assertEquals("提交失败", post(again));
		assertFalse(again.isFinishing());
	}

	@Test
	public void formRulesStopThePostAndResetEmptiesIt() throws Exception {
		Activity form = HomeScreenTest.openColumn(0);
		int stored = StubServers.bookings.size();
		fill(form, "13800000002");
		((EditText) form.findViewById(R.id.name)).setText("  ");
		assertEquals("请填写完整", commit(form));
		fill(form, "13800000002");
		((EditText) form.findViewById(R.id.edit_month)).setText("13");
		assertEquals("请输入有效日期", commit(form));
		((EditText) form.findViewById(R.id.edit_month)).setText("1");
		// Ten digits fail the 11-digit phone rule.
		fill(form, "1380000000");
		assertEquals("请输入正确的11位电话号码", commit(form));
		// None of the three rejections reached the server, so the stored count is unchanged and
		// the form stays open.
		assertEquals(stored, StubServers.bookings.size());
		assertFalse(form.isFinishing());

		form.findViewById(R.id.btn_reset).performClick();
		for (int id : new int[] {R.id.name, R.id.age, R.id.phone, R.id.message, R.id.edit_year, R.id.edit_month, R.id.edit_day}) {
			assertEquals("", text(form, id));
		}
	}

	@Test
	public void callDialogDialsTheHospitalOrCloses() throws Exception {
		Activity form = HomeScreenTest.openColumn(0);
		// Tapping ad_img shows the call dialog. Cancel closes it without starting anything, and OK
		// starts ACTION_DIAL with "tel:" plus DialogToTel.TEL.
		form.findViewById(R.id.ad_img).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		App.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.ad_img).performClick();
		App.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + DialogToTel.TEL, dial.getDataString());
	}
}
