/*
 * Robolectric tests for DrycleanActivity: tab switching loads each tab's text from the server, the
 * send popup is prefilled from saved preferences and books a pickup, and failed or empty answers
 * leave nothing stale on screen. Preferences are saved before launch because the screen shows them
 * when it opens. Tests swap the static Const request addresses or the server's db array, and
 * restore them in finally blocks so later tests see the real values even when an assertion fails.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Dry cleaning — the tabs load their items, the send-order popup books a pickup. */
public class DrycleanTest extends AppTest {

	@Test
	public void tabsShowItemsAndPopupBooksPickup() throws Exception {
		logIn(1);
		// This saved phone is what the popup prefills, as checked further down.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_PHONE", "13800000000");
		DrycleanActivity dry = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
		TextView info = (TextView) dry.findViewById(R.id.tv_dryclean_one);
		// The first tab's text arrives asynchronously, so the test waits for it to be non-empty
		// before comparing.
		waitFor(() -> info.getText().length() > 0);
		assertEquals("衬衫干洗，熨烫平整，两天取件。", info.getText().toString());

		// The third tab's TextView may not be found until its fragment is attached, which is why
		// the wait below also checks for null.
		dry.findViewById(R.id.rb_dryclean_three).performClick();
		waitFor(() -> dry.findViewById(R.id.tv_dryclean_three) != null
				&& ((TextView) dry.findViewById(R.id.tv_dryclean_three)).getText().length() > 0);
		assertEquals("皮鞋护理，清洁上油。", ((TextView) dry.findViewById(R.id.tv_dryclean_three)).getText().toString());

		dry.findViewById(R.id.iv_dryclean).performClick();
		// The popup is a Dialog, so the latest dialog shown after the click is taken to be it.
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) popup.findViewById(R.id.et_pop_send_dryclean_num);
		assertEquals("13800000000", phone.getText().toString());
		// Five digits fail the phone check. The toast is read without waiting, so the check runs
		// on the click itself.
		phone.setText("12345");
		popup.findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
		assertEquals("手机号码不规范", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		popup.findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
		// The success toast comes only after the server answers, hence the wait.
		waitFor(() -> "干洗预约成功，工作人员稍后上门取件".equals(ShadowToast.getTextOfLatestToast()));

		// the network down: a send and a tab's load that get no answer show no earlier answer as theirs
		String send = Const.SEND_EXPRESS, items = Const.DRYCLEAN;
		// Const fields are static and shared by every test, so both are swapped for unreachable
		// addresses here and restored in the finally block.
		Const.SEND_EXPRESS = unreachable(send);
		Const.DRYCLEAN = unreachable(items);
		try {
			dry.findViewById(R.id.iv_dryclean).performClick();
			// The new popup prefills the valid saved phone, so this click passes validation and
			// goes to the unreachable address.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
			waitFor(() -> "寄件失败".equals(ShadowToast.getTextOfLatestToast()));

			dry.findViewById(R.id.rb_dryclean_one).performClick();
			// Two entries under this tag are the first tab's earlier load and this failed one.
			// Idling the main looper afterwards runs anything the failure posted to the UI before
			// the assertion.
			waitFor(() -> ShadowLog.getLogsForTag("DrycleanFragmentOne-result").size() == 2);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Const.SEND_EXPRESS = send;
			Const.DRYCLEAN = items;
		}
		// An empty text shows the failed load did not leave the earlier answer's text in the tab.
		assertEquals("", ((TextView) dry.findViewById(R.id.tv_dryclean_one)).getText().toString());
	}

	@Test
	public void changedAddressGoesWithTheOrder() throws Exception {
		logIn(1);
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_PHONE", "13800000000");
		// The old address is saved so the popup has one to change.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USER_ADDRESS", "阳光花园小区1幢101室");
		DrycleanActivity dry = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
		dry.findViewById(R.id.iv_dryclean).performClick();
		// Tapping the address starts ChangeMesaageActivity, which the next started intent
		// launches.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_send_dryclean_address).performClick();
		ChangeMesaageActivity change = launch(nextStarted());
		((EditText) change.findViewById(R.id.community)).setText("阳光花园");
		((EditText) change.findViewById(R.id.building)).setText("2");
		((EditText) change.findViewById(R.id.room)).setText("202");
		change.findViewById(R.id.txt_right).performClick();
		waitFor(change::isFinishing);

		dry.findViewById(R.id.iv_dryclean).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup composes community, building and room with the characters 小区, 幢 and 室 added,
		// behind a leading space: 阳光花园 + 2 + 202 gives " 阳光花园小区2幢202室".
		assertEquals(" 阳光花园小区2幢202室", ((TextView) popup.findViewById(R.id.tv_pop_send_dryclean_address)).getText().toString());
		popup.findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
		waitFor(() -> "干洗预约成功，工作人员稍后上门取件".equals(ShadowToast.getTextOfLatestToast()));
		// The server stores the address without the leading space and with a "gx:" prefix.
		assertEquals("gx:阳光花园小区2幢202室", CleanTest.lastRow("sends").getString("addr"));
	}

	@Test
	public void itemPickedWhileAnotherPictureLoadsKeepsEachPicture() throws Exception {
		logIn(1);
		// The cache under Const.PATH_MY_APP_DRY can only be written with external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the bottom pictures are cached on the card
		DrycleanActivity dry = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
		pickBackWhileLoading(dry, R.id.xlst_dryclean_one, R.id.iv_dryclean_one_bottom, "wash1b.png", "wash2b.png");
		dry.findViewById(R.id.rb_dryclean_three).performClick();
		pickBackWhileLoading(dry, R.id.xlst_dryclean_three, R.id.iv_dryclean_three_bottom, "care1b.png", "care2b.png");
	}

	/**
	 * Once the first item's bottom picture is cached: the second item picked, then the first again
	 * before the second's picture is in. The first stays shown; each picture is cached under its own name.
	 */
	private void pickBackWhileLoading(DrycleanActivity dry, int listId, int bottomId, String first, String second)
			throws Exception {
		// Each picture is cached as "IMG" + its file name, for example IMGwash1b.png.
		File cache = new File(Const.PATH_MY_APP_DRY);
		waitFor(() -> dry.findViewById(listId) != null && new File(cache, "IMG" + first).exists());
		AdapterView<?> items = (AdapterView<?>) dry.findViewById(listId);
		ImageView bottom = (ImageView) dry.findViewById(bottomId);
		// Picking row 1 starts loading the second picture, and picking row 0 goes back to the
		// first, whose picture is already cached.
		clickRow(items, 1);
		freshLastTap();
		clickRow(items, 0);
		Drawable shown = bottom.getDrawable();
		waitFor(() -> new File(cache, "IMG" + second).exists());
		// The same Drawable object means the second picture arriving late did not replace the one
		// shown for the first item.
		assertSame(shown, bottom.getDrawable());
	}

	@Test
	public void estateWithoutPriceListShowsNoPicture() throws Exception {
		logIn(1);
		// The server's db is reached by reflection; its "dry" array is filtered and then restored
		// in finally.
		JSONObject db = ReflectionHelpers.getField(server, "db");
		JSONArray dry = db.getJSONArray("dry");
		JSONArray noPriceList = new JSONArray();
		// Every entry except those with types 2 is kept, so the estate has no price-list entry.
		for (int i = 0; i < dry.length(); i++) {
			if (dry.getJSONObject(i).getInt("types") != 2) {
				noPriceList.put(dry.getJSONObject(i));
			}
		}
		db.put("dry", noPriceList);
		try {
			DrycleanActivity d = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
			waitFor(() -> ((TextView) d.findViewById(R.id.tv_dryclean_one)).getText().length() > 0);
			d.findViewById(R.id.rb_dryclean_two).performClick();
			// The test waits until the tab-two view exists and the loading dialog has closed, so
			// the load has finished.
			waitFor(() -> d.findViewById(R.id.iv_dryclean_two) != null && !ShadowDialog.getLatestDialog().isShowing());
			assertNull(((ImageView) d.findViewById(R.id.iv_dryclean_two)).getDrawable());
		} finally {
			db.put("dry", dry);
		}
	}

	@Test
	public void offlineTabsLeaveNoLoadingDialog() throws Exception {
		logIn(1);
		// A null active network makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		DrycleanActivity dry = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
		// The offline toast is shown on launch, without waiting for any request.
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertNoLoadingDialog();
		dry.findViewById(R.id.rb_dryclean_two).performClick();
		// Idling runs whatever the tab switch posted before the dialog check.
		shadowOf(dry.getMainLooper()).idle();
		assertNoLoadingDialog();
		dry.findViewById(R.id.rb_dryclean_three).performClick();
		shadowOf(dry.getMainLooper()).idle();
		assertNoLoadingDialog();
	}

	/**
	 * This passes when no dialog was ever shown or when the latest one is no longer showing.
	 */
	private static void assertNoLoadingDialog() {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading != null && loading.isShowing());
	}
}
