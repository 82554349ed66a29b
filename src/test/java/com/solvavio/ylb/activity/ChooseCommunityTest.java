package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.CharacterParser;
import com.solvavio.ylb.util.ChooseApartmentItem;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.JiXiChooseApartment;
import com.solvavio.ylb.util.PinyinComparator;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Choose community — ChooseXiaoquActivity and ChooseBiotopeActivity. */
public class ChooseCommunityTest extends AppTest {

	/** The community name a list row shows. */
	private static String row(ListView list, int position) {
		// A fresh row view is built from the adapter, so it reads the data whatever rows the list
		// has laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_item_cb_name)).getText().toString();
	}

	/** Opened from home's title (flag 7): the list comes sorted by pinyin, the box narrows it, the pick is saved and returned. */
	@Test
	public void chooseCommunityFromHome() throws Exception {
		// Flag 7 is home's title: the pick is saved and the screen finishes without starting
		// another.
		ChooseXiaoquActivity chooser = launch(new Intent(RuntimeEnvironment.getApplication(), ChooseXiaoquActivity.class).putExtra("flag", 7));
		ListView list = (ListView) chooser.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		// Six communities, sorted by pinyin, so the first and last rows are fixed.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("安居小区", row(list, 0));
		assertEquals("阳光花园", row(list, 5));

		((EditText) chooser.findViewById(R.id.filter_edit)).setText("xyz");
		assertEquals(0, list.getAdapter().getCount());
		((EditText) chooser.findViewById(R.id.filter_edit)).setText("b");
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("碧水湾", SharedPreferencesUtils.getUserStringParameter(chooser, "HOME_NAME"));
		// The estate id 2 is saved alongside the name.
		assertEquals(2, SharedPreferencesUtils.getEstateId(chooser));
		assertTrue(chooser.isFinishing());
		// From home, the chooser returns to its caller instead of opening a screen.
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	/** ChooseBiotopeActivity — an empty search is refused, a search asks the server, the pick opens home. */
	@Test
	public void searchAndChooseCommunity() throws Exception {
		ChooseBiotopeActivity chooser = Robolectric.buildActivity(ChooseBiotopeActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.lv_cb);
		// More than one row means the first list has come, so a later count of 1 can only be the
		// search's answer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		chooser.findViewById(R.id.tv_choose_biotope_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		((EditText) chooser.findViewById(R.id.et_cb_search)).setText("翠湖");
		chooser.findViewById(R.id.tv_choose_biotope_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		assertEquals("翠湖苑", SharedPreferencesUtils.getUserStringParameter(chooser, "HOME_NAME"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** When the community list request fails (here the server answers 404), each chooser closes its loading dialog and says so. */
	@Test
	public void failedListRequestClosesDialogAndSaysSo() throws Exception {
		String given = Const.GET_HOME;
		// GET_HOME is a shared static field. It is restored in finally so other tests keep the
		// working address.
		Const.GET_HOME = Const.HOST + "login_noSuchList.action";
		try {
			ChooseXiaoquActivity xiaoqu = launch(new Intent(RuntimeEnvironment.getApplication(), ChooseXiaoquActivity.class));
			// The loading dialog is taken right after launch, before the failure closes it.
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(loading.isShowing());
			assertNull(((ListView) xiaoqu.findViewById(R.id.country_lvcountry)).getAdapter());

			// Resets the count so ChooseBiotopeActivity's two failures are counted from zero.
			ShadowToast.reset();
			Robolectric.buildActivity(ChooseBiotopeActivity.class).setup();
			Dialog biotopeLoading = ShadowDialog.getLatestDialog();
			// two requests: on start and on the location's answer; both fail before the test ends
			waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
			assertFalse(biotopeLoading.isShowing());
		} finally {
			Const.GET_HOME = given;
		}
	}

	/** Rule: community names sort by the first letter of their pinyin; names not starting with a letter ("#") come last. */
	@Test
	public void namesSortByPinyinWithNonLettersLast() {
		// Names starting with a digit or with "（" get "#" and sort after every letter. "Central
		// Park" sorts under its own first letter, C.
		List<ChooseApartmentItem> items = JiXiChooseApartment.JiXiApartment("{\"mark\":1,\"values\":["
				+ "{\"estatename\":\"8号院\"},{\"estatename\":\"阳光花园\"},{\"estatename\":\"Central Park\"},"
				+ "{\"estatename\":\"碧水湾\"},{\"estatename\":\"（新）曲江\"}]}", CharacterParser.getInstance());
		Collections.sort(items, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (ChooseApartmentItem item : items) {
			order.append(item.getSortLetters()).append(item.getEstatename()).append(' ');
		}
		assertEquals("B碧水湾 CCentral Park Y阳光花园 #8号院 #（新）曲江 ", order.toString());
	}
}
