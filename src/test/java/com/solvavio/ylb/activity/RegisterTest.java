/*
 * Covers account creation: the UI path from login to registration and the agreement screen, then
 * the SMS code and the password check. It also covers how the code and account screens react to a
 * taken number and to failing endpoints. Other tests use its static helpers: newPhone for a random
 * 137 number, newUser to register straight at the server, and get to fetch a URL's JSON answer.
 * Tests that repoint Const.REGISTER or Const.GETCODES restore the earlier values in finally
 * blocks, since those static fields are shared by every test.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Random;
import java.util.Scanner;

/** Register — phone, SMS code, password, then the new account logs in; the agreement. */
public class RegisterTest extends AppTest {

	/** A phone number no one has registered yet. */
	protected static String newPhone() {
		// Pads a random value below 100000000 to eight digits; for example, 4821 becomes
		// "00004821", giving 13700004821.
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** A fresh account registered straight at the server (code, then account): its phone. */
	protected static String newUser(String pwd) throws Exception {
		String phone = newPhone();
		// Requests a code first; mark 1 counts as success, and the code itself is then taken from
		// the test server's SMS record, not from this answer.
		assertEquals(1, get(Const.GETCODES + "?phone=" + phone).getInt("mark"));
		// The password goes to the server as the 32-character string from MD5.getMd5_32, with the
		// SMS code as yzm.
		assertEquals(1, get(Const.REGISTER + "?phone=" + phone + "&pwd=" + new MD5(pwd).getMd5_32() + "&yzm=" + server.sms(phone)).getInt("mark"));
		return phone;
	}

	/** The server's JSON answer to a GET. */
	protected static JSONObject get(String url) throws Exception {
		// The "\\A" delimiter makes next() return the whole body as one token, decoded as UTF-8;
		// an empty body makes next() throw NoSuchElementException.
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_login_create).performClick();
		// Opens the agreement and checks its title; the form is then filled on the register
		// screen, which stays open behind it.
		RegiestActivity reg = launch(nextStarted());
		reg.findViewById(R.id.reg_info).performClick();
		Agreement agreement = launch(nextStarted());
		assertEquals("服务条款", ((TextView) agreement.findViewById(R.id.tv_title_middle)).getText().toString());

		String phone = newPhone();
		((CheckBox) reg.findViewById(R.id.cb_reg)).setChecked(true);
		((EditText) reg.findViewById(R.id.et_reg_phone)).setText(phone);
		// With the box checked and a phone typed, the button requests a code and starts the
		// account screen, whose intent carries the phone.
		reg.findViewById(R.id.btn_reg_regiest).performClick();
		Intent again = nextStarted();
		assertEquals(phone, again.getStringExtra("phone"));
		String sms = server.sms(phone);
		assertNotEquals(sms, again.getStringExtra("code")); // the code comes by SMS only, not in the app's answer

		AgainRegiesActivity account = launch(again);
		((CheckBox) account.findViewById(R.id.again_reg)).setChecked(true);
		((EditText) account.findViewById(R.id.again_flage)).setText(sms);
		((EditText) account.findViewById(R.id.again_pwd)).setText("abc123");
		((EditText) account.findViewById(R.id.again_pwd_again)).setText("abc124");
		account.findViewById(R.id.again_regiest).performClick();
		// The toast is read right after the click without waiting, so the mismatch check must run
		// synchronously.
		assertEquals("密码不一致，请确认密码", ShadowToast.getTextOfLatestToast());

		((EditText) account.findViewById(R.id.again_pwd_again)).setText("abc123");
		account.findViewById(R.id.again_regiest).performClick();
		// A successful register starts the login screen; login is pressed there without typing
		// anything, and MainActivity must start.
		LoginActivity filled = launch(nextStarted());
		filled.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The account screen: a number registered meanwhile or a failed register request closes the wait and says so, a
	 * failed code request too; closed, the screen no longer watches the SMS inbox.
	 */
	@Test
	public void accountScreenClosesItsWaitsAndStopsWatchingSms() throws Exception {
		// Built on a controller so it can be taken through pause, stop and destroy later; the
		// phone comes from newUser, so it is already registered.
		ActivityController<AgainRegiesActivity> c = Robolectric.buildActivity(AgainRegiesActivity.class,
				new Intent().putExtra("phone", newUser("abc123"))).setup();
		AgainRegiesActivity account = c.get();
		((CheckBox) account.findViewById(R.id.again_reg)).setChecked(true);
		((EditText) account.findViewById(R.id.again_flage)).setText("123456");
		((EditText) account.findViewById(R.id.again_pwd)).setText("abc123");
		((EditText) account.findViewById(R.id.again_pwd_again)).setText("abc123");
		account.findViewById(R.id.again_regiest).performClick();
		// Captures the wait dialog right after the click; once the taken-number toast appears,
		// that dialog must be dismissed.
		Dialog taken = ShadowDialog.getLatestDialog();
		waitFor(() -> "该手机号码已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(taken.isShowing());

		// Keeps the shared endpoint values so the finally block can restore them for later tests,
		// even if an assertion fails.
		String register = Const.REGISTER, codes = Const.GETCODES;
		try {
			Const.REGISTER = unreachable(register);
			Const.GETCODES = unreachable(codes);
			account.findViewById(R.id.again_regiest).performClick();
			Dialog failed = ShadowDialog.getLatestDialog();
			waitFor(() -> "注册失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(failed.isShowing());
			account.findViewById(R.id.again_getCode).performClick();
			waitFor(() -> "获取失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
			// The code request's wait dialog is reached only through the private field "dialog",
			// read by reflection.
			assertFalse(((Dialog) ReflectionHelpers.getField(account, "dialog")).isShowing());
		} finally {
			Const.REGISTER = register;
			Const.GETCODES = codes;
		}
		c.pause().stop().destroy();
		assertTrue(shadowOf(account.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	@Test
	public void failedCodeRequestClosesTheWaitAndSaysSo() throws Exception {
		RegiestActivity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegiestActivity.class));
		((CheckBox) reg.findViewById(R.id.cb_reg)).setChecked(true);
		((EditText) reg.findViewById(R.id.et_reg_phone)).setText(newPhone());
		String given = Const.GETCODES;
		// The field is restored as soon as the click returns, so the test relies on the click
		// having read it by then.
		Const.GETCODES = Const.HOST + "login_yzms_down" + Const.ACTION; // the server answers an error status
		try {
			reg.findViewById(R.id.btn_reg_regiest).performClick();
		} finally {
			Const.GETCODES = given;
		}
		waitFor(() -> "获取失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		// The wait dialog from the private "dialog" field must be dismissed once the failure toast
		// is shown.
		assertFalse(((Dialog) ReflectionHelpers.getField(reg, "dialog")).isShowing());
	}
}
