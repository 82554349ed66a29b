/*
 * Places orders directly on the test server by opening Const.makeSureBuy's address and reading the
 * new order number from the JSON "values" field. It then drives OrderAcivity and OrderInfoActivity
 * over those orders. The first test confirms the order from its row, waits for the reloaded list
 * to show it ended, checks the pay tab's filter and checks the detail screen. The second test
 * first confirms the order on the server through Const.sureVerfiy so the in-app confirm is
 * refused. It then swaps Const.SURE_VERFIY for an unreachable address, restored in finally, and in
 * both cases requires that no dialog is left showing.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Orders — my orders list a new order as waiting for confirmation; its confirm action
 * (sureVerfiy) makes the list reload it as ended; the "to pay" tab filters; the order's detail
 * screen shows it.
 */
public class OrderTest extends AppTest {

	@Test
	public void confirmingAnOrderEndsItInListAndDetail() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 1L);
		// an order placed as the cart screen places it
		InputStream in = new URL(Const.makeSureBuy("13800000000", "3-502", "2,1;1,4", 1, 1, 1)).openStream();
		// The "\\A" delimiter makes Scanner return the whole answer as a single token, which is
		// then parsed as JSON.
		String num = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("values");

		OrderAcivity orders = launch(new Intent(RuntimeEnvironment.getApplication(), OrderAcivity.class));
		ListView list = (ListView) orders.findViewById(R.id.lst_order);
		// The newest order is expected as the first row once the list has any rows.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：" + num, text(row, R.id.txt_item_order_code));
		assertEquals("待确认", text(row, R.id.txt_item_order_state));
		// The list shows the total without a trailing zero, while the detail screen at 441 shows
		// two decimals.
		assertEquals("￥10.5", text(row, R.id.txt_item_order_total));

		// For an order waiting for confirmation, this row button confirms it.
		row.findViewById(R.id.btn_item_order_comment_or_pay).performClick();
		// Each poll builds row 0 again from the current adapter, so the reloaded data is read and
		// not the row view made before the click.
		waitFor(() -> "已结束".equals(text(list.getAdapter().getView(0, null, list), R.id.txt_item_order_state)));

		orders.findViewById(R.id.radio_order_pay).performClick();
		waitFor(() -> list.getCount() > 0 && "待付款".equals(text(list.getAdapter().getView(0, null, list), R.id.txt_item_order_state)));
		// Every row on the pay tab must be waiting for payment, not only the first.
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals("待付款", text(list.getAdapter().getView(i, null, list), R.id.txt_item_order_state));
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("mergeOrderNum", num);
		OrderInfoActivity info = launch(intent);
		// The detail screen fills its texts after its answer, so its state text being non-empty is
		// what the wait uses.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.txt_order_info_state).length() > 0);
		View v = info.getWindow().getDecorView();
		assertEquals("已结束", text(v, R.id.txt_order_info_state));
		assertEquals("货到付款", text(v, R.id.txt_order_info_pay_type));
		assertEquals("3-502", text(v, R.id.txt_order_info_people_address));
		assertEquals("共3件商品，合计：￥10.50", text(v, R.id.txt_order_info_total));
		// The order was placed with two goods lines, and the detail list shows one row for each.
		assertEquals(2, ((ListView) v.findViewById(R.id.lst_order_info_goods)).getCount());
	}

	/** The list still shows an order confirmed meanwhile (on the server): confirming it is refused, or fails, and the screen is free again. */
	@Test
	public void refusedConfirmClosesTheProgressDialog() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 1L);
		String num = new JSONObject(new Scanner(new URL(Const.makeSureBuy("13800000000", "3-502", "1,1", 1, 1, 1)).openStream(), "UTF-8")
				.useDelimiter("\\A").next()).getString("values");
		OrderAcivity orders = launch(new Intent(RuntimeEnvironment.getApplication(), OrderAcivity.class));
		ListView list = (ListView) orders.findViewById(R.id.lst_order);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：" + num, text(row, R.id.txt_item_order_code));
		// Confirms the order on the server only. The row built at 454 still shows it as waiting,
		// so the click below sends a confirm the server refuses.
		new URL(Const.sureVerfiy(num, 1)).openStream().close();

		row.findViewById(R.id.btn_item_order_comment_or_pay).performClick();
		waitFor(() -> "该订单不能确认".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the progress dialog opened by the confirm, and the refusal must
		// close it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String given = Const.SURE_VERFIY;
		Const.SURE_VERFIY = unreachable(given); // the confirm gets no answer
		try {
			row.findViewById(R.id.btn_item_order_comment_or_pay).performClick();
			waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Const.SURE_VERFIY = given;
		}
	}

	/**
	 * The id must name a TextView under parent, or the cast or the null view fails the test.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
