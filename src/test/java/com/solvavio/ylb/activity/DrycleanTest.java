package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: dry cleaning — the tabs load their items, the send-order popup books a pickup. */
public class DrycleanTest extends AppTest {

	@Test
	public void tabsShowItemsAndPopupBooksPickup() throws Exception {
		logIn(1);
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_PHONE", "13800000000");
		DrycleanActivity dry = launch(new Intent(RuntimeEnvironment.getApplication(), DrycleanActivity.class));
		TextView info = (TextView) dry.findViewById(R.id.tv_dryclean_one);
		waitFor(() -> info.getText().length() > 0);
		assertEquals("衬衫干洗，熨烫平整，两天取件。", info.getText().toString());

		dry.findViewById(R.id.rb_dryclean_three).performClick();
		waitFor(() -> dry.findViewById(R.id.tv_dryclean_three) != null
				&& ((TextView) dry.findViewById(R.id.tv_dryclean_three)).getText().length() > 0);
		assertEquals("皮鞋护理，清洁上油。", ((TextView) dry.findViewById(R.id.tv_dryclean_three)).getText().toString());

		dry.findViewById(R.id.iv_dryclean).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) popup.findViewById(R.id.et_pop_send_dryclean_num);
		assertEquals("13800000000", phone.getText().toString());
		phone.setText("12345");
		popup.findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
		assertEquals("手机号码不规范", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		popup.findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
		waitFor(() -> "干洗预约成功，工作人员稍后上门取件".equals(ShadowToast.getTextOfLatestToast()));

		// the network down: a send and a tab's load that get no answer show no earlier answer as theirs
		String send = Const.SEND_EXPRESS, items = Const.DRYCLEAN;
		Const.SEND_EXPRESS = unreachable(send);
		Const.DRYCLEAN = unreachable(items);
		try {
			dry.findViewById(R.id.iv_dryclean).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_send_dryclean_ok).performClick();
			waitFor(() -> "寄件失败".equals(ShadowToast.getTextOfLatestToast()));

			dry.findViewById(R.id.rb_dryclean_one).performClick();
			waitFor(() -> ShadowLog.getLogsForTag("DrycleanFragmentOne-result").size() == 2);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Const.SEND_EXPRESS = send;
			Const.DRYCLEAN = items;
		}
		assertEquals("", ((TextView) dry.findViewById(R.id.tv_dryclean_one)).getText().toString());
	}
}
