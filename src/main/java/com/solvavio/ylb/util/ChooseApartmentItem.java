/*
 * Plain mutable holder. sortLetters is not computed here: whoever builds the item must set it from
 * the name, otherwise it stays null.
 */
package com.solvavio.ylb.util;

/**
 * 小区列表的一项：小区id、名称、地址，以及按名称拼音得出的首字母（A-Z，其它为 "#"）
 */
public class ChooseApartmentItem {
	private long stateid;
	private String estatename;
	private String estateaddr;
	private String sortLetters;

	public long getStateid() {
		return stateid;
	}

	public void setStateid(long stateid) {
		this.stateid = stateid;
	}

	public String getEstatename() {
		return estatename;
	}

	public void setEstatename(String estatename) {
		this.estatename = estatename;
	}

	public String getEstateaddr() {
		return estateaddr;
	}

	public void setEstateaddr(String estateaddr) {
		this.estateaddr = estateaddr;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
