/*
 * Holds one fitness card that can be opened: a long id, descs text and price as a double, each
 * with a getter and setter.
 */
package com.solvavio.ylb.bean;

/**
 * 可开的健身卡
 */
public class OpenCardInfo {
	private long id;
	private String descs;
	private double price;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
