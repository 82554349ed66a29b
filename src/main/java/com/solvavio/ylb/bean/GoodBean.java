/*
 * Holds one confirmed-order product: shopUrl, name, nowPrice and oldPrice as doubles, and buyNum.
 * buyNum is the only field with a setter, so it is the only value that can change after loading.
 */
package com.solvavio.ylb.bean;

/**
 * 确认订单中的一件商品
 */
public class GoodBean {
	private String shopUrl;
	private String name;
	private double nowPrice;
	private double oldPrice;
	private int buyNum;

	public String getShopUrl() {
		return shopUrl;
	}

	public String getName() {
		return name;
	}

	public double getNowPrice() {
		return nowPrice;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
}
