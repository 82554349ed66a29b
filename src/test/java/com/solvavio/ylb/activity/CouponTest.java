/*
 * Walks the coupon screens and top-up with user id 1 saved: the cash coupon list and the coupon
 * list load from the server, a coupon row opens its detail, and the top-up screen refuses 0, then
 * pays 20 through WeChat and then Alipay. PaymentStandIn keeps the last request sent, so each
 * payment's amount can be checked after the "unfinished" toast.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons and top-up — cash coupons and coupons listed from the server, a coupon's detail;
 * a top-up checks the amount, then places an order and hands it to WeChat / Alipay, which answer
 * unpaid.
 */
public class CouponTest extends AppTest {

	@Test
	public void couponsListedAndTopUpAnsweredUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The lists below are requested for the user id saved here.
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_ID", 1L);

		DeductionVolumeActivity cash = launch(new Intent(app, DeductionVolumeActivity.class));
		ListView cashList = (ListView) cash.findViewById(R.id.lv_discount_coupons);
		waitFor(() -> cashList.getAdapter() != null);
		assertEquals(3, cashList.getCount());
		View first = cashList.getAdapter().getView(0, null, cashList);
		assertEquals("Q20240001", text(first, R.id.discount_order_number));
		assertEquals("未使用", text(first, R.id.discount_state));

		QuanActivity quans = launch(new Intent(app, QuanActivity.class));
		ListView quanList = (ListView) quans.findViewById(R.id.quan_list);
		waitFor(() -> quanList.getAdapter() != null);
		assertEquals(3, quanList.getCount());
		// The click listener sits on the row view, so clicking the view from getView starts the
		// detail screen for row 2.
		quanList.getAdapter().getView(2, null, quanList).performClick();
		QuanCentonActivity quan = launch(nextStarted());
		View v = quan.getWindow().getDecorView();
		assertEquals("已过期", text(v, R.id.xiangqiang_state));
		assertEquals("干洗10元券", text(v, R.id.xiangqiang_name));
		assertEquals("洁净干洗", text(v, R.id.xiangqiang_zhuname));

		MyselfVoucherActivity topUp = launch(new Intent(app, MyselfVoucherActivity.class));
		EditText money = (EditText) topUp.findViewById(R.id.et_money);
		View sure = topUp.findViewById(R.id.sure_topup);
		money.setText("0");
		sure.performClick();
		// A zero amount is refused with a toast.
		assertEquals("充值金额不能为0！", ShadowToast.getTextOfLatestToast());

		money.setText("20");
		sure.performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// 20 yuan is sent to WeChat in fen: 20 × 100 = 2000.
		assertTrue(PaymentStandIn.getLastRequest().startsWith("wechat:") && PaymentStandIn.getLastRequest().contains("total_fee=2000"));

		// Reset so the wait below cannot match the WeChat toast that is still the latest.
		ShadowToast.reset();
		// Switches the payment method, so the same sure button now goes to Alipay.
		topUp.findViewById(R.id.pay_treasure_to_pay).performClick();
		sure.performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// Alipay gets the same 20 as a quoted two-decimal string.
		assertTrue(PaymentStandIn.getLastRequest().startsWith("alipay:") && PaymentStandIn.getLastRequest().contains("\"20.00\""));
	}

	/**
	 * Text of the TextView with that id under the given view.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
