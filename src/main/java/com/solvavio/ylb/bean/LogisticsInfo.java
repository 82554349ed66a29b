/*
 * Mutable holder for one tracking step: a date string, a time string and the info text, with no
 * parsing of the date or time.
 */
package com.solvavio.ylb.bean;

/**
 * 物流信息一条
 */
public class LogisticsInfo {
	private String date;
	private String time;
	private String info;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
