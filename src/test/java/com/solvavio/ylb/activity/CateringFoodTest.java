/*
 * Exercises CateringFoodActivity with helpers shared from ConvenienceStoreTest: logging in,
 * waiting until a named good appears in one of the tab pager's grids, ticking its check box, and
 * opening the cart screen that the cart button starts. The tests cover a kind tab and a search
 * feeding the cart, the redirect to login when not logged in, kinds that fail to load, and
 * OutOrderAdapter's total after a tap on +.
 */
package com.solvavio.ylb.activity;

import static com.solvavio.ylb.activity.ConvenienceStoreTest.cartNames;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.gridWith;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.lateGoodsStayWithTheirKind;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.login;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.openCart;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.openWithKindsFrom;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.searchStaysOpen;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.OutOrderAdapter;
import com.solvavio.ylb.bean.GoodBean;
import com.solvavio.ylb.util.Const;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Snacks — kinds, goods, search, add to cart (helpers from ConvenienceStoreTest). */
public class CateringFoodTest extends AppTest {

	@Test
	public void kindsGoodsSearchAndAddToCart() throws Exception {
		login();
		final Activity food = launch(new Intent(RuntimeEnvironment.getApplication(), CateringFoodActivity.class));
		// Both ids are passed to tick, which finds the grid inside this pager and the box inside
		// the good's cell.
		final int pager = R.id.catering_tab_content_pager, box = R.id.item_cater_cb;
		// Waiting for a first-kind good means the kinds and the first goods answer have arrived
		// before any tab is tapped.
		waitFor(() -> gridWith(food, pager, "肉夹馍") != null);
		ArrayList<View> dishes = new ArrayList<View>();
		((ViewGroup) food.findViewById(R.id.catering_tab_bar)).findViewsWithText(dishes, "小炒", View.FIND_VIEWS_WITH_TEXT);
		dishes.get(0).performClick();
		// The chosen kind's goods load asynchronously, which is why tick waits before clicking the
		// box.
		tick(food, pager, box, "宫保鸡丁");

		food.findViewById(R.id.image_search).performClick();
		food.findViewById(R.id.catering_food_image_search).performClick();
		// An empty search box is refused with a toast.
		assertEquals("请输入商品名", ShadowToast.getTextOfLatestToast());
		((EditText) food.findViewById(R.id.catering_food_search)).setText("双皮");
		food.findViewById(R.id.catering_food_image_search).performClick();
		// The search answer fills a grid page, so tick finds the good there the same way as for a
		// kind.
		tick(food, pager, box, "双皮奶");

		food.findViewById(R.id.iv_voice_right).performClick();
		Intent cart = nextStarted();
		// This screen sends 2 in the "types" extra; the convenience store sends 1.
		assertEquals(2, cart.getIntExtra("types", 0));
		String names = cartNames(openCart(cart));
		// The names string is the failure message, so a failure shows what the cart held.
		assertTrue(names, names.contains("宫保鸡丁;") && names.contains("双皮奶;"));
	}

	@Test
	public void lateGoodsAnswerStaysWithItsKind() throws Exception {
		// One good from each of the first three kinds; the helper checks that the second and third
		// land in different grids.
		lateGoodsStayWithTheirKind(CateringFoodActivity.class, R.id.catering_tab_content_pager, "肉夹馍", "宫保鸡丁", "双皮奶");
	}

	/** Not logged in, the cart sends to login; logged in there, the same screen then adds to the cart. */
	@Test
	public void loginFromTheCartTapThenAdds() throws Exception {
		final Activity food = launch(new Intent(RuntimeEnvironment.getApplication(), CateringFoodActivity.class));
		tick(food, R.id.catering_tab_content_pager, R.id.item_cater_cb, "肉夹馍");
		food.findViewById(R.id.iv_voice_right).performClick();
		// The screen stays open while login is started, so the same instance is tapped again
		// below.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login();
		// The login state is read at tap time, so no relaunch is needed for the tick made before
		// logging in to reach the cart.
		food.findViewById(R.id.iv_voice_right).performClick();
		assertTrue(cartNames(openCart(nextStarted())).contains("肉夹馍;"));
	}

	/** Kinds that never came (no network at start, the request failing, none or mark 2): the screen stays usable. */
	@Test
	public void kindsNotLoadedKeepTheScreenUsable() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Network is absent only across the launch, so the kinds request is skipped at start; it
		// is restored right after for the requests that follow.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity food = launch(new Intent(RuntimeEnvironment.getApplication(), CateringFoodActivity.class));
		shadowOf(cm).setActiveNetworkInfo(network);
		food.findViewById(R.id.iv_voice_right).performClick();
		// With no kinds there are no goods to tick, so the cart tap is refused.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

		// Renaming the action gives an address the server does not serve, so the request fails.
		openWithKindsFrom(CateringFoodActivity.class, Const.GET_SHOP_CLASSFIY.replace("dry_producTtypes", "dry_noTypes"), "获取数据失败");
		// The extra query parameters ask for a store kind that has no kinds, answered with an
		// empty list.
		openWithKindsFrom(CateringFoodActivity.class, Const.GET_SHOP_CLASSFIY + "?yid=9&given", "暂无分类");
		Activity refused = openWithKindsFrom(CateringFoodActivity.class, Const.SCAN_CODE_PAY, "获取数据失败"); // answers mark 2: 请先登录
		searchStaysOpen(refused, R.id.catering_food_search, R.id.catering_food_image_search);
	}

	/** The take-out list's total, started from a float amount, shows as money after a tap on +. */
	@Test
	public void outOrderTotalShowsAsMoney() throws Exception {
		Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), CateringFoodActivity.class));
		GoodBean good = new GoodBean();
		// nowPrice is set by reflection, not through a setter.
		ReflectionHelpers.setField(good, "nowPrice", 2.5);
		good.setBuyNum(1);
		ArrayList<GoodBean> goods = new ArrayList<GoodBean>();
		goods.add(good);
		TextView total = new TextView(a);
		ListView list = new ListView(a);
		// The adapter starts from a float total of 12.3f and writes its totals into the given
		// TextView.
		OutOrderAdapter adapter = new OutOrderAdapter(a, 12.3f, goods, total, new Button(a), new Button(a));
		list.setAdapter(adapter);
		adapter.getView(0, null, list).findViewById(R.id.btn_item_catering_food_add).performClick();
		// One tap on + adds one more unit at 2.5: 12.3 + 2.5 = 14.8, shown with two decimals as
		// 14.80 even though 12.3f is not exact as a float.
		assertEquals("合计：14.80元", total.getText().toString());
	}
}
