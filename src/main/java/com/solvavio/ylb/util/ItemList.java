/*
 * Holds a list of ChooseApartmentItem that starts empty; setList stores the given list object
 * itself, so it is shared with the caller, not copied.
 */
package com.solvavio.ylb.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组小区（首页选择列表的一行里嵌的小区列表）
 */
public class ItemList {
	private List<ChooseApartmentItem> list = new ArrayList<ChooseApartmentItem>();

	public List<ChooseApartmentItem> getList() {
		return list;
	}

	public void setList(List<ChooseApartmentItem> list) {
		this.list = list;
	}
}
