/*
 * Draws a vertical strip of 27 index letters and turns touches on it into letter choices.
 * dispatchTouchEvent maps the touch Y position to a slot. On entering a new slot it calls the
 * listener and shows the letter in the optional TextView, and onDraw highlights that slot in bold
 * blue. Lifting or cancelling the touch clears the choice, the tint and the TextView.
 */
package com.solvavio.ylb.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 小区列表右侧的字母索引条（A-Z 和 #）：按住或滑动时回调所指字母，并在中间的 TextView 上显示它
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	/** 触摸字母变化的回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1 表示没有 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的 TextView（平时隐藏） */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Each letter gets an equal slice of the height; at 540 px that is 20 px per slot.
		float singleHeight = (float) height / LETTERS.length;
		float density = getResources().getDisplayMetrics().scaledDensity;
		paint.setAntiAlias(true);
		// Text takes 80% of a slot but is capped at 14 sp, so tall bars do not get huge letters;
		// with 20 px slots and a scaled density of 3, the size is 16 px.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Centres the glyph vertically in its slot: ascent is negative, so subtracting half of
			// ascent plus descent puts the baseline below the slot's midpoint.
			float yPos = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		final int height = getHeight();
		// Before layout there is no height to divide by; the event is still consumed.
		if (height <= 0) {
			return true;
		}
		// Scales Y to a slot index: y 100 on a 540 px bar gives 100/540*27, truncated to 5, which
		// is "F". Indices outside 0 to 26 are ignored below.
		final int c = (int) (event.getY() / height * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Every down or move event keeps the bar tinted while it is held.
			setBackgroundColor(0x40000000);
			// Fires only when the slot changes, so sliding within one letter does not repeat the
			// callback.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Always consumed, so the bar keeps receiving the whole gesture.
		return true;
	}
}
