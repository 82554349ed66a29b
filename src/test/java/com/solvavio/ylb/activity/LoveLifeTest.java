/*
 * Drives the love-life screens in Robolectric against the test server. The tests open the kinds
 * screen, tap tabs in its tab bar, and find a tab's list inside the view pager by the text of its
 * first row. They then follow a row click into the shop detail screen. listWith is the lookup the
 * tests use in their wait conditions, and it returns null until some page's adapter has that first
 * row. kindsFrom points the static Const.LOVE_LIFE_CLASSFIY at another address for one launch and
 * restores it in finally, so later tests see the address they expect.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Love life — a kind's shops, a shop's details, subscribing (payment left unpaid) books a place. */
public class LoveLifeTest extends AppTest {

	@Test
	public void kindShopsDetailsAndUnpaidSubscription() throws Exception {
		LoveLifeActivity life = openAtFirstKind();
		ViewPager pager = (ViewPager) life.findViewById(R.id.love_life_tab_content_pager);

		ArrayList<View> tab = new ArrayList<View>();
		// findViewsWithText adds every view under the tab bar whose text matches, and the first
		// one found is the one clicked.
		life.findViewById(R.id.love_life_tab_bar).findViewsWithText(tab, "按摩", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		// The page is found by its first row's text, not by its position in the pager, so the wait
		// only ends once the massage kind's answer fills some page.
		waitFor(() -> listWith(pager, "中式推拿，缓解疲劳") != null);
		ListView massage = listWith(pager, "中式推拿，缓解疲劳");
		assertEquals(2, massage.getAdapter().getCount()); // 舒心按摩 for all, 阳光足疗 for this estate
		clickRow(massage, 0);
		Intent shop = nextStarted();

		LoveLifeDetialActivity detail = launch(shop);
		TextView sold = (TextView) detail.findViewById(R.id.love_life_detial_number);
		waitFor(() -> sold.getText().length() > 0);
		assertEquals("舒心按摩", ((TextView) detail.findViewById(R.id.love_life_detial_name)).getText().toString());
		// Strips every non-digit, so a text in the form asserted at 53, with 12 as the count,
		// parses to 12.
		int before = Integer.parseInt(sold.getText().toString().replaceAll("\\D", ""));
		detail.findViewById(R.id.love_life_detial_button).performClick();
		// Confirms the subscribe dialog without paying, and the toast awaited next is the unpaid
		// one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		// Launching the same intent again makes the detail screen read the shop again, so before +
		// 1 shows the unpaid booking was still counted as sold.
		TextView soldAgain = (TextView) ((LoveLifeDetialActivity) launch(shop)).findViewById(R.id.love_life_detial_number);
		waitFor(() -> soldAgain.getText().length() > 0);
		assertEquals("(售出" + (before + 1) + "份)", soldAgain.getText().toString());
	}

	@Test
	public void kindsSwitchedBeforeAnswersFillTheirOwnPages() throws Exception {
		LoveLifeActivity life = openAtFirstKind();
		ViewPager pager = (ViewPager) life.findViewById(R.id.love_life_tab_content_pager);

		// 按摩, then 摄影 before 按摩's answer is in
		ArrayList<View> tab = new ArrayList<View>();
		life.findViewById(R.id.love_life_tab_bar).findViewsWithText(tab, "按摩", View.FIND_VIEWS_WITH_TEXT);
		life.findViewById(R.id.love_life_tab_bar).findViewsWithText(tab, "摄影", View.FIND_VIEWS_WITH_TEXT);
		// Both tabs are clicked before any waiting, so both kinds' answers are outstanding at once
		// and each must still land in its own page.
		tab.get(0).performClick();
		tab.get(1).performClick();
		// Ends only when each kind's first row heads some page. A mixed-up answer would leave one
		// condition false until the wait gives up.
		waitFor(() -> listWith(pager, "中式推拿，缓解疲劳") != null && listWith(pager, "全家福、证件照") != null);
		clickRow(listWith(pager, "中式推拿，缓解疲劳"), 0);
		// The lifeid extra is the shop id that the row click sends to the detail screen.
		assertEquals(3, nextStarted().getIntExtra("lifeid", 0)); // 舒心按摩
		clickRow(listWith(pager, "全家福、证件照"), 0);
		assertEquals(5, nextStarted().getIntExtra("lifeid", 0)); // 时光照相馆
	}

	@Test
	public void kindsErrorNoKindsOrNoAnswerLeaveAnEmptyScreen() throws Exception {
		// the server's error answer: mark 2 and its message
		LoveLifeActivity error = kindsFrom(Const.getLoveLifeDetial(0));
		// The toast carries the server's message, and the pager with no children shows that no
		// page was built from the error answer.
		assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) error.findViewById(R.id.love_life_tab_content_pager)).getChildCount());
		// mark 1 and no kinds
		LoveLifeActivity none = kindsFrom(Const.getLoveLife(0, 0));
		assertEquals(0, ((ViewPager) none.findViewById(R.id.love_life_tab_content_pager)).getChildCount());
		// an address the server does not know (404)
		kindsFrom(Const.LOVE_LIFE_CLASSFIY + "/gone");
		// An address the server answers with 404 gets the generic failure toast instead of a
		// server message.
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	/** The love-life screen, logged in at 阳光花园, once the first kind's shops are shown. */
	private static LoveLifeActivity openAtFirstKind() throws Exception {
		logIn(1);
		LoveLifeActivity life = launch(new Intent(RuntimeEnvironment.getApplication(), LoveLifeActivity.class));
		// Callers rely on the first kind's page being filled before the screen is returned, and
		// this row text marks that page.
		waitFor(() -> listWith((ViewPager) life.findViewById(R.id.love_life_tab_content_pager), "精致美甲，预约享优惠") != null);
		return life;
	}

	/** The love-life screen, its kinds read from the given address, once the answer took its loading dialog away. */
	private LoveLifeActivity kindsFrom(String address) throws Exception {
		// The static address is shared by every later launch, so it is saved here and put back in
		// finally even when launch or the wait throws.
		String kinds = Const.LOVE_LIFE_CLASSFIY;
		Const.LOVE_LIFE_CLASSFIY = address;
		try {
			LoveLifeActivity life = launch(new Intent(RuntimeEnvironment.getApplication(), LoveLifeActivity.class));
			// Waits until the latest dialog is closed, so callers can assert on the toast and the
			// pager only after the answer is handled.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			return life;
		} finally {
			Const.LOVE_LIFE_CLASSFIY = kinds;
		}
	}

	/** The pager's list whose first row shows the given text, or null. */
	private static ListView listWith(ViewPager pager, String firstRow) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager child is a page view holding a list under this id, and a page without one
			// is skipped by the null check.
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.love_life_listview);
			// getView(0, null, l) builds a fresh row view from the adapter, so the first row's
			// text can be read whether or not the list has laid out its rows.
			if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 && firstRow.equals(((TextView) l
					.getAdapter().getView(0, null, l).findViewById(R.id.item_love_life_text)).getText().toString())) {
				return l;
			}
		}
		// Also null when pages exist but none yet starts with the given text.
		return null;
	}
}
