package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

/**
 * 首次启动的引导页：几页介绍，点最后一页进入下一步（没选过小区去选小区，否则进首页），
 * 与 WelcomeActivity 非首次启动时的去向相同。
 */
public class GuideActivity extends Activity {
	/** 每页的文字和底色 */
	private static final String[] PAGE_TEXTS = { "社区服务，一键直达", "快递、便利店、干洗、家政", "扫码支付，方便快捷\n\n点击进入" };
	/**
	 * This array must be at least as long as PAGE_TEXTS. getCount uses the text count, and
	 * instantiateItem indexes both arrays by the same position.
	 */
	private static final int[] PAGE_COLORS = { 0xFFFF8800, 0xFFF5822B, 0xFFE8702A };

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new GuideAdapter());
	}

	/** 进入下一步：没有保存小区名去选小区，否则进首页 */
	private void goNext() {
		Intent intent = new Intent();
		String biotopeName = SharedPreferencesUtils.getUserStringParameter(this, "HOME_NAME");
		// A missing or empty saved name both count as no community chosen.
		if (biotopeName == null || biotopeName.equals("")) {
			intent.setClass(this, ChooseXiaoquActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing means back from the next page does not return to the guide.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_TEXTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(GuideActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(24);
			page.setTextColor(0xFFFFFFFF);
			page.setBackgroundColor(PAGE_COLORS[position]);
			page.setText(PAGE_TEXTS[position]);
			if (position == PAGE_TEXTS.length - 1) {// 最后一页点击进入
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goNext();
					}
				});
			}
			// The page must be added to the container before it is returned, and destroyItem
			// removes the same view.
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
