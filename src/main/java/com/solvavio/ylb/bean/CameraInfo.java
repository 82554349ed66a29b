/*
 * Mutable holder for payment details taken from a scan. monery and ordernum are kept as strings,
 * and lifeid and type as ints; nothing is validated, so unset values stay null or zero.
 */
package com.solvavio.ylb.bean;

/**
 * 扫码得到的付款信息
 */
public class CameraInfo {
	private String monery;
	private int lifeid;
	private String ordernum;
	private int type;

	public String getMonery() {
		return monery;
	}

	public void setMonery(String monery) {
		this.monery = monery;
	}

	public int getLifeid() {
		return lifeid;
	}

	public void setLifeid(int lifeid) {
		this.lifeid = lifeid;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setType(int type) {
		this.type = type;
	}
}
