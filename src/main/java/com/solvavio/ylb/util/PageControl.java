/*
 * Fills a container with one ImageView per page and marks the current page by switching each dot
 * between the focused and normal drawables; the constructor highlights page 0.
 */
package com.solvavio.ylb.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvavio.ylb.R;

/**
 * 广告轮播下方的圆点指示器
 */
public class PageControl {
	private final ImageView[] dots;

	/**
	 * @param context 上下文
	 * @param layout  放圆点的容器（先清空）
	 * @param count   页数
	 */
	public PageControl(Context context, LinearLayout layout, int count) {
		layout.removeAllViews();
		// A negative count is treated as zero, which gives no dots and makes selectPage do
		// nothing.
		dots = new ImageView[Math.max(count, 0)];
		// Converts 4 dp of margin on each side to pixels; at density 2.0 that is 8 px.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			layout.addView(dot);
			dots[i] = dot;
		}
		selectPage(0);
	}

	/** 选中第 page 页：该圆点高亮，其余普通；超出范围的页号取模 */
	public void selectPage(int page) {
		if (dots.length == 0) {
			return;
		}
		// The double modulo keeps the index non-negative: with 3 dots, page 4 gives 1 and page -1
		// gives 2.
		int current = ((page % dots.length) + dots.length) % dots.length;
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == current ? R.drawable.dot_focused
					: R.drawable.dot_normal);
		}
	}
}
