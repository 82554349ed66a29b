package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.fragment.BbsFragment;
import com.solvavio.ylb.getpicture.PublishedActivity;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Forum — publish a post (PostActivity, PublishedActivity) and see it in the section's list and
 * in MyPostsActivity; reply (TopicActivity, ReplyMessageActivity) and see the reply.
 * Rules: a section opens on its first type's posts only; PostActivity's load-more stops at the last page.
 */
public class ForumTest extends AppTest {

	@Test
	public void publishedPostShowsInTheSectionAndInMyPosts() throws Exception {
		logIn(1);
		ActivityController<PostActivity> section = openSection("邻里闲聊", 1);
		List<String> shared = shown(list(section.get(), R.id.xlst_post), R.id.item_topic_lv_centon);
		assertTrue(shared.containsAll(Arrays.asList("推荐一家好吃的面馆", "周末一起跑步", "小区的樱花开了")));
		// Posts of the section's other types stay out until their type is picked.
		assertFalse(shared.contains("谁家有梯子借用一下") || shared.contains("求推荐家政阿姨"));
		section.get().findViewById(R.id.trade_write).performClick();
		PublishedActivity editor = launch(nextStarted());
		// The nanosecond suffix makes the title unique, so the checks after can only match this
		// post.
		String title = "楼下新开了花店" + System.nanoTime();
		((TextView) editor.findViewById(R.id.write_titlecenton)).setText(title);
		((TextView) editor.findViewById(R.id.write_centon)).setText("玫瑰十元一束。");
		editor.findViewById(R.id.write_send).performClick();
		// Sending without a kind is refused before anything else is checked.
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		editor.findViewById(R.id.write_classify).performClick();
		// The kind list opens as a popup window, the latest one the app made.
		View kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		clickRow((ListView) kinds.findViewById(R.id.lst_pop_kind), 0);
		assertEquals("分享", ((TextView) editor.findViewById(R.id.write_classify)).getText().toString());
		File sdcard = new File("/sdcard");
		boolean madeHere = !sdcard.exists(); // the app keeps its pictures under /sdcard/YLB/photo/
		try {
			// a picture from the gallery, cropped: no photo was taken, so its folder is not there yet
			editor.findViewById(R.id.img_one).performClick();
			// Row 1 of the picture dialog picks from the gallery.
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
			// The first result answers the gallery pick, and the second answers the crop with its
			// bitmap under data.
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
			// A filled picture slot turns off.
			assertFalse(editor.findViewById(R.id.img_one).isEnabled());
			editor.findViewById(R.id.write_send).performClick();
			waitFor(editor::isFinishing);
		} finally {
			// /sdcard is removed only when this test made it. Reverse order deletes files before
			// their folders.
			if (madeHere && sdcard.exists()) {
				Files.walk(sdcard.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		// Resuming reloads the list, and the new post comes first.
		section.pause().resume();
		settled(section.get());
		assertEquals(title, shown(list(section.get(), R.id.xlst_post), R.id.item_topic_lv_centon).get(0));
		MyPostsActivity mine = launch(new Intent(section.get(), MyPostsActivity.class));
		waitFor(() -> shown(list(mine, R.id.xlv_my_post), R.id.tv_info_title).contains(title));
	}

	@Test
	public void replyShowsUnderThePost() throws Exception {
		logIn(2);
		ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("postsId", 3L)).setup();
		TextView title = (TextView) topic.get().findViewById(R.id.tv_topic_title);
		waitFor(() -> "推荐一家好吃的面馆".equals(title.getText().toString()));
		tap(topic.get().findViewById(R.id.tv_title_right));
		ReplyMessageActivity reply = launch(nextStarted());
		reply.findViewById(R.id.txt_right).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		// The ampersand and spaces must survive the request's encoding intact. The time suffix
		// keeps the text unique.
		String text = "明天中午去尝尝 & 带上孩子 " + System.nanoTime();
		((TextView) reply.findViewById(R.id.replymessage_ceton)).setText(text);
		reply.findViewById(R.id.txt_right).performClick();
		waitFor(reply::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		topic.pause().resume();
		waitFor(() -> shown(list(topic.get(), R.id.lv_topic), R.id.tv_item_topic_context).contains(text));
	}

	/**
	 * TopicActivity's load-more: two quick taps show pages 2 and 3, each reply once; a page that fails while
	 * the network is down adds nothing (not the page before it again).
	 */
	@Test
	public void loadMoreRepliesShowsEachPageOnce() throws Exception {
		// This seeds 35 replies on post 10 straight through the server. At 10 a page, pages 1 to 3
		// show 30, and page 4 would add the last 5.
		for (int i = 1; i <= 35; i++) {
			new URL(Const.REPLY_POST + "?postsId=10&uid=2&replyContext=" + URLEncoder.encode("钥匙 " + i, "UTF-8"))
					.openStream().close();
		}
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("postsId", 10L))
				.setup().get();
		ListView replies = list(topic, R.id.lv_topic);
		settled(topic);
		assertEquals(10, shown(replies, R.id.tv_item_topic_context).size());
		View more = footer(replies);
		// Both taps come before either answer, so each page must still be added exactly once.
		more.performClick(); // page 2
		more.performClick(); // page 3
		// There is one result entry per tapped page, and idling then delivers both.
		waitFor(() -> ShadowLog.getLogsForTag("TopicActivity-result").size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = shown(replies, R.id.tv_item_topic_context);
		// 30 distinct texts in 30 rows means no reply is shown twice.
		assertEquals(30, new HashSet<String>(shown).size());
		assertEquals(30, shown.size());

		String address = Const.LOAD_POSTS_REPLY;
		Const.LOAD_POSTS_REPLY = unreachable(address);
		try {
			more.performClick(); // page 4, no answer
			waitFor(() -> ShadowLog.getLogsForTag("TopicActivity-result").size() == 3);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Const.LOAD_POSTS_REPLY = address;
		}
		// The failed page 4 leaves the 30 rows as they were.
		assertEquals(shown, shown(replies, R.id.tv_item_topic_context));
	}

	/** Rule: back on a post, its replies show from page 1 again and load-more goes on with page 2. */
	@Test
	public void replyPagesGoOnFromPageOneAfterReturning() throws Exception {
		ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("postsId", 35L)).setup();
		ListView replies = list(topic.get(), R.id.lv_topic);
		waitFor(() -> shown(replies, R.id.tv_item_topic_context).size() == 10);
		footer(replies).performClick(); // page 2 of 2
		waitFor(() -> shown(replies, R.id.tv_item_topic_context).size() == 12);

		// A full stop and restart reloads page 1, so the next tap must bring page 2, not page 3.
		topic.pause().stop().restart().start().resume();
		waitFor(() -> shown(replies, R.id.tv_item_topic_context).size() == 10);
		footer(replies).performClick();
		waitFor(() -> shown(replies, R.id.tv_item_topic_context).size() == 12);
	}

	@Test
	public void sectionTapOpensItsPosts() throws Exception {
		logIn(1);
		android.support.v4.app.FragmentActivity main = Robolectric.buildActivity(com.solvavio.ylb.MainActivity.class)
				.setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.vp_main, new BbsFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ListView sections = list(main, R.id.lv_bbs);
		waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 3);
		// The list is cleared so that nextStarted returns the screen opened by the tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		aMomentLater();
		clickRow(sections, 1);
		Intent open = nextStarted();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("二手市场", open.getStringExtra("title"));
		// The second section's id, 2, goes along with its title.
		assertEquals(2, open.getIntExtra("sectionId", 0));
	}

	/** The section list failing (no network) or answered with a mark other than 2 closes its progress dialog; a failure says so. */
	@Test
	public void failedOrRefusedSectionListClosesTheProgressDialog() throws Exception {
		String given = Const.FORUM;
		String[][] cases = {{unreachable(given), "获取数据失败"}, {Const.LOAD_POSTS_TYPE, null}}; // the latter answers mark 1
		try {
			for (String[] c : cases) {
				Const.FORUM = c[0];
				// The toast is reset so the refused case's null means no toast at all, not one
				// left over from the failing case.
				ShadowToast.reset();
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BbsFragment()).commit();
				host.getSupportFragmentManager().executePendingTransactions();
				Dialog loading = ShadowDialog.getLatestDialog();
				// The fragment holds its own request queue, so the wait settles on it rather than
				// on the host.
				settled(host.getSupportFragmentManager().findFragmentById(android.R.id.content));
				assertFalse(loading.isShowing());
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
		} finally {
			Const.FORUM = given;
		}
	}

	/** Rule: load-more goes page by page up to maxPage, then says all is shown and loads nothing more. */
	@Test
	public void loadMoreStopsAtTheLastPage() throws Exception {
		// HOME_ID 3 picks the estate whose second-hand section has two pages, 20 posts.
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 3L);
		PostActivity section = openSection("二手市场", 2).get();
		ListView posts = list(section, R.id.xlst_post);
		List<String> first = shown(posts, R.id.item_topic_lv_centon);
		assertEquals(10, first.size());

		footer(posts).performClick(); // page 2 of 2
		settled(section);
		List<String> last = shown(posts, R.id.item_topic_lv_centon);
		// This title is on page 2 only.
		assertTrue(last.contains("翠湖苑闲置 1"));
		assertEquals(20, last.size()); // page 2 comes under page 1
		assertEquals(first, last.subList(0, 10));

		footer(posts).performClick(); // past maxPage
		settled(section);
		assertEquals("已加载全部信息", ShadowToast.getTextOfLatestToast());
		assertEquals(last, shown(posts, R.id.item_topic_lv_centon));
		// After the last page, the footer is removed.
		assertEquals(0, posts.getFooterViewsCount());
	}

	/** Rule: a type with one short page, then one with more pages: load-more works again; a section without types stays open. */
	@Test
	public void typeSwitchLoadsMoreAgainAndNoTypesStaysOpen() throws Exception {
		// Section 9 has no types, and the screen must stay open without them.
		PostActivity none = Robolectric.buildActivity(PostActivity.class,
				new Intent().putExtra("title", "无分类").putExtra("sectionId", 9)).setup().get();
		settled(none);
		assertFalse(none.isFinishing());

		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 3L);
		PostActivity section = openSection("二手市场", 2).get();
		ListView posts = list(section, R.id.xlst_post);
		AdapterView<?> types = (AdapterView<?>) section.findViewById(R.id.horizon_type);
		aMomentLater();
		clickRow(types, 1); // 求购: none at 翠湖苑
		settled(section);
		// A single short page takes the footer away. Picking a type with more pages must bring it
		// back for load-more.
		assertEquals(0, posts.getFooterViewsCount());
		aMomentLater();
		clickRow(types, 0); // 出售: two pages
		settled(section);
		footer(posts).performClick();
		settled(section);
		assertEquals(20, shown(posts, R.id.item_topic_lv_centon).size());
	}

	/** A list that fails to load (no network) closes its progress dialog. */
	@Test
	public void failedListLoadClosesTheProgressDialog() throws Exception {
		logIn(1);
		String posts = Const.LOAD_POSTS_LIST, mine = Const.LOAD_MYPOSTS;
		try {
			Const.LOAD_POSTS_LIST = unreachable(posts);
			Const.LOAD_MYPOSTS = unreachable(mine);
			PostActivity section = Robolectric.buildActivity(PostActivity.class,
					new Intent().putExtra("title", "邻里闲聊").putExtra("sectionId", 1)).setup().get();
			AdapterView<?> types = (AdapterView<?>) section.findViewById(R.id.horizon_type);
			waitFor(() -> types.getAdapter().getCount() > 0);
			settled(section);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			MyPostsActivity myPosts = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
			settled(myPosts);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Const.LOAD_POSTS_LIST = posts;
			Const.LOAD_MYPOSTS = mine;
		}
	}

	/**
	 * PostActivity as BbsFragment opens it for a section, with its types and first page loaded. It fetches
	 * the list twice (before and after the types arrive) and either answer may land last, so each list it
	 * shows meanwhile must be the one it ends with.
	 */
	private static ActivityController<PostActivity> openSection(String name, int sectionId) throws Exception {
		ActivityController<PostActivity> c = Robolectric.buildActivity(PostActivity.class,
				new Intent().putExtra("title", name).putExtra("sectionId", sectionId)).create();
		ListView posts = list(c.get(), R.id.xlst_post);
		List<List<String>> answers = new ArrayList<List<String>>();
		// The observer is added after create but before start, so it sees every list the loads
		// show.
		posts.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answers.add(shown(posts, R.id.item_topic_lv_centon));
			}
		});
		// This runs the rest of what setup() does after create.
		c.start().postCreate(null).resume().visible().topActivityResumed(true);
		AdapterView<?> types = (AdapterView<?>) c.get().findViewById(R.id.horizon_type);
		waitFor(() -> types.getAdapter().getCount() > 0);
		settled(c.get());
		for (List<String> answer : answers) {
			assertEquals(shown(posts, R.id.item_topic_lv_centon), answer);
		}
		return c;
	}

	private static ListView list(android.app.Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** XListView's "load more" footer, the list's last row. */
	private static View footer(ListView list) {
		// The list's adapter counts the footer, so it sits at the last position.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The texts the list's rows show in the view with that id. */
	private static List<String> shown(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh, and rows without the view, such as the footer, are skipped.
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** Waits until every request of the screen's Volley queue has been answered and delivered. */
	private static void settled(Object screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so the field must be declared
		// there, not inherited.
		Field f = screen.getClass().getDeclaredField("mRequestQueue");
		f.setAccessible(true);
		RequestQueue queue = (RequestQueue) f.get(screen);
		waitFor(() -> {
			int[] inFlight = {0};
			// The filter only counts, since the comparison is false for every count reached here
			// and nothing is cancelled. An empty queue means every request has finished.
			queue.cancelAll(r -> ++inFlight[0] < 0);
			return inFlight[0] == 0;
		});
	}
}
