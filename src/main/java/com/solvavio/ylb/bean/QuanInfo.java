/*
 * Holds one coupon: an int state and describe, num, times, neighboursname and direction strings,
 * with getters only. It is Serializable so a whole instance fits in a Bundle.
 */
package com.solvavio.ylb.bean;

import java.io.Serializable;

/**
 * 优惠券（ToolJson 按字段名填充）；整个对象经 Bundle 传给 QuanCentonActivity
 */
public class QuanInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int state;
	private String describe;
	private String num;
	private String times;
	private String neighboursname;
	private String direction;

	public int getState() {
		return state;
	}

	public String getDescribe() {
		return describe;
	}

	public String getNum() {
		return num;
	}

	public String getTimes() {
		return times;
	}

	public String getNeighboursname() {
		return neighboursname;
	}

	public String getDirection() {
		return direction;
	}
}
