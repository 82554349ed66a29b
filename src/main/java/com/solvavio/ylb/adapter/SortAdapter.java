package com.solvavio.ylb.adapter;

import android.content.Context;

import com.solvavio.ylb.util.ChooseApartmentItem;

import java.util.List;

/**
 * 选择小区（ChooseXiaoquActivity）：与 ChooseBiotopeAdapter 同一列表（item_choose_biotope，
 * 按拼音首字母分组，与 SideBar 的字母对应）。
 */
public class SortAdapter extends ChooseBiotopeAdapter {

	/**
	 * Passes both arguments through unchanged; all behaviour is ChooseBiotopeAdapter's.
	 */
	public SortAdapter(Context mContext, List<ChooseApartmentItem> list) {
		super(mContext, list);
	}
}
