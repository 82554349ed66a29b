/*
 * Shows a list of image URLs as ViewPager pages with a row of dots below them, and can turn to the
 * next page every CYCLE_DELAY ms, going from the last page back to the first. setImageResources
 * copies the URLs into mUrls, which both the adapter and the dot row read, so pages and dots only
 * appear after it runs. The page-change listener set in the constructor recolours the dots on
 * every selection. startImageCycle and pushImageCycle set mCycling and post or remove mCycleTask
 * on mHandler. Touches reschedule the task only while mCycling is true, and detaching removes the
 * task without clearing mCycling.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvavio.ylb.R;

import java.util.ArrayList;

/**
 * 图片轮播：ViewPager 逐张显示图片，下方圆点标出当前页，startImageCycle 后每 3 秒翻一页，
 * 最后一页之后回到第一页。图片由调用方在 ImageCycleViewListener.displayImage 里加载。
 */
public class ImageCycleView extends LinearLayout {
	/**
	 * Milliseconds between automatic page turns, and also the full wait that starts again after a
	 * finger lifts.
	 */
	private static final long CYCLE_DELAY = 3000;

	public interface ImageCycleViewListener {
		/** 把 imageURL 指的图片加载进 imageView。 */
		void displayImage(String imageURL, ImageView imageView);

		/** 第 position 张图片被点击。 */
		void onImageClick(int position, View imageView);
	}

	private final ViewPager mPager;
	private final LinearLayout mDotGroup;
	/**
	 * Copy of the caller's list, so later edits to the caller's list only reach the adapter
	 * through another setImageResources call.
	 */
	private final ArrayList<String> mUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler();
	private boolean mCycling;

	/**
	 * Reposts itself on every run, so a single post keeps the cycle going until removeCallbacks;
	 * with 3 URLs on page 2, (2 + 1) % 3 = 0 goes back to the first page.
	 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 URL nothing turns, but the task still reschedules itself.
			if (mUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size(), true);
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflates into this view itself, so the pager and the dot container can be found by id
		// right after.
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDotGroup = (LinearLayout) findViewById(R.id.dot_viewGroup);
		mPager.setAdapter(new CyclePagerAdapter());
		// Fires for swipes as well as for setCurrentItem calls, keeping the lit dot in step with
		// the shown page.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 设置要轮播的图片地址并重建圆点，回到第一张。
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		// The listener is replaced even when the list is null; a null list leaves no pages and no
		// dots.
		mListener = imageCycleViewListener;
		mUrls.clear();
		if (imageUrlList != null) {
			mUrls.addAll(imageUrlList);
		}
		mDotGroup.removeAllViews();
		// Dot side is 8 dp in pixels: at density 2.0 that is 16 px, with 8 px margins on each
		// side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mUrls.size(); i++) {
			// New dots have no background; showDot at the end of this method gives every dot its
			// drawable.
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			mDotGroup.addView(dot, lp);
		}
		// The adapter answers POSITION_NONE for every page, so this rebuilds all pages from the
		// new URLs.
		mPager.getAdapter().notifyDataSetChanged();
		// showDot is also called directly so the first dot is lit even if the pager reports no
		// page change.
		mPager.setCurrentItem(0, false);
		showDot(0);
	}

	/** 开始自动轮播。 */
	public void startImageCycle() {
		// Removing first keeps repeated calls from stacking posts, which would turn pages more
		// often than CYCLE_DELAY.
		mHandler.removeCallbacks(mCycleTask);
		mCycling = true;
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/** 暂停自动轮播。 */
	public void pushImageCycle() {
		// With mCycling false, later touches no longer restart the timer.
		mCycling = false;
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时不自动翻页，抬起后重新计时
		if (mCycling) {
			// A press drops the pending turn, and a lift or cancel posts a fresh full delay.
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mCycleTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mCycleTask);
				mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
			}
		}
		// The event is passed on unchanged, so swipes and clicks still reach the pager.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task; mCycling stays set, so a touch after reattaching starts
		// the timer again.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Gives the dot at position the focused drawable and every other dot the normal one; a
	 * position past the last dot lights none.
	 */
	private void showDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			mDotGroup.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.fitness_dot_focused : R.drawable.fitness_dot_normal);
		}
	}

	private class CyclePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据换了就重建所有页
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh ImageView per page, whose click listener captures this page's position;
			// loading is left to the listener, so with no listener the page stays blank.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView);
			if (mListener != null) {
				mListener.displayImage(mUrls.get(position), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
