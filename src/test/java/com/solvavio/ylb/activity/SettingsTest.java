/*
 * Exercises the settings screen and the screens it opens while a user is logged in. A @Before
 * method writes a user id, phone and stored password into preferences, then builds SettingActivity
 * anew for each test. Navigation is checked by launching the next started intent, and calls
 * through the call helper. Log out is checked by the home intent's flags and the cleared
 * preferences.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings — about us (from the server) with its call, complaint call, feedback, log out. */
public class SettingsTest extends AppTest {
	private SettingActivity settings;

	@Before
	public void loggedInOnSettings() {
		Context c = RuntimeEnvironment.getApplication();
		// Written before the activity is built, so it starts as a logged-in user.
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_ID", 2L);
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_PHONE", "13900000000");
		SharedPreferencesUtils.saveUserPrameter(c, "USER_PWD", "c33367701511b4f6020ec61ded352059");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void aboutUsAndComplaintCallThenLogOut() throws Exception {
		tap(settings.findViewById(R.id.tv_setting_about_us));
		AboutUsActivity about = launch(nextStarted());
		final TextView service = (TextView) about.findViewById(R.id.tv_service_number);
		// The numbers come from the server, so the test waits for the service number before
		// checking the complaint number at once.
		waitFor(() -> "4000000000".equals(service.getText().toString()));
		assertEquals("02988889999", ((TextView) about.findViewById(R.id.tv_complain_number)).getText().toString());
		about.findViewById(R.id.about_me).performClick();
		// The dialed number differs from both numbers shown, so the call target is checked on its
		// own.
		assertEquals("tel:02900000000", call().getDataString());

		settings.findViewById(R.id.toushuphone).performClick();
		assertEquals("tel:02900000000", call().getDataString());

		tap(settings.findViewById(R.id.tv_setting_quit));
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // no logged-in screen left behind
		assertEquals(clear, main.getFlags() & clear);
		assertTrue(settings.isFinishing());
		// Log out must reset the stored id to 0 and the password to an empty string.
		assertEquals(0, SharedPreferencesUtils.getUserId(settings));
		assertEquals("", SharedPreferencesUtils.getUserPwd(settings));
	}

	@Test
	public void feedbackChecksContactThenIsStored() throws Exception {
		tap(settings.findViewById(R.id.tv_setting_feedback));
		FeedbackActivity feedback = launch(nextStarted());
		EditText contact = (EditText) feedback.findViewById(R.id.et_feedback_num);
		((EditText) feedback.findViewById(R.id.et_feedback_advise)).setText("希望快递点晚上开到九点");
		// A seven-digit contact fails the phone check synchronously, so the toast is read without
		// waiting.
		contact.setText("1390000");
		tap(feedback.findViewById(R.id.tv_feedback_commit));
		assertEquals("手机号码不规范", ShadowToast.getTextOfLatestToast());

		contact.setText("13900000000");
		tap(feedback.findViewById(R.id.tv_feedback_commit));
		// With a valid phone the feedback is sent; the success toast and the screen finishing
		// confirm it.
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
	}

	/**
	 * Takes the next started intent and requires it to dial directly with ACTION_CALL rather than
	 * open the dialer.
	 */
	private static Intent call() throws Exception {
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call;
	}
}
