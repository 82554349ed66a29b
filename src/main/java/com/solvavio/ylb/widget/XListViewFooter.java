/*
 * A LinearLayout holding the inflated footer layout, driven by XListView through package-private
 * methods. setState shows either a hint text for the normal and ready states or a progress bar
 * while loading. The distance the footer is pulled up is stored as the content view's bottom
 * margin, and hide collapses the content to height 0 while the footer stays in the list.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;

/**
 * 列表底部的“查看更多”（布局 xlistview_footer）。单独用时作 ListView 的 footer，点击由调用方处理；
 * 在 XListView 里随上拉显示“松开载入更多”，加载时显示进度条。
 */
public class XListViewFooter extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private final View mContentView;
	private final View mProgressBar;
	private final TextView mHintView;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	void setState(int state) {
		// Both views are hidden first and exactly one is shown again, so a state value other than
		// ready or loading displays the normal hint.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** 上拉时把内容往上顶：底边距即上拉的距离。 */
	void setBottomMargin(int height) {
		// A negative height leaves the previous margin in place rather than clamping it to zero.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** 收起（高度 0），不再可见。 */
	void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Height 0 collapses the content but keeps the footer row in the list, so show can bring
		// it back without re-adding it.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// WRAP_CONTENT restores the layout's own height after hide.
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
