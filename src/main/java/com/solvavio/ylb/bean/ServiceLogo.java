/*
 * Pairs an int icon with a name for one home page service entry.
 */
package com.solvavio.ylb.bean;

/**
 * 首页服务图标（AppAdapter 显示）
 */
public class ServiceLogo {
	private int icon;
	private String name;

	public int getIcon() {
		return icon;
	}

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
