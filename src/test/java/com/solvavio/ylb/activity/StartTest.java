/*
 * Drives a first launch through the start screens under Robolectric. WelcomeActivity is set up,
 * and each later screen is opened from the intent the previous step started, so every step checks
 * which activity is asked for and that it can run. The guide's last page leads to the community
 * chooser, and picking its first row must start MainActivity and store a non-empty HOME_NAME.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start — first run goes guide, community choice, home. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenCommunityChoiceThenHome() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideActivity = launch(guide);
		ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.guide_viewpager);
		// Jumps to the final guide page; the pager's last child is then clicked and is expected to
		// start the chooser.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent choose = nextStarted();
		assertEquals(ChooseXiaoquActivity.class.getName(), choose.getComponent().getClassName());

		ChooseXiaoquActivity chooser = launch(choose);
		final ListView list = (ListView) chooser.findViewById(R.id.country_lvcountry);
		// The chooser's rows arrive after launch, so the click waits for an adapter with more than
		// one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		clickRow(list, 0);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(SharedPreferencesUtils.getUserStringParameter(chooser, "HOME_NAME").length() > 0);
	}
}
