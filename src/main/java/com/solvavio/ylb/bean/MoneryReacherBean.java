/*
 * Holds one wallet record entirely as strings: ordernum, ctime, money and str. Because money is
 * text, any arithmetic on it needs parsing first, and a null or non-numeric value would fail at
 * that point rather than here.
 */
package com.solvavio.ylb.bean;

/**
 * 钱包充值 / 交易记录一条（MoneryAdapter 显示）
 */
public class MoneryReacherBean {
	private String ordernum;
	private String ctime;
	private String money;
	private String str;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
