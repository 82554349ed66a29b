package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.StoreGoodsAdapter;
import com.solvavio.ylb.bean.ShopBean;
import com.solvavio.ylb.bean.ShopCarBean;
import com.solvavio.ylb.util.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Convenience store — kinds, goods, search, add to cart; ShowPictureActivity. */
public class ConvenienceStoreTest extends AppTest {

	/** Logs in through LoginActivity (user 13800000000 of data.json) and takes its start of MainActivity. */
	protected static void login() throws Exception {
		// The login is stored in the app and lasts for the rest of the test.
		assertEquals(MainActivity.class.getName(), LoginTest.logIn("13800000000", "123456").getComponent().getClassName());
	}

	/** The goods grid of a store screen's pager that shows the good so named, once shown; or null. */
	protected static GridView gridWith(Activity screen, int pagerId, String name) {
		// Only pages the pager has already built as children are searched; a page not built yet
		// gives null.
		ViewGroup pager = (ViewGroup) screen.findViewById(pagerId);
		for (int p = 0; p < pager.getChildCount(); p++) {
			// Every pager child is cast to GridView, so the pager must hold only grids.
			if (row((GridView) pager.getChildAt(p), name) >= 0) {
				return (GridView) pager.getChildAt(p);
			}
		}
		return null;
	}

	private static int row(GridView grid, String name) {
		ListAdapter a = grid.getAdapter();
		// Only positions 0 to count − 2 are matched, never the last. A grid with no adapter yet
		// gives −1.
		for (int i = 0; a != null && i < a.getCount() - 1; i++) {
			if (((ShopBean) a.getItem(i)).getSpname().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the good so named and ticks its check box. */
	protected static void tick(final Activity screen, final int pagerId, int boxId, final String name) throws Exception {
		waitFor(() -> gridWith(screen, pagerId, name) != null);
		// Looked up again after the wait, because the lambda cannot hand the grid out.
		GridView grid = gridWith(screen, pagerId, name);
		// The row view is built from the adapter, so its box is clicked even if the row is not
		// laid out.
		grid.getAdapter().getView(row(grid, name), null, grid).findViewById(boxId).performClick();
	}

	/** The cart screen the store opens after adding, launched and filled from the server. */
	protected static MyShoppingCartActivity openCart(Intent cart) throws Exception {
		// Checks that the intent opens the cart before launching it.
		assertEquals(MyShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
		final MyShoppingCartActivity screen = launch(cart);
		// The grid gets its adapter only once the server's cart answer has arrived.
		waitFor(() -> ((GridView) screen.findViewById(R.id.my_gridView)).getAdapter() != null);
		return screen;
	}

	/** Names of the goods in a cart screen's rows. */
	protected static String cartNames(MyShoppingCartActivity cart) {
		ListAdapter a = ((GridView) cart.findViewById(R.id.my_gridView)).getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Each name ends with ";", so a check for "name;" cannot match a name that merely
			// starts with it.
			names.append(((ShopCarBean) a.getItem(i)).getSpname()).append(';');
		}
		return names.toString();
	}

	/** Ticks goods of the store's first kind and adds them: the cart screen it opens. */
	protected static MyShoppingCartActivity cartWith(String... goods) throws Exception {
		final Activity store = launch(new Intent(RuntimeEnvironment.getApplication(), ConvenienceStoreActivity.class));
		for (String name : goods) {
			tick(store, R.id.convenience_tab_content_pager, R.id.item_shop_cb, name);
		}
		store.findViewById(R.id.iv_voice_right).performClick();
		return openCart(nextStarted());
	}

	/**
	 * Opens a store screen while the kinds request goes to the given address (restored after):
	 * the screen stays open with its loading dialog closed once the toast shows.
	 */
	protected static Activity openWithKindsFrom(Class<? extends Activity> screen, String kinds, String toast) throws Exception {
		String given = Const.GET_SHOP_CLASSFIY;
		// GET_SHOP_CLASSFIY is a shared static field. It is put back in finally, even when the
		// wait fails.
		Const.GET_SHOP_CLASSFIY = kinds;
		try {
			// Without the reset, an earlier screen's identical toast could end the wait at once.
			ShadowToast.reset();
			Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), screen));
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
			// The latest dialog is taken to be this screen's loading dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			return a;
		} finally {
			Const.GET_SHOP_CLASSFIY = given;
		}
	}

	/** Chooses the second kind, then, while its goods answer waits unhandled, the third: each answer shows on its own kind's page. */
	protected static void lateGoodsStayWithTheirKind(Class<? extends Activity> screen, int pagerId, String first, String second,
			String third) throws Exception {
		Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), screen));
		waitFor(() -> gridWith(a, pagerId, first) != null);
		ViewPager pager = (ViewPager) a.findViewById(pagerId);
		// Choosing the second kind sends its goods request.
		pager.setCurrentItem(1);
		Thread.sleep(1000); // the second kind's answer comes; the screen takes it only after the next choice
		// This third choice is what lets the screen take the second kind's waiting answer.
		pager.setCurrentItem(2);
		waitFor(() -> gridWith(a, pagerId, second) != null && gridWith(a, pagerId, third) != null);
		// If the late answer landed on the kind chosen last, both names would be in one grid.
		assertNotSame(gridWith(a, pagerId, second), gridWith(a, pagerId, third));
	}

	@Test
	public void lateGoodsAnswerStaysWithItsKind() throws Exception {
		lateGoodsStayWithTheirKind(ConvenienceStoreActivity.class, R.id.convenience_tab_content_pager, "矿泉水", "薯片", "抽纸");
	}

	/** A grid cell that showed a kind without goods is not taken for a goods cell when that grid shows goods. */
	@Test
	public void emptyKindCellIsNotReusedForGoods() throws Exception {
		Context store = RuntimeEnvironment.getApplication();
		GridView grid = new GridView(store);
		Map<Integer, ArrayList<ShopBean>> goods = new HashMap<Integer, ArrayList<ShopBean>>();
		Map<Integer, ArrayList<Boolean>> checks = new HashMap<Integer, ArrayList<Boolean>>();
		// Kind 1 keys both maps, and its goods and check lists are kept the same length.
		goods.put(1, new ArrayList<ShopBean>());
		checks.put(1, new ArrayList<Boolean>());
		StoreGoodsAdapter adapter = new StoreGoodsAdapter(store, 1, goods, checks);
		// This cell is built while the kind has no goods, then passed back as the reused view.
		View empty = adapter.getView(0, null, grid);
		ShopBean water = new ShopBean();
		water.setSpname("矿泉水");
		goods.get(1).add(water);
		checks.get(1).add(false);
		View cell = adapter.getView(0, empty, grid);
		assertEquals("矿泉水", ((TextView) cell.findViewById(R.id.item_shop_name)).getText().toString());
	}

	/** A kinds answer with no kinds (a store kind the server has none for), and one with mark 2. */
	@Test
	public void noKindsOrRefusedKindsKeepTheStoreOpen() throws Exception {
		openWithKindsFrom(ConvenienceStoreActivity.class, Const.GET_SHOP_CLASSFIY + "?yid=9&given", "暂无分类");
		Activity store = openWithKindsFrom(ConvenienceStoreActivity.class, Const.SCAN_CODE_PAY, "获取数据失败"); // answers mark 2: 请先登录
		searchStaysOpen(store, R.id.edt_search, R.id.convenience_store_image_search);
	}

	/** A search on a screen without kinds: the answer has no page to go to, and the screen stays. */
	protected static void searchStaysOpen(Activity screen, int box, int search) throws Exception {
		// The search bar is opened before its box and button are used.
		screen.findViewById(R.id.image_search).performClick();
		((EditText) screen.findViewById(box)).setText("纸");
		screen.findViewById(search).performClick();
		// The search is finished when its loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	/** Not logged in, the cart sends to login; logged in there, the same screen then adds to the cart. */
	@Test
	public void loginFromTheCartTapThenAdds() throws Exception {
		final Activity store = launch(new Intent(RuntimeEnvironment.getApplication(), ConvenienceStoreActivity.class));
		tick(store, R.id.convenience_tab_content_pager, R.id.item_shop_cb, "矿泉水");
		store.findViewById(R.id.iv_voice_right).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login();
		store.findViewById(R.id.iv_voice_right).performClick();
		assertTrue(cartNames(openCart(nextStarted())).contains("矿泉水;"));
	}

	@Test
	public void kindsGoodsSearchPictureAndAddToCart() throws Exception {
		login();
		final Activity store = launch(new Intent(RuntimeEnvironment.getApplication(), ConvenienceStoreActivity.class));
		final int pager = R.id.convenience_tab_content_pager, box = R.id.item_shop_cb;
		waitFor(() -> gridWith(store, pager, "矿泉水") != null);
		ViewGroup tabs = (ViewGroup) store.findViewById(R.id.convenience_tab_bar);
		// Three kinds come from the server, one tab each.
		assertEquals(3, tabs.getChildCount());
		ArrayList<View> snacks = new ArrayList<View>();
		tabs.getChildAt(1).findViewsWithText(snacks, "零食", View.FIND_VIEWS_WITH_TEXT);

		store.findViewById(R.id.iv_voice_right).performClick();
		// With nothing ticked, the cart tap is refused with a toast.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

		snacks.get(0).performClick();
		tick(store, pager, box, "薯片");

		store.findViewById(R.id.image_search).performClick();
		((EditText) store.findViewById(R.id.edt_search)).setText("纸");
		store.findViewById(R.id.convenience_store_image_search).performClick();
		tick(store, pager, box, "抽纸");
		// Tapping a cell opens the picture viewer, which gets the good's image name under "img".
		clickRow(gridWith(store, pager, "抽纸"), 0);
		Intent picture = nextStarted();
		assertEquals("g7b.png", picture.getStringExtra("img"));
		final ShowPictureActivity viewer = launch(picture);
		waitFor(() -> ((ImageView) viewer.findViewById(R.id.show_picture_img)).getDrawable() != null);
		viewer.findViewById(R.id.show_picture_img).performClick();
		// A tap on the picture closes the viewer.
		assertTrue(viewer.isFinishing());

		store.findViewById(R.id.iv_voice_right).performClick();
		Intent cart = nextStarted();
		// The convenience store sends types 1 to the cart.
		assertEquals(1, cart.getIntExtra("types", 0));
		String names = cartNames(openCart(cart));
		assertTrue(names, names.contains("薯片;") && names.contains("抽纸;"));
	}
}
