package com.solvavio.ylb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.AdActivity;
import com.solvavio.ylb.activity.ConvenienceStoreActivity;
import com.solvavio.ylb.activity.LoginActivity;
import com.solvavio.ylb.activity.LoveLifeActivity;
import com.solvavio.ylb.activity.TheLuckyRollerActivity;
import com.solvavio.ylb.util.ACache;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** Home (MainFragemntZ in MainActivity, AdActivity), and the update check on start. */
public class HomeTest extends AppTest {

	/** Home with community 1 chosen (as ChooseXiaoquActivity saves it), waited until the ad answer is shown. */
	private static MainActivity home() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 1L);
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_NAME", "阳光花园");
		// setup runs create through resume; the address stays empty until the ad answer arrives.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.address_main) != null
				&& ((TextView) main.findViewById(R.id.address_main)).getText().length() > 0);
		return main;
	}

	/** Home — ad banner, address and phone from getAd (then from the ACache), lucky roller, call; AdActivity. */
	@Test
	public void homeShowsAdsAddressAndPhone() throws Exception {
		// A logged-in user, so the phone and lucky-roller taps open their targets instead of
		// LoginActivity.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 1L);
		MainActivity main = home();
		assertEquals("阳光花园", ((TextView) main.findViewById(R.id.tv_main_title_middlez)).getText().toString());
		assertEquals("西安市雁塔区科技路18号", ((TextView) main.findViewById(R.id.address_main)).getText().toString());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_bannerz)).getAdapter().getCount());
		assertEquals(6, ((GridView) main.findViewById(R.id.myviewpagerz)).getAdapter().getCount());

		// The number comes from the ad answer; the dial intent carries it as a tel: URI.
		tap(main.findViewById(R.id.main_phone));
		assertEquals("tel:02988880001", nextStarted().getData().toString());
		tap(main.findViewById(R.id.tv_main_title_numz));
		assertEquals(TheLuckyRollerActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the ad answer is kept in the ACache; a second start shows it from there at once
		assertEquals("02988880001", ACache.get(main).getAsJSONObject("FragmnetZimg").getJSONObject("values").getString("phone"));
		// No waitFor here: the address must already be set from the ACache by the end of setup.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("西安市雁塔区科技路18号", ((TextView) again.findViewById(R.id.address_main)).getText().toString());

		// the ad screen, opened as the forum's banner opens it
		AdActivity ad = launch(new Intent(main, AdActivity.class).putExtra("adId", 2L));
		TextView title = (TextView) ad.findViewById(R.id.tv_ad_title);
		// The title arrives with the ad details answer, after launch.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("阳光花园邻里节", title.getText().toString());
	}

	/** Rule: not logged in, the grid's 快递, 干洗, 保洁 and 车险 and the lucky roller lead to LoginActivity (with the "skip" target); 便利店 and 爱生活 open directly. */
	@Test
	public void homeEntriesAskForLoginWhenNotLoggedIn() throws Exception {
		// No USERID_ID is saved here, so the user counts as a guest.
		MainActivity main = home();
		GridView grid = (GridView) main.findViewById(R.id.myviewpagerz);
		// Each target is the class name plus the skip extra; "null" means the extra is absent, as
		// for 便利店, 车险 and 爱生活.
		String[] targets = {LoginActivity.class.getName() + "exp", ConvenienceStoreActivity.class.getName() + "null",
				LoginActivity.class.getName() + "dry", LoginActivity.class.getName() + "clean",
				LoginActivity.class.getName() + "null", LoveLifeActivity.class.getName() + "null"};
		for (int i = 0; i < targets.length; i++) {
			clickRow(grid, i);
			Intent next = nextStarted();
			assertEquals(targets[i], next.getComponent().getClassName() + next.getStringExtra("skip"));
		}
		tap(main.findViewById(R.id.tv_main_title_numz));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Started with no ads cached (as after choosing another estate), the banner turns its pages by itself, though the ads arrive after its first turn was due. */
	@Test
	public void bannerTurnsByItselfWhenAdsArriveLate() throws Exception {
		// home() fills the ACache; removing the ad answer makes the next start wait for the
		// server.
		ACache.get(home()).remove("FragmnetZimg");
		MainActivity main;
		synchronized (server) { // a slow server: it answers after 1.5 s
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The sleep keeps the server blocked past the banner's first timed turn, so the ads
			// arrive late.
			Thread.sleep(1500);
		}
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_bannerz);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		// Page 1 reached without a touch shows the automatic turning started after the late ads.
		waitFor(() -> banner.getCurrentItem() == 1);
	}

	/** An ad answer with a mark other than 1 leaves the banner without pages, so a swipe finds no page and the home stays up. */
	@Test
	public void bannerWithoutAdsHasNoPageToSwipeTo() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 1L);
		// The static field is swapped for the details address and restored in finally, so later
		// tests keep the ad address.
		String given = Const.LOAD_AD;
		Const.LOAD_AD = Const.LOAD_AD_DETAILS; // answers mark 2 (活动不存在) to the ad request's parameters
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewPager banner = (ViewPager) main.findViewById(R.id.main_bannerz);
			waitFor(() -> banner.getAdapter() != null);
			// Setting a page on an empty adapter must not throw; the count stays 0.
			banner.setCurrentItem(1);
			assertEquals(0, banner.getAdapter().getCount());
		} finally {
			Const.LOAD_AD = given;
		}
	}

	/** Back on home from another screen, the grid and the banner's dots show each entry once. */
	@Test
	public void homeResumedAgainShowsEachEntryOnce() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 1L);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.myviewpagerz);
		LinearLayout dots = (LinearLayout) c.get().findViewById(R.id.main_vbz);
		waitFor(() -> dots.getChildCount() == 3);
		// A second resume must not add the grid entries or dots again: counts stay 6 and 3.
		c.pause().stop().restart().start().resume(); // the home fragment shown is resumed a second time
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
	}

	/** The older home (MainFragment): its right title 我的快递 asks a guest to log in before the parcels; leaving it leaves no request threads. */
	@Test
	public void olderHomeRightTitleAsksGuestToLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Counted before the older fragment is added; the end check compares with this baseline.
		long dispatchers = dispatchers();
		MainFragment older = new MainFragment();
		older.setContext(main);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.vp_main, older).commit();
		waitFor(() -> main.findViewById(R.id.tv_main_title_right) != null);
		tap(main.findViewById(R.id.tv_main_title_right));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		main.getSupportFragmentManager().beginTransaction().replace(R.id.vp_main, new Fragment()).commit();
		// Runs the replace now, so the older fragment is torn down before the thread count is
		// polled.
		main.getSupportFragmentManager().executePendingTransactions();
		// The fragment's request threads must end: the count returns to the baseline.
		waitFor(() -> dispatchers() == dispatchers);
	}

	/** Volley's network threads alive in this process. */
	private static long dispatchers() {
		// A snapshot: threads still stopping are counted, hence the caller's waitFor.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** Rule: the ACache holds what was put (as text or JSON) until it is removed. */
	@Test
	public void aCacheHoldsWhatWasPutUntilRemoved() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("FragmnetZimg", new JSONObject("{\"mark\":1}"));
		cache.put("address", "阳光花园");
		assertEquals(1, ACache.get(RuntimeEnvironment.getApplication()).getAsJSONObject("FragmnetZimg").getInt("mark"));
		assertEquals("阳光花园", cache.getAsString("address"));
		// Text stored under a key is not read back as JSON; it gives null.
		assertNull(cache.getAsJSONObject("address"));
		// remove reports true for a key that was there; other keys are kept.
		assertTrue(cache.remove("FragmnetZimg"));
		assertNull(cache.getAsJSONObject("FragmnetZimg"));
		assertEquals("阳光花园", cache.getAsString("address"));
	}

	/** Update check on start — MainActivity's start runs UmengUpdateAgent, which finds no update and shows nothing. */
	@Test
	public void updateCheckOnStartFindsNoUpdate() throws Exception {
		MainActivity main = home();
		// One log line from the update agent: the check ran once for this start.
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(main.isFinishing());
	}
}
