/*
 * A ViewPager that shows views supplied by the caller and lights the matching dot in an optional
 * container. start copies the views, inflates one dot layout per view, sets a new adapter and,
 * when the interval is above 0 and there is more than one view, posts mScrollTask, which turns one
 * page and reposts itself. The constructor registers an internal page listener with super. The
 * overridden setOnPageChangeListener only stores the caller's listener, and the internal one
 * forwards every callback to it. Touches, attaching and detaching remove and repost the task
 * around mInterval.
 */
package com.solvavio.ylb.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：ViewPager 显示一组 View，ovalLayout 里的圆点标出当前页；scrollTime 秒大于 0 时
 * 自动翻页，最后一页之后回到第一页，手指按住时暂停，离开窗口时停止。
 */
public class MyImgScroll extends ViewPager {
	/**
	 * Holds the caller's own view objects; the adapter moves each one into the pager when its page
	 * is built.
	 */
	private final List<View> mViews = new ArrayList<View>();
	private final Handler mHandler = new Handler();
	private long mInterval; // 自动翻页间隔，0 为不自动翻页
	private LinearLayout mOvalLayout;
	/**
	 * mOvalItemId is looked up inside each dot; mFocusedId and mNormalId are the backgrounds for
	 * the current dot and for the rest.
	 */
	private int mOvalItemId, mFocusedId, mNormalId;
	/**
	 * Stored rather than given to the pager, so the internal dot listener stays registered.
	 */
	private OnPageChangeListener mOuterListener;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mViews.size() > 1) {
				// (current + 1) % size wraps: with 4 views, page 3 goes to page 0.
				setCurrentItem((getCurrentItem() + 1) % mViews.size(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public MyImgScroll(Context context) {
		this(context, null);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 自己先挂页面监听更新圆点，调用方 setOnPageChangeListener 的监听照样转给它
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots update before the caller's listener hears of the new page.
				showOval(position);
				if (mOuterListener != null) {
					mOuterListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Replaces any earlier listener; null stops forwarding but keeps the dot updates.
		mOuterListener = listener;
	}

	/**
	 * 开始轮播。
	 *
	 * @param activity         所在界面
	 * @param imgList          每页一个 View
	 * @param scrollTime       自动翻页间隔（秒），0 为不自动翻页
	 * @param ovalLayout       放圆点的容器，可为 null
	 * @param ovalLayoutId     一个圆点的布局
	 * @param ovalLayoutItemId 圆点布局里设背景的 View 的 id
	 * @param focusedId        当前页圆点的背景
	 * @param normalId         其他页圆点的背景
	 */
	public void start(Activity activity, List<View> imgList, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		// Cleared first so a repeated start does not leave an older post running beside the new
		// one.
		mHandler.removeCallbacks(mScrollTask);
		mViews.clear();
		if (imgList != null) {
			mViews.addAll(imgList);
		}
		mOvalLayout = ovalLayout;
		mOvalItemId = ovalLayoutItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			for (int i = 0; i < mViews.size(); i++) {
				// attachToRoot true adds each inflated dot to the container, giving one dot per
				// view.
				activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, true);
			}
		}
		// A new adapter on each call, so the pager drops the pages built from the previous list.
		setAdapter(new ImgPagerAdapter());
		setCurrentItem(0, false);
		// Called directly so the first dot is lit even if the pager reports no selection for page
		// 0.
		showOval(0);
		// Seconds become milliseconds; the 1000L keeps the product in long, and 0 or a negative
		// scrollTime turns off automatic paging.
		mInterval = scrollTime * 1000L;
		if (mInterval > 0 && mViews.size() > 1) {
			mHandler.postDelayed(mScrollTask, mInterval);
		}
	}

	private void showOval(int position) {
		if (mOvalLayout == null) {
			return;
		}
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			// A dot with no view of mOvalItemId is skipped.
			View item = mOvalLayout.getChildAt(i).findViewById(mOvalItemId);
			if (item != null) {
				item.setBackgroundResource(i == position ? mFocusedId : mNormalId);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页，抬起后重新计时
		if (mInterval > 0) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, mInterval);
			}
		}
		// The event reaches the pager unchanged, so swiping still works.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the task, so reattaching starts the cycle again with a full interval.
		mHandler.removeCallbacks(mScrollTask);
		if (mInterval > 0 && mViews.size() > 1) {
			mHandler.postDelayed(mScrollTask, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	private class ImgPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so it is taken out of any earlier container before
			// being added.
			View view = mViews.get(position);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
