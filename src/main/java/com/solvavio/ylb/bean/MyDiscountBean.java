/*
 * Holds one cash coupon: ordernum, price, note and tradename as strings and an int state, each
 * with a getter and setter. The price stays text, so formatting is up to the reader, and state
 * holds whatever integer code it is given.
 */
package com.solvavio.ylb.bean;

/**
 * 现金券
 */
public class MyDiscountBean {
	private String ordernum;
	private String price;
	private String note;
	private String tradename;
	private int state;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTradename() {
		return tradename;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
