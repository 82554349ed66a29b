/*
 * Building an AlipayUtil runs the whole payment in the constructor. It turns the caller's order
 * number, subject, body and amount into a request string, passes it to PaymentStandIn.pay, and
 * hands the boolean outcome to showResult, which either toasts or opens PaySuccessActivity.
 * orderInfo and showResult are package-level statics that AlipayUtil_goumai reuses.
 */
package com.solvavio.ylb.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.activity.PaySuccessActivity;
import com.solvavio.ylb.util.ToolUtil;

/**
 * 支付宝支付（充值、健身卡）：用调用者的订单号、金额、标题、描述组成支付请求交给支付宝，
 * 付款成功进支付成功页，未付款提示"支付未完成"、留在原页面。
 */
public class AlipayUtil {

	/**
	 * @param subject 商品名称
	 * @param price 金额（元）
	 * @param body 商品描述
	 * @param orderNo 订单号
	 */
	public AlipayUtil(Context context, String subject, String price, String body, String orderNo) {
		String request = orderInfo(subject, price, body, orderNo);
		boolean paid = PaymentStandIn.pay(PaymentStandIn.ALIPAY, request);
		// The amount is passed as the "result" extra, and the "price" and "counts" extras stay
		// null.
		showResult(context, paid, price, null, null);
	}

	/** 支付宝的订单信息：key="value"，以 & 连接 */
	static String orderInfo(String subject, String price, String body, String orderNo) {
		// Example: orderInfo("Card", "9.90", "Gym", "A1") gives
		// out_trade_no="A1"&subject="Card"&body="Gym"&total_fee="9.90"; a null argument is written
		// as the text null.
		return "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
	}

	/**
	 * 付款结果：付了进支付成功页（"result" 原价/金额，"price" 实付，"counts" 说明，同各调用者的成功页），
	 * 没付提示"支付未完成"。
	 */
	static void showResult(Context context, boolean paid, String result, String price, String counts) {
		if (!paid) {
			ToolUtil.showToast(context, "支付未完成");
			return;
		}
		Intent intent = new Intent(context, PaySuccessActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("price", price);
		intent.putExtra("counts", counts);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
