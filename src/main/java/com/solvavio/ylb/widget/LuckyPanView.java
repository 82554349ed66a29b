/*
 * Draws a wheel cut into equal sectors, one per string, in two alternating colours, with each
 * string written along its sector's arc and a fixed pointer at the top. Rotation is driven by
 * time: onDraw calls advance, which moves mStartAngle by the milliseconds elapsed, and while
 * mSpinning is true each frame requests the next. luckyStart stores the target and starts turning
 * at constant speed. luckyEnd then works out a final angle and a duration, and advance eases to
 * that angle and clears mSpinning. luckyEnd does nothing unless luckyStart ran first and no stop
 * is already under way.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运转盘：按奖品个数平分扇形，每格写上奖品名，指针在正上方。
 * luckyStart(index) 后匀速转动，luckyEnd() 后减速，停在指针指着第 index 格的中间。
 */
public class LuckyPanView extends View {
	/**
	 * Chosen by index parity; with an odd count the first and last sectors share a colour.
	 */
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01 };
	/**
	 * 0.72 degrees per ms is 720 degrees per second, two full turns.
	 */
	private static final float SPEED = 0.72f; // 匀速转动时每毫秒转过的角度
	private static final float END_DEGREES = 1400; // luckyEnd 后至少再转过的角度

	private final List<String> mStrs = new ArrayList<String>();
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final RectF mTextRange = new RectF();
	private final Path mPath = new Path();

	/** 第 0 格起始边的角度（度，0 为 3 点钟方向，顺时针增大）。 */
	private float mStartAngle = 0;
	private boolean mSpinning;
	private boolean isShouldEnd;
	/**
	 * Any index outside 0 to count - 1, not just -1, makes the wheel stop wherever END_DEGREES
	 * lands.
	 */
	private int mTargetIndex = -1;
	private long mLastFrame;
	private long mEndStartTime;
	/**
	 * Unwrapped angles: mEndTo can exceed 360 so the extra turns are part of the slowdown.
	 */
	private float mEndFrom, mEndTo;
	private float mEndDuration;

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mPointerPaint.setColor(0xFFD81B1B);
	}

	/** 设置各格的奖品名，按顺序顺时针排列。 */
	public void setString(List<String> strs) {
		mStrs.clear();
		if (strs != null) {
			mStrs.addAll(strs);
		}
		invalidate();
	}

	/** 开始转动，之后 luckyEnd 会停在第 index 格（index 为 -1 则停在减速自然停下的地方）。 */
	public void luckyStart(int index) {
		mTargetIndex = index;
		isShouldEnd = false;
		mSpinning = true;
		// Resets the frame clock so the first step does not count time that passed before the
		// start.
		mLastFrame = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	/** 要求停下：从当前角度匀减速，再转几圈（约 4~5 秒）后停到目标格。 */
	public void luckyEnd() {
		// A second call while stopping is ignored, so it cannot restart the slowdown.
		if (!mSpinning || isShouldEnd) {
			return;
		}
		isShouldEnd = true;
		mEndStartTime = AnimationUtils.currentAnimationTimeMillis();
		mEndFrom = mStartAngle;
		// Worked case: 4 names, target 1, sweep 90, want = 270 - 1.5 × 90 = 135; from 0, to =
		// 1400, diff = 175, so to = 1575, and 1575 mod 360 = 135 puts sector 1 across 135 to 225
		// with its middle under the pointer.
		float to = mEndFrom + END_DEGREES;
		int count = mStrs.size();
		if (mTargetIndex >= 0 && mTargetIndex < count) {
			float sweep = 360f / count;
			// 指针在 270 度：起始角 + (index + 0.5) * sweep ≡ 270
			float want = 270 - (mTargetIndex + 0.5f) * sweep;
			// Java's % keeps the sign of the dividend, so adding 360 and taking % again keeps diff
			// within 0 to 360: the -185 from the case above becomes 175.
			float diff = ((want - to) % 360 + 360) % 360;
			to += diff;
		}
		mEndTo = to;
		// 匀减速：初速为 SPEED，平均速度为其一半
		mEndDuration = 2 * (mEndTo - mEndFrom) / SPEED;
		invalidate();
	}

	/** 是否已经要求停下（减速中或已停）。 */
	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形，取宽高中较小的一边
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// If either side measures 0, the larger side is used instead, so 600 by 0 becomes 600 by
		// 600 rather than collapsing.
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs before drawing so each frame uses the angle for the current time.
		advance();
		// Padding is taken out of each side; the wheel sits at the top-left of the padded area
		// when that area is not square.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + size / 2f;
		float cy = getPaddingTop() + size / 2f;
		float radius = size / 2f;
		mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);
		int count = mStrs.size();
		// With no names a plain circle is drawn, so sweep is never 360 / 0.
		if (count == 0) {
			mArcPaint.setColor(COLORS[0]);
			canvas.drawCircle(cx, cy, radius, mArcPaint);
		} else {
			float sweep = 360f / count;
			float textRadius = radius * 0.78f;
			mTextRange.set(cx - textRadius, cy - textRadius, cx + textRadius, cy + textRadius);
			for (int i = 0; i < count; i++) {
				// Sectors run clockwise from mStartAngle; useCenter true fills each one as a pie
				// slice.
				float angle = mStartAngle + i * sweep;
				mArcPaint.setColor(COLORS[i % 2]);
				canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
				// 奖品名沿本格的弧线居中写
				mPath.reset();
				// The text arc lies at 78% of the radius, inside the sector's outer edge.
				mPath.addArc(mTextRange, angle, sweep);
				canvas.drawTextOnPath(mStrs.get(i), mPath, 0, 0, mTextPaint);
			}
		}
		// 正上方的指针
		float p = radius * 0.12f;
		mPath.reset();
		mPath.moveTo(cx - p / 2, cy - radius);
		mPath.lineTo(cx + p / 2, cy - radius);
		mPath.lineTo(cx, cy - radius + p);
		mPath.close();
		canvas.drawPath(mPath, mPointerPaint);
		// Frames keep coming only while spinning; once advance clears mSpinning, the loop stops.
		if (mSpinning) {
			postInvalidateOnAnimation();
		}
	}

	/** 按时间推进转角。 */
	private void advance() {
		if (!mSpinning) {
			return;
		}
		long now = AnimationUtils.currentAnimationTimeMillis();
		if (isShouldEnd) {
			// Fraction of the slowdown elapsed, capped at 1.
			float t = Math.min(1f, (now - mEndStartTime) / mEndDuration);
			// 减速：速度从匀速线性降到 0
			float eased = 1 - (1 - t) * (1 - t);
			mStartAngle = mEndFrom + (mEndTo - mEndFrom) * eased;
			if (t >= 1f) {
				// Reduced mod 360 only at the end; the same angle mod 360 draws the same picture,
				// so there is no visible jump.
				mStartAngle = mEndTo % 360;
				mSpinning = false;
			}
		} else {
			// At 0.72 degrees per ms, a 16 ms frame turns the wheel 11.52 degrees.
			mStartAngle = (mStartAngle + SPEED * (now - mLastFrame)) % 360;
		}
		mLastFrame = now;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the frame loop; the angle keeps its value.
		mSpinning = false;
		super.onDetachedFromWindow();
	}
}
