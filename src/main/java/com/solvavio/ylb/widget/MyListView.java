/*
 * Replaces the height spec with AT_MOST of Integer.MAX_VALUE >> 2, so the list reports the full
 * height of all its rows whatever the parent passed.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 或另一个列表里的 ListView：测量时展开全部行，自身不再滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加一个很大的高度，ListView 就量出所有行的总高
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The >> 2 keeps the size out of the top two bits, which MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
