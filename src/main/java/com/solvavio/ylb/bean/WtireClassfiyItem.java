/*
 * Wraps one classname string, which WritePopAdapter shows as a row.
 */
package com.solvavio.ylb.bean;

/**
 * 发帖分类弹窗一项（WritePopAdapter 显示）
 */
public class WtireClassfiyItem {
	private String classname;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}
