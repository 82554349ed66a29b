/*
 * Covers the newer parcel screens for a user whom the @Before method logs in with a fixed phone
 * and address in shared preferences. ExpressNewActivity splits that phone's parcels into a waiting
 * list and a signed list. The tests sign one parcel for pickup and watch it move between the
 * lists, open the rates sheet, show parcels with a partial date, check the send popup and use
 * ExpressDetails' sign-for. One test builds ExpressAdapterNew directly to check a row that is
 * rebound to another parcel. contains scans a list's adapter for a parcel number and gives false
 * while no adapter is set.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ExpressAdapterNew;
import com.solvavio.ylb.bean.ExpressNew;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Parcels — my parcels (waiting / signed for), pickup on the express site, the send-parcel
 * popup, the rates sheet and the parcel details' sign-for. The data file's parcels for 13700000088
 * and 13700000099 (no full date) are this test's own.
 */
public class ParcelTest extends AppTest {
	private static final String PHONE = "13700000088";

	@Before
	public void loggedIn() {
		Context c = RuntimeEnvironment.getApplication();
		// The phone and address saved after logIn replace whatever it stored, so the screens ask
		// for this test's own parcels.
		logIn(1);
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_PHONE", PHONE);
		SharedPreferencesUtils.saveUserPrameter(c, "USER_ADDRESS", "阳光花园小区8幢808室");
	}

	@Test
	public void myParcelsPickupMovesParcelToSignedAndRatesShow() throws Exception {
		ExpressNewActivity screen = Robolectric.buildActivity(ExpressNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExpressNewActivity.class)).setup().get();
		final ListView waiting = (ListView) screen.findViewById(R.id.lv_express_new_1);
		final ListView signed = (ListView) screen.findViewById(R.id.lv_express_new_2);
		waitFor(() -> waiting.getAdapter() != null && waiting.getAdapter().getCount() > 0);
		final String code = ((ExpressNew) waiting.getAdapter().getItem(0)).getNum();
		View row = waiting.getAdapter().getView(0, null, waiting);
		// The row's name text shows the parcel number, and that number is what contains looks for
		// below.
		assertEquals(code, ((TextView) row.findViewById(R.id.tv_item_express_new_name)).getText().toString());

		tap(row.findViewById(R.id.tv_item_express_new_state));
		// Tapping the state opens a dialog, and its ok view confirms the pickup.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_send_express_ss_ok));
		// Both halves must hold: the parcel has arrived in the signed list and left the waiting
		// list.
		waitFor(() -> contains(signed, code) && !contains(waiting, code));

		tap(screen.findViewById(R.id.tv_express_new_rates_detail));
		ExpressRatesDetail rates = launch(nextStarted());
		final ImageView sheet = (ImageView) rates.findViewById(R.id.iv_express_rates);
		waitFor(() -> sheet.getDrawable() != null);
	}

	@Test
	public void parcelsWithoutAFullDateStillShow() throws Exception {
		// Overrides the @Before phone for this test only, since @Before runs again before each
		// test.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_PHONE", "13700000099");
		ExpressNewActivity screen = Robolectric.buildActivity(ExpressNewActivity.class).setup().get();
		final ListView waiting = (ListView) screen.findViewById(R.id.lv_express_new_1);
		final ListView signed = (ListView) screen.findViewById(R.id.lv_express_new_2);
		// The wait is on the signed list, and the waiting list is then read on the assumption that
		// it is filled too.
		waitFor(() -> signed.getAdapter() != null && signed.getAdapter().getCount() > 0);
		assertEquals("DB8800000008", ((ExpressNew) waiting.getAdapter().getItem(0)).getNum());
		// The signed parcel's partial time is shown as stored instead of being dropped.
		assertEquals("2024-05", ((ExpressNew) signed.getAdapter().getItem(0)).getTime());
	}

	@Test
	public void signedRowInARecycledViewSignsNothing() throws Exception {
		ExpressNew waiting = new ExpressNew();
		waiting.setId(6);
		waiting.setState(1);
		ExpressNew signed = new ExpressNew();
		signed.setId(7);
		ExpressAdapterNew adapter = new ExpressAdapterNew(Robolectric.buildActivity(Activity.class).setup().get(),
				Arrays.asList(waiting, signed), PHONE, 1);
		// The row is first bound to the waiting parcel (state 1) and then rebound to the signed
		// one, as a list would recycle it.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		tap(row.findViewById(R.id.tv_item_express_new_state));
		// No dialog may appear, because the tap must act for the signed parcel the row now shows
		// and not the waiting one it was built for.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sendParcelPopupChecksTheNumberThenSends() throws Exception {
		// The address holds a space and an &, and the row read back through CleanTest.lastRow must
		// show it unchanged.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USER_ADDRESS", "阳光花园 8幢&808室");
		ExpressNewActivity screen = Robolectric.buildActivity(ExpressNewActivity.class).setup().get();
		tap(screen.findViewById(R.id.iv_express_new));
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText number = (EditText) popup.findViewById(R.id.et_pop_send_express_num);
		// The popup's number field is filled beforehand with the saved phone.
		assertEquals(PHONE, number.getText().toString());

		number.setText("");
		tap(popup.findViewById(R.id.tv_pop_send_express_ok));
		// An empty number is refused with a toast before anything is sent.
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());

		number.setText(PHONE);
		tap(popup.findViewById(R.id.tv_pop_send_express_ok));
		waitFor(() -> "寄件成功，快递员稍后上门取件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("阳光花园 8幢&808室", CleanTest.lastRow("sends").getString("addr"));
	}

	@Test
	public void parcelDetailsSignFor() throws Exception {
		ExpressNew parcel = new ExpressNew();
		parcel.setNum("BS6600000006");
		parcel.setState(1);
		parcel.setTime("2024年05月13日");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressDetails.class);
		// The parcel travels to the details screen as an intent extra.
		intent.putExtra("expressNew", parcel);
		ExpressDetails details = launch(intent);
		final TextView state = (TextView) details.findViewById(R.id.tv_express_details_state);
		// A waiting parcel (state 1) shows the confirm-receipt action.
		assertEquals("确认收货", state.getText().toString());

		tap(state);
		// After the sign-for answer, the same view changes to the signed text.
		waitFor(() -> "已签收".equals(state.getText().toString()));
		assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
	}

	private static boolean contains(ListView list, String code) {
		// The adapter is checked on every pass, so a list with no adapter yet gives false instead
		// of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (code.equals(((ExpressNew) list.getAdapter().getItem(i)).getNum())) {
				return true;
			}
		}
		return false;
	}
}
