/*
 * Drives the profile screens under Robolectric against the test server, then checks both the UI
 * and what the server stored. Most tests create an account with RegisterTest.newUser and log in.
 * They click through the screens, launching each started intent in turn, and read the server's
 * JSON through RegisterTest.get to confirm a change landed. The head-image test compares the bytes
 * saved under /sdcard with the bytes the server serves back. Address tests share typedAddress,
 * which prefills a UserBean and types a street.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.UserBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Me and profile — the "me" tab, profile screen, editing the nickname, head image upload. */
public class ProfileTest extends AppTest {
	/**
	 * Application context shared by the tests for building intents and reading the stored user id
	 * through SharedPreferencesUtils.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a TextView's current text by id; a view of another type throws ClassCastException, and
	 * an id missing from the layout gives a NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void changedNicknameShowsOnProfile() throws Exception {
		// A fresh account is shown with its phone number as its name, which the wait below relies
		// on before any nickname is set.
		String phone = RegisterTest.newUser("me1234");
		MainActivity main = launch(LoginTest.logIn(phone, "me1234"));
		main.findViewById(R.id.rb_main_my).performClick();
		// Polls until the name view exists and shows the phone, so the me tab is known to be
		// filled in before the profile row is clicked.
		waitFor(() -> main.findViewById(R.id.myself_name) != null && phone.equals(text(main, R.id.myself_name)));

		aMomentLater();
		main.findViewById(R.id.myself_message).performClick();
		MyselfMessageActivity me = launch(nextStarted());
		me.findViewById(R.id.my_message_name_on).performClick();
		ChangeMesaageActivity change = launch(nextStarted());
		((EditText) change.findViewById(R.id.edt_change_info)).setText("阿明");
		change.findViewById(R.id.txt_right).performClick();
		waitFor(change::isFinishing);
		// Only the latest toast is read, so a failure toast shown after the success one would fail
		// this check.
		assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());

		// the forum's author page reads the user from the server
		Intent author = new Intent(app, UserInfoActivity.class).putExtra("uid", SharedPreferencesUtils.getUserId(app));
		UserInfoActivity info = launch(author);
		// Succeeds only once the author page shows the nickname set above, which shows it reached
		// the server rather than staying local.
		waitFor(() -> "阿明".equals(text(info, R.id.tv_user_info_name)));
	}

	/** The me tab's right title (我要加盟) opens 我的经营 (MyJoinActivity). */
	@Test
	public void meTabRightTitleOpensMyJoin() throws Exception {
		// Logs in as user id 1 through the base-class helper instead of the UI, since only the me
		// tab navigation is under test.
		logIn(1);
		MainActivity main = launch(new Intent(app, MainActivity.class));
		main.findViewById(R.id.rb_main_my).performClick();
		waitFor(() -> main.findViewById(R.id.tv_luceney_title_right) != null);
		tap(main.findViewById(R.id.tv_luceney_title_right));
		// Only the target of the started intent is checked; MyJoinActivity itself is never
		// launched.
		assertEquals(MyJoinActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void jobRowOpensOnItsOwnTextAndSavesTheWholeJob() throws Exception {
		String phone = RegisterTest.newUser("me4321");
		LoginTest.logIn(phone, "me4321");
		// Opened with a plain intent, relying on the login above having saved the user to
		// preferences.
		MyselfMessageActivity me = launch(new Intent(app, MyselfMessageActivity.class));
		me.findViewById(R.id.my_message_name_on).performClick();
		// The name editor gets the current name, the phone, in its "str" extra but is never
		// launched, so the next started intent belongs to the job row.
		assertEquals(phone, nextStarted().getStringExtra("str")); // the name editor, left with back
		me.findViewById(R.id.my_message_job_on).performClick();
		ChangeMesaageActivity change = launch(nextStarted());
		EditText job = (EditText) change.findViewById(R.id.edt_change_zhiye);
		// The job editor must start with the same job text the profile row shows.
		assertEquals(text(me, R.id.my_message_job), job.getText().toString());

		// The ampersand is the case under test: the server must store the full text, not just the
		// part before it.
		job.setText("厨师&面点师");
		change.findViewById(R.id.txt_right).performClick();
		waitFor(change::isFinishing);
		// Reads values.work from the server's user info rather than from the screen, so this
		// checks what actually arrived.
		assertEquals("厨师&面点师", RegisterTest.get(Const.getUserInfo(SharedPreferencesUtils.getUserId(app)))
				.getJSONObject("values").getString("work"));
	}

	@Test
	public void headImageUploadReachesServer() throws Exception {
		String phone = RegisterTest.newUser("me5678");
		LoginTest.logIn(phone, "me5678");
		// Remembers whether /sdcard existed, so the cleanup at the end removes only directories
		// this test created.
		boolean hadSdcard = new File("/sdcard").exists();
		MyselfMessageActivity me = launch(new Intent(app, MyselfMessageActivity.class));
		// The head row opens a list dialog, and the test picks its second item. The test answers
		// each started activity itself with receiveResult: first the picker with a content URI,
		// then the crop with a 150x150 bitmap in the "data" extra.
		me.findViewById(R.id.my_message_hander_on).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // from the album
		Intent pick = shadowOf(me).getNextStartedActivity();
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(me).getNextStartedActivity();
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload finishes asynchronously, so the test waits for the success toast before
		// reading the saved file.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		// The cropped image is expected at this path; its bytes are the reference for the server's
		// copy.
		File saved = new File("/sdcard/YLB/photo/avatar.jpg");
		byte[] sent = Files.readAllBytes(saved.toPath());
		// Looks up the user's img field on the server, then fetches that file under
		// Const.GET_PHONES, so the comparison covers the whole round trip.
		String img = RegisterTest.get(Const.GET_PHON + "?uid=" + SharedPreferencesUtils.getUserId(app))
				.getJSONObject("values").getString("img");
		try (InputStream in = new URL(Const.GET_PHONES + img).openStream()) {
			// Requires byte-for-byte equality, so any re-encoding between the saved file and the
			// served file fails the test.
			assertArrayEquals(sent, readAll(in));
		}
		// Deletes child before parent because File.delete removes a directory only when it is
		// empty; a delete that fails is ignored.
		if (!hadSdcard) {
			for (String f : new String[] {"/sdcard/YLB/photo/avatar.jpg", "/sdcard/YLB/photo", "/sdcard/YLB", "/sdcard"}) {
				new File(f).delete();
			}
		}
	}

	/** The address screen for a new address, with the user's name and phone filled in, street typed. */
	private AddAddressActivity typedAddress(String street) throws Exception {
		// The name holds an ampersand so the save tests can check it survives intact into the
		// result bean.
		UserBean bean = new UserBean();
		bean.setName("张三&李四");
		bean.setTele("13800000000");
		// The bean goes in under "userBean"; a successful save returns a bean under the same key.
		AddAddressActivity address = launch(new Intent(app, AddAddressActivity.class).putExtra("userBean", bean));
		((EditText) address.findViewById(R.id.edt_add_address_street)).setText(street);
		return address;
	}

	@Test
	public void savedAddressReachesServerAsTyped() throws Exception {
		logIn(1);
		AddAddressActivity address = typedAddress("幸福路 3号楼 #502");
		address.findViewById(R.id.txt_right).performClick();
		waitFor(address::isFinishing);
		// RESULT_OK together with the bean in the result intent is what the calling screen
		// receives after a successful save.
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		UserBean saved = (UserBean) shadowOf(address).getResultIntent().getSerializableExtra("userBean");
		assertEquals("张三&李四", saved.getName());
		// Searches the JSON text of the addr array for the quoted street, so spaces and '#' must
		// arrive exactly as typed.
		String addrs = RegisterTest.get(Const.getShopCar(1, 1)).getJSONArray("addr").toString();
		assertTrue(addrs, addrs.contains("\"幸福路 3号楼 #502\""));
	}

	@Test
	public void failedAddressSaveKeepsScreenOpen() throws Exception {
		AddAddressActivity address = typedAddress("幸福路3号楼502"); // no one logged in: the server refuses
		address.findViewById(R.id.txt_right).performClick();
		// On failure the screen stays open and never sets a result, so the code remains
		// RESULT_CANCELED, the default.
		waitFor(() -> "修改地址失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(address.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(address).getResultCode());
	}

	/**
	 * Copies the stream into memory in 8 KiB reads until read reports end of stream; the caller
	 * closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			o.write(b, 0, n);
		}
		return o.toByteArray();
	}
}
