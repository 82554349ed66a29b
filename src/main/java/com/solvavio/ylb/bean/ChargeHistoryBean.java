/*
 * Holds one history entry's type and state codes, money as a double and time as a string, with
 * getters only.
 */
package com.solvavio.ylb.bean;

/**
 * 充值 / 提现记录一条
 */
public class ChargeHistoryBean {
	private int type;
	private double money;
	private int state;
	private String time;

	public int getType() {
		return type;
	}

	public double getMoney() {
		return money;
	}

	public int getState() {
		return state;
	}

	public String getTime() {
		return time;
	}
}
