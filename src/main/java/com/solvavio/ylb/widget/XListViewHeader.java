/*
 * The pull-down header: the inflated header layout sits in a container whose layout height is the
 * header's visible height, starting at 0. Bottom gravity keeps the content anchored to the bottom
 * edge, so it comes into view from its lower part as the height grows. setState switches between
 * the arrow and the progress bar, sets the hint text and rotates the arrow between its normal and
 * ready positions, remembering the last state so repeated calls change nothing.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvavio.ylb.R;

/**
 * XListView 的下拉头（布局 xlistview_header）：可见高度随下拉变化，箭头和提示文字随状态变化。
 */
public class XListViewHeader extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;
	private static final int ROTATE_DURATION = 180;

	private final LinearLayout mContainer;
	private final ImageView mArrowImageView;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private int mState = STATE_NORMAL;
	private final Animation mRotateUpAnim;
	private final Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		this(context, null);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 外层容器初始高度为 0，整个头部不可见
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Height 0 makes the whole header invisible until setVisiableHeight grows it.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(android.view.Gravity.BOTTOM);

		// Looked up on this view after addView, so the search covers the inflated layout.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Half-turn about the arrow's centre over 180 ms; fillAfter keeps the arrow at its end
		// angle after the animation stops.
		mRotateUpAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	void setState(int state) {
		// XListView calls this on every move event, so ignoring an unchanged state keeps the arrow
		// animation from restarting each time.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow turns back only when leaving the ready state; coming from refreshing it
			// simply resets to its unrotated position.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		// Recorded last, since the animations above depend on the previous state.
		mState = state;
	}

	void setVisiableHeight(int height) {
		// Negative heights are clamped to 0 so the container never gets a negative layout height.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
}
