/*
 * Covers the password flows against the test server: reset by SMS code from the login screen,
 * failures of the code and reset requests, a change with the old password, a change the server
 * refuses, and a change by code for the logged-in phone. Users come from RegisterTest.newUser and
 * log in through LoginTest.logIn, and fields are filled through type. The failure test swaps the
 * static Const.GETCODE and Const.FORGETPASSWORD for unreachable addresses and restores both in
 * finally. ForgetPwdActivity's private codeAnswer and dialog fields are read with
 * ReflectionHelpers to tell when the code answer arrived and whether the wait dialog closed.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.MD5;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Passwords — reset by SMS code, change with the old one. */
public class PasswordTest extends AppTest {

	/**
	 * The view under id must be an EditText, or the cast fails.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void resetByCodeThenLogInWithNewPassword() throws Exception {
		String phone = RegisterTest.newUser("old111");
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_login_forgetpwd).performClick();
		ForgetPwdActivity forget = launch(nextStarted());
		type(forget, R.id.et_fgt_phone, phone);
		aMomentLater();
		forget.findViewById(R.id.tv_fgt_getCode).performClick();
		// codeAnswer turning non-null marks that the code request's answer has been handled.
		waitFor(() -> ReflectionHelpers.getField(forget, "codeAnswer") != null);
		// The code is read from what the test server sent to the phone.
		String sms = server.sms(phone);
		assertNotEquals(sms, ReflectionHelpers.getField(forget, "codeAnswer")); // the code comes by SMS only, not in the app's answer

		aMomentLater();
		type(forget, R.id.et_fgt_code, sms);
		type(forget, R.id.et_fgt_pwd, "new222");
		type(forget, R.id.et_fgt_re_pwd, "new222");
		forget.findViewById(R.id.btn_fgt_ok).performClick();
		// A successful reset starts MainActivity and shows the success toast.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the new password proves the server stored it.
		assertEquals(MainActivity.class.getName(), LoginTest.logIn(phone, "new222").getComponent().getClassName());
	}

	/** Reset: a code asked for a number not registered, or a code request that fails, closes the wait and says so; a reset request that fails says so. */
	@Test
	public void failedCodeOrResetRequestSaysSo() throws Exception {
		ForgetPwdActivity forget = launch(new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class));
		type(forget, R.id.et_fgt_phone, RegisterTest.newPhone());
		aMomentLater();
		forget.findViewById(R.id.tv_fgt_getCode).performClick();
		waitFor(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
		// The wait dialog must be closed after this failure as well.
		assertFalse(((Dialog) ReflectionHelpers.getField(forget, "dialog")).isShowing());

		// A registered number, so the next code request fails only because of the swapped address.
		type(forget, R.id.et_fgt_phone, RegisterTest.newUser("old777"));
		String codes = Const.GETCODE, reset = Const.FORGETPASSWORD;
		try {
			Const.GETCODE = unreachable(codes);
			// Clears earlier toasts, so the wait below cannot be met by the identical toast from
			// the first failure.
			ShadowToast.reset();
			aMomentLater();
			forget.findViewById(R.id.tv_fgt_getCode).performClick();
			waitFor(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(((Dialog) ReflectionHelpers.getField(forget, "dialog")).isShowing());

			// The code address is restored so codeAnswer gets set, which leaves the reset request
			// as the only one that fails.
			Const.GETCODE = codes;
			aMomentLater();
			forget.findViewById(R.id.tv_fgt_getCode).performClick();
			waitFor(() -> ReflectionHelpers.getField(forget, "codeAnswer") != null);
			Const.FORGETPASSWORD = unreachable(reset);
			aMomentLater();
			// Any code will do, since the reset request never reaches the server.
			type(forget, R.id.et_fgt_code, "123456");
			type(forget, R.id.et_fgt_pwd, "new777");
			type(forget, R.id.et_fgt_re_pwd, "new777");
			forget.findViewById(R.id.btn_fgt_ok).performClick();
			waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Const.GETCODE = codes;
			Const.FORGETPASSWORD = reset;
		}
	}

	@Test
	public void changePasswordWithOldOne() throws Exception {
		String phone = RegisterTest.newUser("old#33"); // a # as typed, not the end of an address
		LoginTest.logIn(phone, "old#33");
		ChangeMesaagepwdActivity change = launch(new Intent(RuntimeEnvironment.getApplication(), ChangeMesaagepwdActivity.class));
		type(change, R.id.oldpwd, "old000");
		type(change, R.id.newpwd, "new444");
		type(change, R.id.surenewpwd, "new444");
		change.findViewById(R.id.surebutton).performClick();
		// Asserted with no wait, so a wrong old password is refused before any request goes out.
		assertEquals("原密码错误！", ShadowToast.getTextOfLatestToast());

		type(change, R.id.oldpwd, "old#33");
		change.findViewById(R.id.surebutton).performClick();
		// A successful change sends the user back to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), LoginTest.logIn(phone, "new444").getComponent().getClassName());
	}

	@Test
	public void changePasswordRefusedByServerIsNotTakenAsDone() throws Exception {
		String phone = RegisterTest.newUser("old666");
		LoginTest.logIn(phone, "old666");
		// the saved login is from before the password was changed on another phone
		String saved = new MD5("old000").getMd5_32();
		// Storing the hash of old000 makes the local check of the old password pass while the
		// server still holds old666, so the server refuses the change.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USER_PWD", saved);
		ChangeMesaagepwdActivity change = launch(new Intent(RuntimeEnvironment.getApplication(), ChangeMesaagepwdActivity.class));
		type(change, R.id.oldpwd, "old000");
		type(change, R.id.newpwd, "new666");
		type(change, R.id.surenewpwd, "new666");
		change.findViewById(R.id.surebutton).performClick();
		waitFor(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused change must not start the login screen, close this screen or replace the
		// stored password hash.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(change.isFinishing());
		assertEquals(saved, SharedPreferencesUtils.getUserPwd(change));
	}

	@Test
	public void changeByCodeSendsTheLoggedInPhone() throws Exception {
		String phone = RegisterTest.newUser("old555");
		LoginTest.logIn(phone, "old555");
		ChangetPwdActivity change = launch(new Intent(RuntimeEnvironment.getApplication(), ChangetPwdActivity.class));
		// No phone is typed on this screen, and the code is asked for the logged-in phone.
		change.findViewById(R.id.tv_ch_getCode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		aMomentLater();
		type(change, R.id.et_ch_code, "000000x");
		type(change, R.id.et_ch_pwd, "new555");
		type(change, R.id.et_ch_re_pwd, "new555");
		change.findViewById(R.id.btn_ch_ok).performClick();
		// The server's answer to a wrong code reaches the user as this toast.
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
	}
}
