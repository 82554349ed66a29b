package com.solvavio.ylb.activity;

import static com.solvavio.ylb.activity.ConvenienceStoreTest.cartNames;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.gridWith;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.login;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.openCart;
import static com.solvavio.ylb.activity.ConvenienceStoreTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11: snacks — kinds, goods, search, add to cart (helpers from ConvenienceStoreTest). */
public class CateringFoodTest extends AppTest {

	@Test
	public void kindsGoodsSearchAndAddToCart() throws Exception {
		login();
		final Activity food = launch(new Intent(RuntimeEnvironment.getApplication(), CateringFoodActivity.class));
		final int pager = R.id.catering_tab_content_pager, box = R.id.item_cater_cb;
		waitFor(() -> gridWith(food, pager, "肉夹馍") != null);
		ArrayList<View> dishes = new ArrayList<View>();
		((ViewGroup) food.findViewById(R.id.catering_tab_bar)).findViewsWithText(dishes, "小炒", View.FIND_VIEWS_WITH_TEXT);
		dishes.get(0).performClick();
		tick(food, pager, box, "宫保鸡丁");

		food.findViewById(R.id.image_search).performClick();
		food.findViewById(R.id.catering_food_image_search).performClick();
		assertEquals("请输入商品名", ShadowToast.getTextOfLatestToast());
		((EditText) food.findViewById(R.id.catering_food_search)).setText("双皮");
		food.findViewById(R.id.catering_food_image_search).performClick();
		tick(food, pager, box, "双皮奶");

		food.findViewById(R.id.iv_voice_right).performClick();
		Intent cart = nextStarted();
		assertEquals(2, cart.getIntExtra("types", 0));
		String names = cartNames(openCart(cart));
		assertTrue(names, names.contains("宫保鸡丁;") && names.contains("双皮奶;"));
	}
}
