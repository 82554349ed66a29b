package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, and a saved login logging in again on start. */
public class LoginTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Types phone and password into the login screen the intent opens and taps log in. */
	protected static LoginActivity typeAndLogIn(Intent login, String phone, String pwd) throws Exception {
		LoginActivity screen = launch(login);
		((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.et_login_pwd)).setText(pwd);
		screen.findViewById(R.id.btn_login).performClick();
		return screen;
	}

	/** Logs in from a plain login screen; the screen the app goes on to. */
	protected static Intent logIn(String phone, String pwd) throws Exception {
		typeAndLogIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), phone, pwd);
		return nextStarted();
	}

	@Test
	public void logInChecksPasswordSavesUserAndGoesHome() throws Exception {
		Intent fromMy = new Intent(app, LoginActivity.class).putExtra("flag", true);
		typeAndLogIn(fromMy, "13900000000", "123456");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password saves no user, so the id stays 0.
		assertEquals(0, SharedPreferencesUtils.getUserId(app));

		String given = Const.LOGIN;
		Const.LOGIN = unreachable(given);
		try {
			typeAndLogIn(fromMy, "13900000000", "654321");
			// With the login server unreachable, a network toast shows and still no user is saved.
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Const.LOGIN = given;
		}
		assertEquals(0, SharedPreferencesUtils.getUserId(app));

		typeAndLogIn(fromMy, "13900000000", "654321");
		// The right password opens the home screen and saves the user's id, name and phone.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(2, SharedPreferencesUtils.getUserId(app));
		assertEquals("李姐", SharedPreferencesUtils.getUserName(app));
		assertEquals("13900000000", SharedPreferencesUtils.getUserPhone(app));
	}

	@Test
	public void loginRedirectBySkipExtra() throws Exception {
		// Each skip value leads, after login, to the screen at the same index in targets.
		String[] skips = {"order", "dry", "exp", "clean"};
		Class<?>[] targets = {OrderAcivity.class, DrycleanActivity.class, ExpressNewActivity.class, CleanActivity.class};
		for (int i = 0; i < skips.length; i++) {
			typeAndLogIn(new Intent(app, LoginActivity.class).putExtra("skip", skips[i]), "13800000000", "123456");
			Intent next = nextStarted();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			// Only the order screen gets flag set to true.
			assertEquals(i == 0, next.getBooleanExtra("flag", false));
		}
	}

	/** Back from a login that came from home (flag) goes home in a new, cleared task. */
	@Test
	public void backGoesHomeInNewTask() throws Exception {
		LoginActivity login = launch(new Intent(app, LoginActivity.class).putExtra("flag", true));
		login.findViewById(R.id.ll_login_back).performClick();
		ShoppingCartTest.assertHomeInNewTask(nextStarted());
	}

	/** A saved login logs in again on start (MyApplication.login) and refreshes the user. */
	@Test
	public void savedLoginLogsInAgain() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_PHONE", "13800000000");
		SharedPreferencesUtils.saveUserPrameter(app, "USER_PWD", "e10adc3949ba59abbe56e057f20f883e");
		// Starting the welcome screen logs in with the saved phone and password. The screen it
		// starts is taken off first.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		nextStarted();
		// The user's id and name now come from the server's answer to that login.
		assertEquals(1, SharedPreferencesUtils.getUserId(app));
		assertEquals("小王", SharedPreferencesUtils.getUserName(app));
	}
}
