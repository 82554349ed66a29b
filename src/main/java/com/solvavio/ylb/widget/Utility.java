/*
 * Static helpers that measure every adapter row offscreen and write the summed height, or the
 * widest row's width, into a list's LayoutParams so the list shows all rows without scrolling
 * itself. Each call builds every row through getView with no recycled view, so its cost grows with
 * the item count. They must be called after the adapter is set and again whenever its data
 * changes; with no adapter they do nothing.
 */
package com.solvavio.ylb.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按子项大小设置 ListView / GridView 的高或宽，用于放在 ScrollView 或 PopupWindow 里的列表。
 */
public class Utility {

	/**
	 * 把 ListView 的高度设为所有行高之和加分隔线，列表随之显示全部行。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Uses the list's laid-out width exactly when it is known; before the first layout rows
		// are measured at their natural width, so rows whose text wraps can end up a different
		// height than the list later gives them.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row each time; nothing is reused
			// between iterations.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = getParams(listView);
		// Dividers sit only between rows, hence count − 1: three 40 px rows with a 1 px divider
		// and no padding give 122; max(0, …) keeps an empty adapter from subtracting a divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 把 ListView 的宽度设为最宽一行的宽度，例如弹出的小菜单只占文字所需的宽。
	 */
	public static void setListViewWidthBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int maxWidth = 0;
		// Both dimensions unspecified, so each row reports the width its content wants rather than
		// the list's width.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(unspecified, unspecified);
			maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
		}
		ViewGroup.LayoutParams params = getParams(listView);
		params.width = maxWidth + listView.getPaddingLeft() + listView.getPaddingRight();
		listView.setLayoutParams(params);
	}

	/**
	 * 按列数 numColumns 算出 GridView 的行数，把高度设为各行最高子项之和加行距。
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		// A zero or negative column count returns early, which also keeps the column-width
		// division below from dividing by zero.
		if (adapter == null || numColumns <= 0) {
			return;
		}
		int count = adapter.getCount();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		if (gridView.getWidth() > 0) {
			// Width 320, padding 10 and 10, spacing 5 and 3 columns gives (320 − 20 − 10) / 3 = 96
			// after integer division.
			int columnWidth = (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
					- gridView.getHorizontalSpacing() * (numColumns - 1)) / numColumns;
			widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0), View.MeasureSpec.EXACTLY);
		}
		int totalHeight = 0;
		int rows = 0;
		// One pass per row of numColumns items, the last row possibly partial: 7 items in 3
		// columns give rows of 3, 3 and 1, and each row's height is its tallest item.
		for (int row = 0; row * numColumns < count; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
			rows++;
		}
		ViewGroup.LayoutParams params = getParams(gridView);
		// Vertical spacing is added only between rows, so 3 rows of 100 px with 8 px spacing and
		// no padding give 316.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	/**
	 * Falls back to MATCH_PARENT by WRAP_CONTENT when the view has no params yet; callers then
	 * overwrite only the one dimension they compute.
	 */
	private static ViewGroup.LayoutParams getParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}
}
