/*
 * A ScrollView holding a vertical LinearLayout of equal-height TextViews, where setItems pads the
 * list with offset blank entries at each end so the first and last real items can reach the centre
 * row. The view's height is forced to 2 × offset + 1 rows, so at scroll position y the centre row
 * is y / itemHeight + offset. When a touch ends, settleTask polls the scroll position every 50 ms
 * until it stops moving, snaps to a whole row and reports the selection. Text colours are
 * recomputed on every scroll change, and setOffset must come before setItems because both the
 * padding and the height use it.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，中间一行为选中项，上下各多显示 offset 项。
 * 停止滚动后对齐到最近的一项并回调 OnWheelViewListener。
 */
public class WheelView1 extends ScrollView {
	private static final int COLOR_SELECTED = 0xFF0288CE;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;

	public interface OnWheelViewListener {
		/**
		 * @param selectedIndex 选中项在含上下空白项的列表里的下标，第一项为 offset
		 * @param item          选中项的文字
		 */
		void onSelected(int selectedIndex, String item);
	}

	/**
	 * Sole child of the ScrollView; one TextView per entry of items, in the same order, so child
	 * index equals list index.
	 */
	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	/**
	 * Taken from the first row's measurement in setItems; while it is 0 the fixed height, snapping
	 * and the centre lines are all skipped.
	 */
	private int itemHeight;
	/**
	 * Index into the padded list, so the first real item is offset, not 0.
	 */
	private int selectedIndex = 1;
	private OnWheelViewListener onWheelViewListener;
	private final Paint linePaint = new Paint();
	/**
	 * Scroll position seen at the previous settle check; an unchanged value between two checks
	 * means scrolling has stopped.
	 */
	private int lastScrollY;

	/** 抬手后每 50ms 看一次，滚动停下了就对齐到最近一项。 */
	private final Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving, possibly from a fling, so the position is recorded and checked again
			// 50 ms later instead of snapping mid-motion.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			if (itemHeight == 0) {
				return;
			}
			// Rounds to the nearest row: with itemHeight 60, y 130 gives index 2 and remainder 10,
			// so it snaps back to 120; y 100 gives index 1 and remainder 40, which is over 30, so
			// it moves on to index 2.
			int remainder = y % itemHeight;
			int index = y / itemHeight;
			if (remainder > itemHeight / 2) {
				index++;
			}
			if (remainder != 0) {
				smoothScrollTo(0, index * itemHeight);
			}
			// Called even when the scroll was already aligned, so the listener can fire again for
			// the same item; the scroll itself triggers onScrollChanged and thus the colour
			// refresh.
			select(index + offset);
		}
	};

	public WheelView1(Context context) {
		this(context, null);
	}

	public WheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint.setColor(COLOR_SELECTED);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	/** 选中项上下各多显示几项。 */
	public void setOffset(int offset) {
		// Only stored; the padding and height change on the next setItems.
		this.offset = offset;
	}

	/** 换一组选项，选中第一项（不回调）。 */
	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		if (list != null) {
			items.addAll(list);
		}
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		if (views.getChildCount() > 0) {
			// Measured with unspecified specs, so the height is one line of 20 sp text plus 12 dp
			// padding above and below; every row shares these settings, so the first row stands
			// for all of them.
			views.getChildAt(0).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = views.getChildAt(0).getMeasuredHeight();
		}
		// The selection is reset to the first real item without calling the listener; lastScrollY
		// is reset too so a pending settle check does not see a stale position.
		selectedIndex = offset;
		scrollTo(0, 0);
		lastScrollY = 0;
		refreshColors();
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(COLOR_NORMAL);
		return tv;
	}

	private void select(int index) {
		// Valid indices run from offset to size − offset − 1; anything in the blank padding is
		// ignored.
		if (index < offset || index >= items.size() - offset) {
			return;
		}
		selectedIndex = index;
		refreshColors();
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	private void refreshColors() {
		// Computed from the current scroll rather than from selectedIndex so the highlight follows
		// the finger: itemHeight 60, scrollY 100 and offset 1 give (100 + 30) / 60 + 1 = 3.
		int center = itemHeight == 0 ? selectedIndex : (getScrollY() + itemHeight / 2) / itemHeight + offset;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == center ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While itemHeight is still 0 the parent's height spec is passed through unchanged.
		if (itemHeight > 0) {
			// 高度正好放下 offset*2+1 项
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshColors();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ScrollView handles the gesture and any fling first; the settle check is only scheduled
		// on top of that.
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Removing a pending check first keeps two polling chains from running at once after
			// repeated touches.
			removeCallbacks(settleTask);
			postDelayed(settleTask, 50);
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// 选中行上下两条线
			int top = getScrollY() + itemHeight * offset;
			// The canvas here is already translated by the scroll, so adding getScrollY keeps both
			// lines fixed on screen at the top and bottom edges of the centre row.
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any pending settle check so it cannot run after the view leaves the window.
		removeCallbacks(settleTask);
		super.onDetachedFromWindow();
	}
}
