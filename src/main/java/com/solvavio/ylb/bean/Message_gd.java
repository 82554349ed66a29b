/*
 * Wraps one gdurl string with a getter and setter.
 */
package com.solvavio.ylb.bean;

/**
 * 消息页图片
 */
public class Message_gd {
	private String gdurl;

	public String getGdurl() {
		return gdurl;
	}

	public void setGdurl(String gdurl) {
		this.gdurl = gdurl;
	}
}
