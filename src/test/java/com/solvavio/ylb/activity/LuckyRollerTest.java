/*
 * Exercises the lucky-wheel screen for a user id stored in shared preferences. The first test
 * confirms a paid spin, advances the main looper until a prize dialog shows, and looks up the
 * prize's name in the pool list opened through openPool, spinning again while the prize is not in
 * the pool. It then checks the winners list, the pool count, the prize detail and the rules
 * picture. The second test declines a top-up prompt and finds the wheel can be tapped again. The
 * third swaps the static Const.GET_ALL_PRIZE for an unreachable address and restores it in
 * finally.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.AllPrizeBean;
import com.solvavio.ylb.bean.PrizeBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Lucky wheel — a paid spin makes the server draw from the stored prizes; the winners list
 * and the prize pool (list and detail) then show the draw; the rules screen shows its picture.
 */
public class LuckyRollerTest extends AppTest {

	@Test
	public void spinDrawsAStoredPrizeShownInWinnersAndPool() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 1L);
		TheLuckyRollerActivity roller = launch(new Intent(RuntimeEnvironment.getApplication(), TheLuckyRollerActivity.class));
		TextView firstLabel = (TextView) roller.findViewById(R.id.text6);
		// The wheel's label having text is the point at which the screen's data has been applied
		// and the start button can be used.
		waitFor(() -> firstLabel.getText().length() > 0);

		// The pool is loaded once before any spin, so the counts read from it later, including at
		// 183, are the counts from before the draw.
		ListView pool = openPool(roller);
		String prize;
		int row = -1;
		do { // "thank you" sectors are not in the pool: spin until a pool prize comes up
			roller.findViewById(R.id.start_btn).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Each poll idles the main looper one more second, so repeated polls carry the spin
			// through. Requiring the prize text view passes over the confirm dialog, which has
			// none.
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the 5 s spin
				Dialog d = ShadowDialog.getLatestDialog();
				return d.isShowing() && d.findViewById(R.id.dialog_prize_text) != null;
			});
			Dialog shown = ShadowDialog.getLatestDialog();
			prize = ((TextView) shown.findViewById(R.id.dialog_prize_text)).getText().toString();
			shown.dismiss();
			// Keeps the last matching index. When no pool prize has the drawn name, row stays -1
			// and the do-while spins again.
			for (int i = 0; i < pool.getCount(); i++) {
				row = ((PrizeBean) pool.getAdapter().getItem(i)).getName().equals(prize) ? i : row;
			}
		} while (row < 0);
		// Read from the list loaded before the draw, so this is the stock before the win.
		int before = ((PrizeBean) pool.getAdapter().getItem(row)).getCont();

		ListView winners = (ListView) roller.findViewById(R.id.lucky_roller_listview);
		String won = prize;
		// The new winner is expected at the top of the winners list, as index 0.
		waitFor(() -> winners.getCount() > 0 && won.equals(((AllPrizeBean) winners.getAdapter().getItem(0)).getContent()));

		// Reopening the pool fetches fresh counts. The same row index is assumed to hold the same
		// prize.
		pool = openPool(roller);
		assertEquals(before - 1, ((PrizeBean) pool.getAdapter().getItem(row)).getCont());
		clickRow(pool, row);
		LookPrizeDetialActivity detail = launch(nextStarted());
		TextView count = (TextView) detail.findViewById(R.id.look_prize_detial_count);
		waitFor(() -> count.getText().length() > 0);
		assertEquals(prize, ((TextView) detail.findViewById(R.id.look_prize_detial_title)).getText().toString());
		// The detail screen shows the remaining count after the label prefix, which must equal the
		// list's count.
		assertEquals("剩余数量:" + (before - 1), count.getText().toString());

		roller.findViewById(R.id.start_guize).performClick();
		RuleActivity rule = launch(nextStarted());
		ImageView picture = (ImageView) rule.findViewById(R.id.iv_express_rule);
		waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void cancelledTopUpLetsTheWheelBeTappedAgain() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 2L);// 余额 0.5
		TheLuckyRollerActivity roller = launch(new Intent(RuntimeEnvironment.getApplication(), TheLuckyRollerActivity.class));
		TextView firstLabel = (TextView) roller.findViewById(R.id.text6);
		waitFor(() -> firstLabel.getText().length() > 0);
		roller.findViewById(R.id.start_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With a balance below the spin's cost, confirming leads to the top-up prompt instead of a
		// spin.
		waitFor(() -> "余额不足，需支付1元，是否前往充值页面".equals(message(ShadowDialog.getLatestDialog())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the negative button's handling run on the main looper before the wheel is tapped
		// again.
		shadowOf(Looper.getMainLooper()).idle();

		roller.findViewById(R.id.start_btn).performClick();
		// A new confirm dialog showing after the second tap proves the cancelled top-up did not
		// leave the wheel blocked.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("确认支付1元", message(ShadowDialog.getLatestDialog()));
	}

	/** The winners list failing while the prizes come: the loading dialog closes all the same. */
	@Test
	public void failedWinnersListClosesTheLoadingDialog() throws Exception {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", 1L);
		String given = Const.GET_ALL_PRIZE;
		// Only the winners-list address is swapped, so the prizes answer still fills the labels
		// that the wait below needs.
		Const.GET_ALL_PRIZE = unreachable(given);
		try {
			TheLuckyRollerActivity roller = launch(new Intent(RuntimeEnvironment.getApplication(), TheLuckyRollerActivity.class));
			// The latest dialog right after launch is kept so its state can be checked once both
			// answers are handled.
			Dialog loading = ShadowDialog.getLatestDialog();
			TextView firstLabel = (TextView) roller.findViewById(R.id.text6);
			// Both conditions must hold: the prizes answer has filled the label and the winners
			// request has failed with its toast.
			waitFor(() -> firstLabel.getText().length() > 0 && "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(loading.isShowing());
		} finally {
			Const.GET_ALL_PRIZE = given;
		}
	}

	private static String message(Dialog dialog) {
		// Any non-AlertDialog gives an empty string, and a null message becomes the text "null"
		// through String.valueOf.
		return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "";
	}

	/** The pool screen as the wheel's "查看奖池" opens it, loaded. */
	private static ListView openPool(TheLuckyRollerActivity roller) throws Exception {
		roller.findViewById(R.id.txt_right).performClick();
		LookPrizeActivity look = launch(nextStarted());
		ListView list = (ListView) look.findViewById(R.id.look_priize_lv);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		// The money text must parse as a positive integer. Text that is not a number throws
		// NumberFormatException and fails the test.
		assertTrue(Integer.parseInt(((TextView) look.findViewById(R.id.look_priize_money)).getText().toString()) > 0);
		return list;
	}
}
