/*
 * Holds one product line inside an order: shopName, goodName and goodPrice strings and an int
 * goodNum, each with a getter and setter. goodPrice is text, so a line total from goodPrice and
 * goodNum needs parsing first.
 */
package com.solvavio.ylb.bean;

/**
 * 订单中的一件商品
 */
public class OrderGoodBean {
	private String shopName;
	private String goodName;
	private String goodPrice;
	private int goodNum;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}
}
