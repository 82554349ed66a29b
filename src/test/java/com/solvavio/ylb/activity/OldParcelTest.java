/*
 * Walks the older parcel screens in one test. ExpressActivity's courier grid opens the send form
 * from its first cell, and a view in the popup dialog closes the form. ExpressCheckActivity then
 * refuses an empty tracking number and turns a courier chosen from a popup list into the code
 * shown in a toast. The popup window is read from the application's Robolectric shadow.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Older parcel screens — the couriers grid opens the send form (its popup closes it), and
 * the tracking lookup turns the chosen courier's name into its code (ExpressUtil).
 */
public class OldParcelTest extends AppTest {

	@Test
	public void courierGridSendsAndLookupGivesTheChosenCouriersCode() throws Exception {
		ExpressActivity couriers = Robolectric.buildActivity(ExpressActivity.class).setup().get();
		GridView grid = (GridView) couriers.findViewById(R.id.gv_express);
		assertEquals(14, grid.getAdapter().getCount());
		// The first cell is the courier whose name is passed on in the name extra and shown on the
		// form.
		clickRow(grid, 0);
		Intent send = nextStarted();
		assertEquals("申通快递", send.getStringExtra("name"));
		SendExpressActivity form = launch(send);
		assertEquals("申通快递", ((TextView) form.findViewById(R.id.tv_experss_name)).getText().toString());
		tap(form.findViewById(R.id.tv_express_commit));
		// The form's commit opens a dialog, and tapping its send view finishes the form.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_send_express));
		assertTrue(form.isFinishing());

		tap(couriers.findViewById(R.id.tv_title_right));
		ExpressCheckActivity lookup = launch(nextStarted());
		tap(lookup.findViewById(R.id.bt_express_check));
		// With no number typed, the check stops at this toast.
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());

		tap(lookup.findViewById(R.id.ll_express_check));
		// The courier picker is a PopupWindow, not a Dialog, so it is read from the application's
		// shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Row 3 of the picker list sets the courier name shown on the lookup screen.
		clickRow((ListView) menu.getContentView().findViewById(R.id.lv_pop), 3);
		assertEquals("顺丰快递", ((TextView) lookup.findViewById(R.id.exp_name)).getText().toString());
		((EditText) lookup.findViewById(R.id.iv_express_check_num)).setText("SF1234567890");
		tap(lookup.findViewById(R.id.bt_express_check));
		// The toast shows the chosen courier's code, so only the name-to-code step is checked and
		// no tracking result.
		assertEquals("shunfeng", ShadowToast.getTextOfLatestToast());
	}
}
