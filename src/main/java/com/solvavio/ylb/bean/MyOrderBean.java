/*
 * Holds one order: its ordernum, allpic as a double, num and state as ints, and the list of
 * OrderGoodBean items it contains.
 */
package com.solvavio.ylb.bean;

import java.util.List;

/**
 * 我的订单一条，含其商品
 */
public class MyOrderBean {
	private String ordernum;
	private double allpic;
	private int num;
	private int state;
	private List<OrderGoodBean> list;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public double getAllpic() {
		return allpic;
	}

	public void setAllpic(double allpic) {
		this.allpic = allpic;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show in this
	 * order; it is null until setList is called.
	 */
	public List<OrderGoodBean> getList() {
		return list;
	}

	public void setList(List<OrderGoodBean> list) {
		this.list = list;
	}
}
