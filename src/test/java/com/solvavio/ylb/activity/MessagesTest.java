package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 24: messages — a neighbour's card with its pictures leads to the add-friend request; the
 * system messages list (no source yet, so empty) answers its clear button.
 */
public class MessagesTest extends AppTest {

	@Test
	public void neighbourCardOpensAddFriendAndSystemMessagesClear() throws Exception {
		MyMessageActivity card = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		assertEquals(4, ((GridView) card.findViewById(R.id.message_gd)).getAdapter().getCount());
		card.findViewById(R.id.message_go).performClick();
		Intent add = nextStarted();
		assertEquals(AddFiendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("当前用户必要参数", add.getStringExtra("uid"));

		AddFiendActivity request = launch(add);
		((EditText) request.findViewById(R.id.verify_verifycenton)).setText("我是三幢的邻居");
		request.findViewById(R.id.verify_send).performClick();
		request.findViewById(R.id.verify_back).performClick();
		assertTrue(request.isFinishing());

		SystemMsgActivity system = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		assertEquals(0, ((ListView) system.findViewById(R.id.lv_sys_msg)).getAdapter().getCount());
		system.findViewById(R.id.tv_title_right).performClick();
		assertEquals("清空", ShadowToast.getTextOfLatestToast());
	}
}
