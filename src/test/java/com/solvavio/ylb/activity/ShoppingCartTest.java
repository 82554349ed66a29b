/*
 * Checks the cart screen, ordering, paying and the success screen, filling the cart through
 * ConvenienceStoreTest's login, cartWith, openCart and cartNames helpers. Paying goes through
 * PaymentStandIn, which the tests expect to answer unpaid unless setPaid(true) was called. The one
 * test that sets it resets it in finally, so later tests see unpaid again. Totals are read from
 * TextViews as doubles and compared within 0.001.
 */
package com.solvavio.ylb.activity;

import static com.solvavio.ylb.activity.ConvenienceStoreTest.cartNames;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.cartWith;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.login;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.openCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cart and checkout — MyShoppingCartActivity, pay through AlipayUtil_goumai (payment stand-in),
 * PaySuccessActivity. Goods reach the cart through the store (helpers from ConvenienceStoreTest).
 */
public class ShoppingCartTest extends AppTest {

	/**
	 * Parses a TextView's text as a double; text that is not a number throws
	 * NumberFormatException.
	 */
	private static double shown(View view, int id) {
		return Double.parseDouble(((TextView) view.findViewById(id)).getText().toString());
	}

	/** Taps pay now and confirms the dialog it asks. */
	private static void pay(MyShoppingCartActivity cart) throws Exception {
		cart.findViewById(R.id.btn_immediate_pay).performClick();
		// The confirmation dialog can appear later, so the helper waits until one exists before
		// clicking its positive button.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ordersTheCartAndPays() throws Exception {
		login();
		MyShoppingCartActivity cart = cartWith("矿泉水");
		cart.findViewById(R.id.btn_immediate_orders).performClick();
		// Waits for the popup holding the ok button, not just any dialog, since other dialogs may
		// be the latest while the order is sent.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_cart_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.tv_pop_cart_ok).performClick();
		assertTrue(cart.isFinishing());

		// Reopens the cart with types 1 to check the order emptied it; ordering an empty cart then
		// only shows a toast.
		Intent again = new Intent(RuntimeEnvironment.getApplication(), MyShoppingCartActivity.class).putExtra("types", 1);
		MyShoppingCartActivity empty = openCart(again);
		assertEquals("", cartNames(empty));
		empty.findViewById(R.id.btn_immediate_orders).performClick();
		assertEquals("暂无商品", ShadowToast.getTextOfLatestToast());

		PaymentStandIn.setPaid(true);
		try {
			cart = cartWith("可乐");
			// The total read before paying is the expected price on the success screen and in its
			// no-discount line.
			String total = ((TextView) cart.findViewById(R.id.txt_cart_text)).getText().toString();
			pay(cart);
			Intent success = nextStarted();
			assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
			PaySuccessActivity paid = launch(success);
			assertEquals(Double.parseDouble(total), shown(paid.getWindow().getDecorView(), R.id.pay_success_price), 0.001);
			assertEquals("无优惠(原价:" + total + "元)",
					((TextView) paid.findViewById(R.id.pay_success_toast)).getText().toString());

			// finish, the back icon and the back key each go home in a fresh task, old screens cleared
			paid.findViewById(R.id.pay_success_finish).performClick();
			assertHomeInNewTask(nextStarted());
			// Each launch(success) creates a new success screen, so each of the three exits is
			// checked on a fresh activity.
			launch(success).findViewById(R.id.btn_back).performClick();
			assertHomeInNewTask(nextStarted());
			launch(success).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertHomeInNewTask(nextStarted());
		} finally {
			PaymentStandIn.setPaid(false);
		}
	}

	/** Home in a new, cleared task: no earlier screen left under it. */
	static void assertHomeInNewTask(Intent home) {
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Masks the flags, so extra flags are allowed but both NEW_TASK and CLEAR_TASK must be
		// set.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, home.getFlags() & flags);
	}

	/** Rule: the total shown is the sum of price x count over the cart's goods, and follows + and -. */
	@Test
	public void totalIsPriceTimesCountAndFollowsPlusMinus() throws Exception {
		login();
		MyShoppingCartActivity cart = cartWith("可乐", "橙汁");
		GridView grid = (GridView) cart.findViewById(R.id.my_gridView);
		ListAdapter rows = grid.getAdapter();
		double sum = 0;
		View cola = null, juice = null;
		// Builds each row view from the adapter and sums price times count; the rows named 可乐 and
		// 橙汁 are kept for the clicks below.
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, grid);
			sum += shown(row, R.id.gridview_price) * shown(row, R.id.food_buy_num);
			String name = ((TextView) row.findViewById(R.id.gridview_text)).getText().toString();
			cola = name.equals("可乐") ? row : cola;
			juice = name.equals("橙汁") ? row : juice;
		}
		assertEquals(sum, shown(cart.getWindow().getDecorView(), R.id.txt_cart_text), 0.001);

		cola.findViewById(R.id.food_add).performClick();
		// One more cola must raise the total by 3.5, the cola's unit price in the test data.
		assertEquals(sum + 3.5, shown(cart.getWindow().getDecorView(), R.id.txt_cart_text), 0.001);
		int count = rows.getCount();
		// The juice row starts at one item, so minus removes the row, lowers the total by 5 and
		// drops the adapter count by one.
		juice.findViewById(R.id.food_reduce).performClick();
		assertEquals(sum + 3.5 - 5, shown(cart.getWindow().getDecorView(), R.id.txt_cart_text), 0.001);
		assertEquals(count - 1, rows.getCount());
	}

	/** Rule: the payment stand-in answers unpaid — no success screen, and the server's isPayGoods says not paid. */
	@Test
	public void payAnswersUnpaid() throws Exception {
		login();
		MyShoppingCartActivity cart = cartWith("橙汁");
		pay(cart);
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// No activity may start after an unpaid answer, so the success screen never opens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		String order = PaymentStandIn.getLastRequest().replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1");
		URL isPaid = new URL(Const.isPayGoods(order, SharedPreferencesUtils.getUserId(cart)));
		try (Scanner answer = new Scanner(isPaid.openStream(), "UTF-8")) {
			// The test takes mark 2 from isPayGoods to mean the order is not paid.
			assertEquals(2, new JSONObject(answer.useDelimiter("\\A").next()).getInt("mark"));
		}
	}
}
