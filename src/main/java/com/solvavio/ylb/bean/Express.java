/*
 * Pairs an int icon with a name for one courier entry.
 */
package com.solvavio.ylb.bean;

/**
 * 常用快递（图标与名称）
 */
public class Express {
	private int icon;
	private String name;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
