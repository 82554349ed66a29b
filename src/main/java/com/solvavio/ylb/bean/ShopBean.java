/*
 * Holds one store product with an int spid and spname, sppic, spimg and spimg2 strings, each with
 * a getter and setter. Nothing is validated, so fields that are never set keep null, or zero for
 * spid.
 */
package com.solvavio.ylb.bean;

/**
 * 便利店 / 小吃商品
 */
public class ShopBean {
	private int spid;
	private String spname;
	private String sppic;
	private String spimg;
	private String spimg2;

	public int getSpid() {
		return spid;
	}

	public void setSpid(int spid) {
		this.spid = spid;
	}

	public String getSpname() {
		return spname;
	}

	public void setSpname(String spname) {
		this.spname = spname;
	}

	public String getSppic() {
		return sppic;
	}

	public void setSppic(String sppic) {
		this.sppic = sppic;
	}

	public String getSpimg() {
		return spimg;
	}

	public void setSpimg(String spimg) {
		this.spimg = spimg;
	}

	public String getSpimg2() {
		return spimg2;
	}

	public void setSpimg2(String spimg2) {
		this.spimg2 = spimg2;
	}
}
