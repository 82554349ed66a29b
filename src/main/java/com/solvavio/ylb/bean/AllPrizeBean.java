/*
 * Holds one prize record's name, content and time, exposed through getters only.
 */
package com.solvavio.ylb.bean;

/**
 * 转盘页的中奖记录一条（ToolJson 按字段名填充，LuckyRollerAdapter 显示）
 */
public class AllPrizeBean {
	private String name;
	private String content;
	private String time;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
