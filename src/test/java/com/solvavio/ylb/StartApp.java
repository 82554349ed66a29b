package com.solvavio.ylb;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the stand-in server on this machine, then the app from its launcher — MyApplication,
 * WelcomeActivity and on along the app's own navigation — printing each screen it reaches.
 * Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(screen);
		// Walks at most five screens past the welcome one, and stops early on a screen with
		// neither a guide pager nor a community list.
		for (int i = 0; i < 5; i++) {
			Intent next = nextStarted();
			screen = launch(next);
			settle();
			print(screen);
			// Only one of these lookups is expected to find a view on a given screen; the pager is
			// tried first.
			ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
			ListView communities = (ListView) screen.findViewById(R.id.country_lvcountry);
			if (pager != null) { // the guide: to its last page, and tap it
				// Moves to the last guide page, then taps the pager's last child view.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				pager.getChildAt(pager.getChildCount() - 1).performClick();
			} else if (communities != null && communities.getCount() > 0) { // the first community
				clickRow(communities, 0);
			} else {
				break;
			}
		}
	}

	/** Lets the server's answers arrive. */
	private static void settle() throws Exception {
		// A fixed three seconds of wall-clock time, whatever the screen is doing.
		final long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getName() + "\n  texts:" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the printed list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
