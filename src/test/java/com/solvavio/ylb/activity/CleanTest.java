/*
 * Books house cleaning through CleanActivity's dialog: after logging in and saving a phone and an
 * address, the test drags the day wheel to its end, confirms, and reads back the order row the
 * server stored. A second test saves no phone and expects the failure toast. lastRow reads the
 * newest row of one of the server's tables by reflection.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.WheelView1;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** House cleaning — the time wheel picks the day, the order reaches the server. */
public class CleanTest extends AppTest {

	@Test
	public void wheelChoosesDayAndOrderIsBooked() throws Exception {
		logIn(1);
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_PHONE", "13800000000");
		// The spaces and the & in the address must reach the server unchanged, which the addr
		// assertion below checks.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USER_ADDRESS", "幸福路 8号 3栋&4栋");
		CleanActivity clean = launch(new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class));
		clean.findViewById(R.id.clean_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling the main looper lets the dialog lay out, so the wheel's rows have heights before
		// the scroll offset is computed.
		shadowOf(Looper.getMainLooper()).idle();

		// drag the day wheel to its last day ("后天") and let go
		WheelView1 days = (WheelView1) dialog.findViewById(R.id.dialog_clean_wl1);
		LinearLayout rows = (LinearLayout) days.getChildAt(0);
		// The offset is (row count − 3) × row height; with 6 rows of 50 px that is 150 px.
		days.scrollTo(0, (rows.getChildCount() - 3) * rows.getChildAt(0).getHeight());
		// Only the lift of the finger makes the wheel settle and pick the row under it; the scroll
		// alone selects nothing.
		days.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// 200 ms of looper time lets the wheel's posted settling run before confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		dialog.findViewById(R.id.dialog_clean_sure).performClick();
		waitFor(() -> "一键保洁成功，请等待工作人员联系".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = lastRow("cleans");
		// The last day is sent as "3".
		assertEquals("3", order.getString("day"));
		assertEquals("13800000000", order.getString("phone"));
		assertEquals("幸福路 8号 3栋&4栋", order.getString("addr"));
		// The hour wheel is left untouched, so its first entry is booked.
		assertEquals("8时", order.getString("times"));
	}

	@Test
	public void refusedOrderIsShownAsFailed() throws Exception {
		logIn(1);// no phone saved: the server refuses the order
		CleanActivity clean = launch(new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class));
		clean.findViewById(R.id.clean_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_sure).performClick();
		waitFor(() -> "一键保洁失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The newest row of one of the stand-in server's tables. */
	protected static JSONObject lastRow(String table) throws Exception {
		// db is a JSONObject keyed by table name.
		JSONObject db = ReflectionHelpers.getField(server, "db");
		JSONArray rows = db.getJSONArray(table);
		// On an empty table this index is −1 and getJSONObject throws.
		return rows.getJSONObject(rows.length() - 1);
	}
}
