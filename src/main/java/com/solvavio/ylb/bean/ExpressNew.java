/*
 * Holds one parcel record: a long id, courier name, recipient phone and name, tracking num, int
 * state, position, time and image URL. It implements Serializable so a whole instance can be put
 * into a Bundle and read back on another screen.
 */
package com.solvavio.ylb.bean;

import java.io.Serializable;

/**
 * 我的包裹一条；整个对象经 Bundle 传给 ExpressDetails
 */
public class ExpressNew implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable after fields change. Without it, Java derives
	 * the id from the class shape, and a mismatch makes deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String expressName;
	private String recPhone;
	private String recName;
	private String num;
	private int state;
	private String position;
	private String time;
	private String imageUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public void setRecPhone(String recPhone) {
		this.recPhone = recPhone;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
