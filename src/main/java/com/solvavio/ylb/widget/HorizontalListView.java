/*
 * Lays out an adapter's views in one row and scrolls them sideways. A view is created for every
 * item and kept as a child, so onMeasure first syncs the children with the adapter. onLayout then
 * places them end to end, shifted left by mScrollPos. Drags and flings pass through a
 * GestureDetector into scrollContentTo, which clamps the offset to 0..mMaxScroll and moves the
 * existing children without a new layout. A confirmed tap is matched to the child under it and
 * reported through performItemClick.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表（分类条）：子项从左到右排开，左右拖动或甩动滚动，点击子项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollPos; // 内容左移的像素
	/**
	 * Largest allowed offset, set in onLayout as the content width minus the visible width and
	 * never below 0.
	 */
	private int mMaxScroll;
	/**
	 * Drives fling animation; mFlingStep reads a new position from it on each posted run.
	 */
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final Rect mRect = new Rect();

	/**
	 * Any data change asks for a new measure, and the measure rebuilds the children from the
	 * adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	/**
	 * Reposts itself while the scroller is still moving, applying each new x; it stops once
	 * computeScrollOffset returns false.
	 */
	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollContentTo(mScroller.getCurrX());
				post(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling so the content follows the finger.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Keeps a parent, such as a vertical scroller, from taking over the gesture
					// once a horizontal drag starts.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which raises the offset and
				// brings content further right into view.
				scrollContentTo(mScrollPos + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling has negative velocityX but should
				// raise the offset; the scroller is bounded to 0..mMaxScroll.
				mScroller.fling(mScrollPos, 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
				post(mFlingStep);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The child index equals the adapter position because syncChildren keeps one child
				// per item, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mRect);
					if (mRect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped so that the next measure builds views from the new adapter, and
		// scrolling restarts at the left edge.
		removeAllViewsInLayout();
		mScrollPos = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到让第 position 项靠左显示。 */
	@Override
	public void setSelection(int position) {
		// Only positions that have a child are handled; the offset moves so that the child's left
		// edge meets the left padding, then it is clamped.
		if (position >= 0 && position < getChildCount()) {
			scrollContentTo(mScrollPos + getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	/** 按适配器当前数据取子项，旧子项作 convertView 复用。 */
	private void syncChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			// The existing child is offered for reuse; if the adapter returns a different view,
			// that view replaces the old one at the same index.
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// MATCH_PARENT is negative, so an item given these defaults has its height
					// measured against childHeightSpec, like any height that is not fixed.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, lp, true);
			}
		}
		if (getChildCount() > count) {
			// Children left over from a larger data set are removed from the end.
			removeViewsInLayout(count, getChildCount() - count);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		syncChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Children may be at most as tall as the space inside the padding, or unlimited when the
		// parent sets no height limit.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(heightSize, 0), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed size is imposed exactly; other widths are measured
			// unconstrained, so items keep their natural width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the view wraps its tallest child plus padding within the
		// parent's limit; the width is whatever the parent offers.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// For example, children totalling 900 px in a 600 px view with no padding give mMaxScroll
		// 300.
		mMaxScroll = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		// If the data shrank, the old offset is pulled back into the new range.
		mScrollPos = Math.min(mScrollPos, mMaxScroll);
		int x = getPaddingLeft() - mScrollPos;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void scrollContentTo(int pos) {
		pos = Math.max(0, Math.min(pos, mMaxScroll));
		// Children move opposite to the offset change: scrolling from 100 to 150 gives a delta of
		// -50, shifting every child 50 px left.
		int delta = mScrollPos - pos;
		if (delta != 0) {
			mScrollPos = pos;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 子项照常收到触摸，手势另交给 GestureDetector 处理滚动与点击
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector gets every event, whatever the children returned, so scrolling also works
		// over children that consume touches.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the fling loop from reposting after the view leaves the window.
		removeCallbacks(mFlingStep);
		super.onDetachedFromWindow();
	}
}
