/*
 * Robolectric tests for the gym-card screens. They cover the gym list ordered by a mocked location
 * fix, search by name, a gym's details, and buying a card in OpenCardActivity. The user id is
 * saved in preferences before each launch, and the server's data decides the outcome. User 1 ends
 * in a payment request left unfinished. User 3, whose balance covers the card, goes straight to
 * PaySuccessActivity with the balance reduced.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gym cards — gyms nearest the location fix, a gym's details, buying a card (from the balance, else left unpaid), DetailedActivity. */
public class FitnessCardTest extends AppTest {

	@Test
	public void nearestGymDetailsAndUnpaidCardPurchase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_ID", 1L);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// This fix lies beside 阳光瑜伽馆, which is why that gym is expected in row 0 of the list.
		fix.setLongitude(108.906); // beside 阳光瑜伽馆
		fix.setLatitude(34.229);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		FitnessCardActivity gyms = launch(new Intent(app, FitnessCardActivity.class));
		ListView list = (ListView) gyms.findViewById(R.id.lv_discount_coupons);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("阳光瑜伽馆", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.card_name)).getText());
		gyms.findViewById(R.id.iv_Search).performClick();
		// An empty search box gives this toast on the click itself, with no request.
		assertEquals("请输入健身房名称", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		FitnessCardDetailsActivity details = launch(nextStarted());
		TextView name = (TextView) details.findViewById(R.id.tv_fitness_details_name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("阳光瑜伽馆", name.getText().toString());
		// The hours are checked as the combined text of the start and end views.
		assertEquals("09:00-21:00", ((TextView) details.findViewById(R.id.tv_fitness_details_time)).getText().toString()
				+ ((TextView) details.findViewById(R.id.tv_fitness_details_time_end)).getText());

		details.findViewById(R.id.tv_fitness_details_buy).performClick();
		OpenCardActivity open = launch(nextStarted());
		GridView kinds = (GridView) open.findViewById(R.id.gv_opencard);
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		// Grid item 1 is the 季卡, whose price shows as ￥499.0.
		kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.tv_item_opencard).performClick(); // 季卡
		assertEquals("￥499.0", ((TextView) open.findViewById(R.id.tv_opencard_left)).getText().toString());
		open.findViewById(R.id.tv_opencard_right).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("￥499.0", ((TextView) confirm.findViewById(R.id.dialog_opencard_price)).getText().toString());
		confirm.findViewById(R.id.dialog_opencard_ok).performClick();
		// For user 1 the confirmation leads to an alert dialog. Its positive button starts the
		// PaymentStandIn payment, which ends with the 支付未完成 toast.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// The payment request carries the price without the ￥ sign, as total_fee="499.0".
		assertTrue(PaymentStandIn.getLastRequest().contains("total_fee=\"499.0\""));

		// DetailedActivity is set up only to check that its layout holds the gv_opencard grid.
		DetailedActivity detailed = Robolectric.buildActivity(DetailedActivity.class).setup().get();
		assertNotNull(detailed.findViewById(R.id.gv_opencard));
	}

	@Test
	public void searchWithNoMatchThenAMatchShowsTheGyms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_ID", 1L);
		FitnessCardActivity gyms = launch(new Intent(app, FitnessCardActivity.class));
		EditText search = (EditText) gyms.findViewById(R.id.et_fitness_middle);
		View results = gyms.findViewById(R.id.show_msg_yesorno);
		ListView list = (ListView) gyms.findViewById(R.id.lv_discount_coupons);
		search.setText("游泳馆");
		gyms.findViewById(R.id.iv_Search).performClick();
		waitFor(() -> "没有该健身房".equals(ShadowToast.getTextOfLatestToast()));
		// With no match the results view is GONE, and a later match makes it VISIBLE again.
		assertEquals(View.GONE, results.getVisibility());

		search.setText("瑜伽");
		gyms.findViewById(R.id.iv_Search).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, results.getVisibility());
	}

	@Test
	public void detailsLeftWhileLoadingLoadOnReturn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessCardDetailsActivity.class);
		// The details screen is opened directly, with "2" passed under "result".
		intent.putExtra("result", "2");
		ActivityController<FitnessCardDetailsActivity> details;
		// While the server's monitor is held it cannot answer, so the screen is created, paused
		// and stopped with its request still pending.
		synchronized (server) { // the server answers only after the screen has been left
			details = Robolectric.buildActivity(FitnessCardDetailsActivity.class, intent).setup();
			details.pause().stop();
		}
		// After the lock is released, the sleep gives the request time to be answered while the
		// screen is stopped. Idling then delivers that answer.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// After returning, the name must appear, whether or not the answer delivered while stopped
		// reached the screen.
		details.restart().start().resume();
		TextView name = (TextView) details.get().findViewById(R.id.tv_fitness_details_name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("阳光瑜伽馆", name.getText().toString());
	}

	@Test
	public void cardPaidFromACoveringBalance() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_ID", 3L); // balance 300
		OpenCardActivity open = launch(new Intent(app, OpenCardActivity.class));
		GridView kinds = (GridView) open.findViewById(R.id.gv_opencard);
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		// The 月卡 costs 199, within user 3's balance of 300, so the order is paid from the balance.
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.tv_item_opencard).performClick(); // 月卡 199
		double before = balance(3);
		open.findViewById(R.id.tv_opencard_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_opencard_ok).performClick();
		Intent success = nextStarted();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		// PaySuccessActivity receives the amount as the string "199.0".
		assertEquals("199.0", success.getStringExtra("result"));
		// The balance drops by exactly the price, for example 300 to 101, within a 0.001 tolerance
		// for double arithmetic.
		assertEquals(before - 199, balance(3), 0.001);
	}
}
