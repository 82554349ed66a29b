/*
 * A RelativeLayout that wraps its first child with an inflated header above it and a footer below
 * it, and moves all three by the pull distance. dispatchTouchEvent turns vertical finger movement,
 * halved by RATIO, into pullDownY when the content is at its top or pullUpY when it is at its
 * bottom, and onLayout shifts the children by their sum. The state field decides what the header
 * and footer show. While dragging it is INIT, RELEASE_TO_REFRESH or RELEASE_TO_LOAD; after release
 * it becomes REFRESHING or LOADING, then DONE after loadmoreFinish, and INIT again when
 * animateBack returns to zero. The views found in onFinishInflate are used by the other methods,
 * so the layout must be inflated from XML.
 */
package com.solvavio.ylb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;

/**
 * 下拉刷新、上拉加载的容器。布局里只放内容（如 ListView）；下拉头 refresh_head 和上拉尾 load_more
 * 由本类自己加在内容上方和下方。内容到顶时下拉、到底时上拉，拉过头部（尾部）高度松手即回调
 * OnRefreshListener，调用方结束时调 loadmoreFinish(0 成功 / 1 失败)，显示结果 1 秒后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * All states share one field, so a refresh and a load cannot be in progress at once.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/**
	 * Any other result passed to loadmoreFinish shows failure.
	 */
	private static final int SUCCEED = 0;
	private static final float RATIO = 2f; // 手指移动与拉开距离之比

	public interface OnRefreshListener {
		/** 下拉刷新。 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多。 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	private float pullDownY; // 下拉距离，>= 0
	private float pullUpY; // 上拉距离，<= 0
	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float lastY;
	private boolean pulling; // 本次触摸已由本类接管
	/**
	 * A new return animation cancels the one still running.
	 */
	private ValueAnimator backAnimator;
	private final Handler handler = new Handler();

	private View refreshView, pullView, refreshingView, refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView, pullUpView, loadingView, loadStateImageView;
	private TextView loadStateTextView;
	private View contentView;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child from XML is the content; the header and footer are added after it.
		contentView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with this as the parent but not attached, so they get this layout's params and
		// are then added explicitly.
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(refreshView);
		addView(loadmoreView);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshStateImageView = refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
		// Sets every header and footer view to its starting look.
		changeState(INIT);
	}

	/**
	 * Arming a refresh needs a pull as long as the header's measured height, which is 0 before the
	 * first measure.
	 */
	private int refreshDist() {
		return refreshView.getMeasuredHeight();
	}

	private int loadmoreDist() {
		return loadmoreView.getMeasuredHeight();
	}

	/**
	 * 结束正在进行的刷新或加载：显示成功（0）或失败（1），1 秒后收回。
	 */
	public void loadmoreFinish(int refreshResult) {
		boolean ok = refreshResult == SUCCEED;
		// Only an active refresh or load can be finished; in any other state the call returns
		// without scheduling anything.
		if (state == REFRESHING) {
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			refreshStateImageView.setVisibility(View.VISIBLE);
			refreshStateImageView.setBackgroundResource(ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
			refreshStateTextView.setText(ok ? R.string.refresh_succeed : R.string.refresh_fail);
		} else if (state == LOADING) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.VISIBLE);
			loadStateImageView.setBackgroundResource(ok ? R.drawable.load_succeed : R.drawable.load_failed);
			loadStateTextView.setText(ok ? R.string.load_succeed : R.string.load_fail);
		} else {
			return;
		}
		// In DONE, moves no longer change the distances until the return animation resets the
		// state to INIT.
		state = DONE;
		// After 1000 ms both distances animate back to 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateBack(0, 0);
			}
		}, 1000);
	}

	private void changeState(int to) {
		// INIT resets both the header and the footer; each other case changes only what its own
		// step needs.
		state = to;
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setRotation(0);
			pullView.setVisibility(View.VISIBLE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.setRotation(0);
			pullUpView.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			// The arrow flips; moving back under the threshold calls INIT, which turns it back to
			// 0.
			pullView.setRotation(180);
			break;
		case REFRESHING:
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(spin());
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.setRotation(180);
			break;
		case LOADING:
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(spin());
			loadStateTextView.setText(R.string.loading);
			break;
		default:
		}
	}

	/**
	 * A new endless one-second turn about the view's centre for each use; changeState and
	 * loadmoreFinish stop it with clearAnimation.
	 */
	private Animation spin() {
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	/** 头部或尾部平滑移到给定位置；回到 0 时状态复原。 */
	private void animateBack(final float downTo, final float upTo) {
		// Starts from the current distances, so an interrupted animation carries on from where it
		// stopped.
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		backAnimator = ValueAnimator.ofFloat(0f, 1f);
		backAnimator.setDuration(250);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame interpolates both distances and relayouts, since onLayout reads them.
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (downTo - fromDown) * f;
				pullUpY = fromUp + (upTo - fromUp) * f;
				requestLayout();
			}
		});
		backAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only a full return to 0 from DONE or INIT resets the state; animations that end
				// at the header or footer height leave REFRESHING or LOADING in place.
				if (downTo == 0 && upTo == 0 && (state == DONE || state == INIT)) {
					changeState(INIT);
				}
			}
		});
		backAnimator.start();
	}

	private boolean canPullDown() {
		// canScrollVertically(-1) false means the content is at its top, so a downward drag can
		// open a pull.
		return contentView != null && !contentView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		return contentView != null && !contentView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger travel: dragging 200 px down adds 100 px of pull.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// In REFRESHING, LOADING or DONE the distances stay as they are, but a pull that is
			// still open sends the event to the branch below, which consumes it.
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				// An open pull keeps following the finger in either direction and is clamped at 0;
				// a new one opens only in the matching direction at the content's edge, and never
				// while the other side is open.
				if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && canPullDown()))) {
					pullDownY = Math.max(0, pullDownY + dy);
					// With an 80 px header, 160 px of finger travel reaches RELEASE_TO_REFRESH.
					changeState(pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT);
				} else if (pullDownY == 0 && (pullUpY < 0 || (dy < 0 && canPullUp()))) {
					pullUpY = Math.min(0, pullUpY + dy);
					changeState(-pullUpY >= loadmoreDist() ? RELEASE_TO_LOAD : INIT);
				}
			}
			// While any pull is open the event is not passed on, so the content does not scroll at
			// the same time.
			if (pullDownY > 0 || pullUpY < 0) {
				if (!pulling) {
					// 接管后让内容收到一次取消，免得按下的行被点中
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold, the header is held at its full height while the listener works,
			// until loadmoreFinish.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				animateBack(refreshDist(), 0);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				animateBack(0, -loadmoreDist());
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY > 0 || pullUpY < 0)) {
				// Released short of the threshold, the partial pull springs back.
				animateBack(0, 0);
			}
			// The end of a gesture this layout took over is consumed, since the content already
			// got a cancel.
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		default:
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 头部在内容上方，尾部在内容下方，三者随拉动距离一起移动
		int offset = (int) (pullDownY + pullUpY);
		// The sum is the net shift: pullUpY of -60 moves the content up 60 px and shows the footer
		// beneath it.
		if (contentView != null) {
			contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentView.getMeasuredHeight());
		}
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		int bottom = offset + (contentView != null ? contentView.getMeasuredHeight() : 0);
		loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending one-second return; cancelling the animator stops further relayouts
		// after detach.
		handler.removeCallbacksAndMessages(null);
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
