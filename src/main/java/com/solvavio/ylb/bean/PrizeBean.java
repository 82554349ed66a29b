/*
 * Holds one prize pool entry: int id and cont, and name, img, pic and addr strings, exposed
 * through getters only.
 */
package com.solvavio.ylb.bean;

/**
 * 奖品池一项（ToolJson 按字段名填充）
 */
public class PrizeBean {
	private int id;
	private String name;
	private String img;
	private String pic;
	private String addr;
	private int cont;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getPic() {
		return pic;
	}

	public String getAddr() {
		return addr;
	}

	public int getCont() {
		return cont;
	}
}
