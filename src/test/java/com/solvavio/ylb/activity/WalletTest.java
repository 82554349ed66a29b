/*
 * Runs one withdrawal end to end as user 3 with a balance of 300. The withdraw screen refuses 50
 * with a toast, accepts 100, and finishes once the request is answered. The wallet then lists
 * top-ups first, and after switching to its trades tab shows the withdrawal as -100.00.
 * pullToRefresh drags the refresh view and records every text its head shows, so the test can see
 * that 刷新成功 appears only once the refresh's answer arrives. rows and text read the shown list
 * through its adapter.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet — a withdrawal (at least 100, checked before sending) is taken by the server; the
 * wallet lists the top-ups, and its trades tab, pulled to refresh, lists the withdrawal; a refresh
 * shows its outcome when its answer comes.
 */
public class WalletTest extends AppTest {

	@Test
	public void withdrawalShowsInTradesAfterPullToRefresh() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both the withdraw screen and the wallet below run under this stored user id.
		SharedPreferencesUtils.saveUserPrameter(app, "USERID_ID", 3L); // 13700000000, balance 300

		WithdrawCashActivity withdraw = launch(new Intent(app, WithdrawCashActivity.class).putExtra("balance", 300f));
		RadioGroup banks = (RadioGroup) withdraw.findViewById(R.id.rg_witchdraw_one);
		// The bank choices load after launch, so the form is filled only once all three radio
		// buttons exist.
		waitFor(() -> banks.getChildCount() == 3);
		((EditText) withdraw.findViewById(R.id.edt_withdraw_name)).setText("老赵");
		((EditText) withdraw.findViewById(R.id.edt_withdraw_account)).setText("6222000011112222");
		EditText money = (EditText) withdraw.findViewById(R.id.edt_withdraw_money);
		money.setText("50");
		withdraw.findViewById(R.id.btn_withdraw_confirm).performClick();
		// 50 is under the 100 minimum, so the amount is refused with a toast before any request.
		assertEquals("提现金额不小于100", ShadowToast.getTextOfLatestToast());
		money.setText("100");
		withdraw.findViewById(R.id.btn_withdraw_confirm).performClick();
		// The screen finishes once the withdrawal is accepted, so the success toast is read only
		// after that.
		waitFor(withdraw::isFinishing);
		assertEquals("提现请求成功，工作人员尽快完成提现", ShadowToast.getTextOfLatestToast());

		MoneryActivity wallet = launch(new Intent(app, MoneryActivity.class));
		waitFor(() -> rows(wallet) > 0);
		assertEquals("支付宝充值", text(wallet, R.id.item_trable_centon));
		List<String> topUpsHead = pullToRefresh(wallet);
		// The record is read right after the release, which shows that the success text comes from
		// the answer and not from the drag.
		assertFalse(topUpsHead.contains("刷新成功")); // not before this refresh is answered
		waitFor(() -> rows(wallet) > 0 && topUpsHead.contains("刷新成功"));

		wallet.findViewById(R.id.monery_trading).performClick();
		// Switching tabs loads the trades, so the test waits until the newest row is the
		// withdrawal; its amount shows as -100.00.
		waitFor(() -> rows(wallet) > 0 && text(wallet, R.id.item_trable_centon).equals("提现到中国工商银行"));
		assertEquals("-100.00", text(wallet, R.id.item_monery));

		List<String> tradesHead = pullToRefresh(wallet);
		assertEquals(0, rows(wallet)); // onRefresh cleared the list and asks for page 1 again
		assertFalse(tradesHead.contains("刷新成功"));
		waitFor(() -> rows(wallet) > 0);
		assertEquals("提现到中国工商银行", text(wallet, R.id.item_trable_centon));
		waitFor(() -> tradesHead.contains("刷新成功"));
	}

	/** Pulls the shown list down past its head; returns the texts its head shows from then on. */
	private static List<String> pullToRefresh(MoneryActivity wallet) {
		// The watcher is attached before any touch, so every head text from the drag on is kept.
		// The returned list keeps growing after return, which is why callers wait on it.
		View pull = wallet.findViewById(R.id.refresh_view);
		List<String> head = new ArrayList<String>();
		((TextView) pull.findViewById(R.id.state_tv)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				head.add(s.toString());
			}
		});
		// Down at y 10, then a move and up at y 600 within 100 ms, gives a 590-pixel drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 600, 0));
		return head;
	}

	private static int rows(MoneryActivity wallet) {
		ListView list = (ListView) wallet.findViewById(R.id.content_view);
		// Gives 0 while the list or its adapter is missing, so waitFor can poll before the list is
		// ready.
		return list == null || list.getAdapter() == null ? 0 : list.getCount();
	}

	/** a view of the newest row */
	private static String text(MoneryActivity wallet, int id) {
		ListView list = (ListView) wallet.findViewById(R.id.content_view);
		// Builds row 0 anew with no recycled view, so the text comes from the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
