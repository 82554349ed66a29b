/*
 * Holds one list entry with an int lifeid, an image string and context text, each with a getter
 * and setter.
 */
package com.solvavio.ylb.bean;

/**
 * 爱生活列表一项
 */
public class LoveLifeBean {
	private int lifeid;
	private String img;
	private String context;

	public int getLifeid() {
		return lifeid;
	}

	public void setLifeid(int lifeid) {
		this.lifeid = lifeid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
