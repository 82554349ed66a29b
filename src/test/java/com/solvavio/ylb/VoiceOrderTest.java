package com.solvavio.ylb;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voice order — MainActivity's talk button, the speech stand-in, ToolUtil.voiceOrderDialog, sent as Const.TALK. */
public class VoiceOrderTest extends AppTest {

	/** The first view of that class in the tree (the speech stand-in's views have no ids). */
	private static <T extends View> T find(View v, Class<T> c) {
		// Depth-first, with a view checked before its children, so the first match in child order
		// wins.
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		// The instanceof test in the loop condition keeps a plain view from being cast to
		// ViewGroup.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), c);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Voice order — refused before logging in; after it, what is said is confirmed and the server takes the order. */
	@Test
	public void spokenOrderGoesToTheServer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ibtn_talk).performClick();
		// Before logging in, the talk button only shows this toast and opens no dialog.
		assertEquals("只有登录了才可以语音下单", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes only once the server has answered the login.
		waitFor(login::isFinishing);

		main.findViewById(R.id.ibtn_talk).performClick();
		View speech = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(speech, EditText.class).setText("两瓶矿泉水");
		find(speech, Button.class).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("两瓶矿泉水", ((TextView) confirm.findViewById(R.id.recognition_text)).getText().toString());
		confirm.findViewById(R.id.dailog_go).performClick();
		waitFor(() -> "下单成功，商家稍后与您联系".equals(ShadowToast.getTextOfLatestToast()));
	}
}
