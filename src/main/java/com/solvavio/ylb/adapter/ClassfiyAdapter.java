package com.solvavio.ylb.adapter;

import android.content.Context;

import java.util.List;

/**
 * 便利店、小吃的分类横条：与 HorizontalAdapter 同一件事（横向分类名，选中项高亮）。
 */
public class ClassfiyAdapter extends HorizontalAdapter {

	/**
	 * Adds nothing of its own; all behaviour comes from HorizontalAdapter.
	 */
	public ClassfiyAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
