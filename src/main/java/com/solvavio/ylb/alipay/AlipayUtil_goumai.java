package com.solvavio.ylb.alipay;

import android.content.Context;

import com.solvavio.paystub.PaymentStandIn;

/**
 * 支付宝支付（购物车、扫码付款、预约券）：支付请求带上调用者的通知地址和类型；
 * 付款成功进支付成功页，显示实付金额，有折扣说明时一并显示原价。未付款提示"支付未完成"。
 */
public class AlipayUtil_goumai {

	/**
	 * @param subject 商品名称
	 * @param price 实付金额（元）
	 * @param body 商品描述
	 * @param orderNo 订单号
	 * @param notifyUrl 支付宝通知服务器的地址
	 * @param type 支付类型
	 * @param total 原价（可为空）
	 * @param counts 折扣说明（可为空）
	 */
	public AlipayUtil_goumai(Context context, String subject, String price, String body, String orderNo,
			String notifyUrl, int type, String total, String counts) {
		// This extends the common request, so the two extra keys always come after total_fee.
		String request = AlipayUtil.orderInfo(subject, price, body, orderNo) + "&notify_url=\"" + notifyUrl
				+ "\"&payment_type=\"" + type + "\"";
		boolean paid = PaymentStandIn.pay(PaymentStandIn.ALIPAY, request);
		// With no original price (null or empty), the paid amount shows in its place. Example:
		// total "20" and price "15" show 20 and 15.
		String result = total == null || total.equals("") ? price : total;
		AlipayUtil.showResult(context, paid, result, price, counts);
	}
}
