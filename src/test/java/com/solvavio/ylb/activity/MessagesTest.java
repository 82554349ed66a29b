/*
 * Walks a neighbour's card, MyMessageActivity with uid "2", through its picture grid and its
 * button that starts AddFiendActivity with the same uid, then the request screen's send and back.
 * It then builds a Message_gdAdapter by hand with two pictures and binds one cell to each in turn.
 * It checks through ImageLoader which address the reused ImageView is loading. Last, it opens
 * SystemMsgActivity, whose list starts empty, and taps its right title button.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.Message_gdAdapter;
import com.solvavio.ylb.bean.Message_gd;
import com.solvavio.ylb.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Messages — a neighbour's card with its pictures (a reused cell shows its own picture)
 * leads to the add-friend request; the system messages list (no source yet, so empty) answers its
 * clear button.
 */
public class MessagesTest extends AppTest {

	@Test
	public void neighbourCardOpensAddFriendAndSystemMessagesClear() throws Exception {
		MyMessageActivity card = Robolectric.buildActivity(MyMessageActivity.class, new Intent().putExtra("uid", "2")).setup().get();
		// The neighbour with uid 2 has four pictures in the data, so the grid's adapter counts
		// four.
		assertEquals(4, ((GridView) card.findViewById(R.id.message_gd)).getAdapter().getCount());
		card.findViewById(R.id.message_go).performClick();
		Intent add = nextStarted();
		assertEquals(AddFiendActivity.class.getName(), add.getComponent().getClassName());
		// The uid is passed on unchanged as a string extra.
		assertEquals("2", add.getStringExtra("uid"));

		AddFiendActivity request = launch(add);
		((EditText) request.findViewById(R.id.verify_verifycenton)).setText("我是三幢的邻居");
		request.findViewById(R.id.verify_send).performClick();
		request.findViewById(R.id.verify_back).performClick();
		// Only the back button's finishing is asserted, and sending the request does not end the
		// screen before that.
		assertTrue(request.isFinishing());

		GridView pictures = (GridView) card.findViewById(R.id.message_gd);
		ArrayList<Message_gd> two = new ArrayList<Message_gd>();
		for (String name : new String[] {"a.png", "b.png"}) {
			Message_gd picture = new Message_gd();
			picture.setGdurl(Const.IMAGE_ACTIVITY + name);
			two.add(picture);
		}
		Message_gdAdapter cells = new Message_gdAdapter(card, two, 100);
		View cell = cells.getView(0, null, pictures);
		cells.getView(1, cell, pictures); // the grid reuses the cell for the next picture
		// Asks the shared ImageLoader which address the cell's image view is loading now.
		String loading = ImageLoader.getInstance().getLoadingUriForView(
				(ImageView) cell.findViewById(R.id.item_message_imgcention));
		// Had the reused cell kept its first request, the address would start with a.png.
		// startsWith still passes if anything follows the name.
		assertTrue(loading, loading != null && loading.startsWith(Const.IMAGE_ACTIVITY + "b.png"));

		SystemMsgActivity system = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		assertEquals(0, ((ListView) system.findViewById(R.id.lv_sys_msg)).getAdapter().getCount());
		system.findViewById(R.id.tv_title_right).performClick();
		// The clear button only shows its toast here, since the list is already empty.
		assertEquals("清空", ShadowToast.getTextOfLatestToast());
	}
}
