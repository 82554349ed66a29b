package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;

import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.util.ToolUtil;

import java.math.BigDecimal;

/**
 * 微信支付：PayWxMain 用调用者的订单号、金额、描述、类型组成支付请求交给微信，
 * 付款成功进支付成功页，未付款提示"支付未完成"。
 */
public class PayWxActivity extends Activity {

	/**
	 * @param activity 发起支付的页面
	 * @param orderNo 订单号
	 * @param money 金额（元，如 "12.50"）
	 * @param body 商品描述
	 * @param type 类型（附加数据）
	 */
	public void PayWxMain(Activity activity, String orderNo, String money, String body, String type) {
		int fen;// 微信的金额以分计
		try {
			// Yuan to fen: "12.50" gives 1250. intValue drops anything below a fen. Text that is
			// not a number is caught below and ends with a toast.
			fen = new BigDecimal(money).movePointRight(2).intValue();
		} catch (NumberFormatException e) {
			ToolUtil.showToast(activity, "金额有误");
			return;
		}
		String request = "out_trade_no=" + orderNo + "&total_fee=" + fen + "&body=" + body + "&attach=" + type;
		// On success the original yuan string, not the fen value, is passed to PaySuccessActivity
		// under "result".
		if (PaymentStandIn.pay(PaymentStandIn.WECHAT, request)) {
			Intent intent = new Intent(activity, PaySuccessActivity.class);
			intent.putExtra("result", money);
			activity.startActivity(intent);
		} else {
			ToolUtil.showToast(activity, "支付未完成");
		}
	}
}
