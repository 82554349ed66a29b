/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers a load on
 * an upward pull or a tap. onTouchEvent follows the finger by raw Y; at the top of the list it
 * grows the header's visible height, and at the bottom it grows the footer's bottom margin, each
 * by the finger movement divided by OFFSET_RATIO. On release, a header taller than its content
 * starts a refresh and a footer margin over 50 px starts a load, then one shared Scroller animates
 * the header or footer back, applied frame by frame in computeScroll. mPullRefreshing and
 * mPullLoading stay true until the caller's stopRefresh or stopLoadMore, which blocks repeated
 * callbacks meanwhile.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvavio.ylb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新、上拉（或点底部）加载更多的 ListView。头部为 XListViewHeader，底部为 XListViewFooter。
 * 刷新、加载时回调 IXListViewListener，数据到了由调用方 stopRefresh / stopLoadMore 结束。
 */
public class XListView extends ListView {
	/**
	 * Tells computeScroll which view the shared Scroller is currently driving; the latest
	 * startScroll wins.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过这么多像素松手即加载
	private static final float OFFSET_RATIO = 1.8f; // 手指移动与头/尾伸长之比

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * −1 means no gesture in progress, so the next event sets the reference point instead of
	 * producing a jump.
	 */
	private float mLastY = -1;
	private final Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private final XListViewHeader mHeaderView;
	private final RelativeLayout mHeaderViewContent;
	private final TextView mHeaderTimeView;
	/**
	 * Height of the header content, updated on layout; while it is still 0, any visible header
	 * height counts as pulled far enough.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final XListViewFooter mFooterView;
	/**
	 * False until setPullLoadEnable(true); the footer is hidden in the constructor to match.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Whether the footer is currently attached to the list; mFooterRemoved records that removeFoot
	 * was called, so setAdapter no longer adds it.
	 */
	private boolean mIsFooterReady = false;
	private boolean mFooterRemoved = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
		// Stays registered, so the threshold follows the content's height after each layout; zero
		// heights are ignored so a layout pass while the content is collapsed cannot reset it.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mHeaderViewContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderViewContent.getHeight();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady && !mFooterRemoved) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** 开关下拉刷新。 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the arrow and text without changing the container height that the pull
		// gesture controls.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 开关上拉加载：开时显示“查看更多”（拿掉的底部放回），点击或上拉即加载。 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Puts the footer back only if removeFoot took it out, so enabling twice never adds it
			// twice.
			if (mFooterRemoved && !mIsFooterReady) {
				mIsFooterReady = true;
				addFooterView(mFooterView);
			}
			// Clears any unfinished load so a tap or pull can start a new one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 拿掉下拉头，下拉刷新随之关闭，列表位置从第一条数据算起。 */
	public void removeHead() {
		mEnablePullRefresh = false;
		// Header rows count as list positions, so removing it shifts every position by one.
		removeHeaderView(mHeaderView);
	}

	/** 拿掉底部，上拉加载随之关闭；可重复调用。 */
	public void removeFoot() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterRemoved = true;
		// The flag check makes a second call a no-op instead of removing a footer that is no
		// longer there.
		if (mIsFooterReady) {
			mIsFooterReady = false;
			removeFooterView(mFooterView);
		}
	}

	/** 结束刷新，收起头部，并记下这次刷新的时间。 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so calling it without one leaves the time
		// label unchanged.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTimeView.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			resetHeaderHeight();
		}
	}

	/** 结束加载，底部回到“查看更多”。 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the movement to the current height; setVisiableHeight clamps below zero, so pushing
		// up past the fully closed header stops at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The header flips between ready and normal as the height crosses the content height;
			// during a refresh its state is left alone.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned to its first row while the header grows or shrinks.
		setSelection(0);
	}

	/** 头部收回：刷新中停在完整头部高度，否则收到 0。 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Nothing to animate if the header is already closed, or if a refresh is running and the
		// header is no taller than its content; refreshing with content 80 px and a header pulled
		// to 120 px animates from 120 back to 80.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's y value is used as the header height, and computeScroll applies it each
		// frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// setBottomMargin ignores negative values, so pushing down past a zero margin leaves it at
		// 0.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Guards both the tap and the pull path against starting a second load or loading while
		// disabled.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a gesture whose first event here is not ACTION_DOWN, which would otherwise
		// measure the first move from −1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down the screen.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is showing, upward moves shrink it instead of scrolling the list;
			// returning true keeps ListView from also scrolling.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部继续下拉：拉长头部
				updateHeaderHeight(deltaY / OFFSET_RATIO);
				return true;
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部继续上拉：顶起底部
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			// The footer branch falls through to here without returning, so ListView still
			// receives the move.
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// A pull past the content height starts the refresh before the reset, so
			// resetHeaderHeight then settles at the full header height rather than 0.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// The last visible position equals the last adapter position only when the footer row,
			// which comes last, is on screen.
			if (mIsFooterReady && getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// Every event except the header-pull moves returned above reaches ListView, including
		// releases, so taps and flings keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; postInvalidate asks for another frame, which
		// calls computeScroll again until it finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
