/*
 * Holds one cart line: int spid and spnum, and spname, sppic and spimg strings, each with a getter
 * and setter. spnum is stored as given, including zero or negative values, and a fresh instance
 * starts at zero.
 */
package com.solvavio.ylb.bean;

/**
 * 购物车商品
 */
public class ShopCarBean {
	private int spid;
	private String spname;
	private String sppic;
	private String spimg;
	private int spnum;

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

	public int getSpnum() {
		return spnum;
	}

	public void setSpnum(int spnum) {
		this.spnum = spnum;
	}
}
