/*
 * Shows the goods of one category, chosen by types, as checkable rows backed by two maps keyed by
 * category. One map holds the goods and the other a parallel list of checked flags. One extra
 * position past the goods gives a blank spacer view, and an empty category gives a bare view
 * instead. A checkbox click flips the stored flag for its row, so the checked state lives in
 * checkMap and survives row reuse.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ShopBean;
import com.solvavio.ylb.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class StoreGoodsAdapter extends BaseAdapter {
	private ArrayList<ShopBean> shopList;
	private LayoutInflater inflater;
	/**
	 * Selects which list of both maps is shown. The list under this key must be present in each
	 * map, and each checked list must be at least as long as its goods list.
	 */
	public int types = 0;
	public ArrayList<Boolean> myCheck;
	public Map<Integer, ArrayList<Boolean>> checkMap;
	private Map<Integer, ArrayList<ShopBean>> shopMap;
	private int convertViewH = 0;
	private Context context;

	public StoreGoodsAdapter(Context context, int types,
			Map<Integer, ArrayList<ShopBean>> shopMap,
			Map<Integer, ArrayList<Boolean>> checkMap) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shopMap = shopMap;
		this.checkMap = checkMap;
		this.types = types;
	}

	@Override
	public int getCount() {
		// The count is one more than the number of goods, to make room for the spacer at the end;
		// an empty list gives a count of 1.
		return shopMap.get(types).size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return shopMap.get(types).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (shopMap.get(types).size() == 0) {
			return new View(context);
		}

		if (shopMap.get(types).size() == position) {
			int height = Dp2Px(context, 70);
			// The spacer is 70 dp tall, plus the last row height seen when the position is not a
			// multiple of 3. For example, five goods put the spacer at position 5, and since 5 % 3
			// = 2 that height is added.
			if (position % 3 != 0) {
				height += convertViewH;
			}

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, height);
			View view = new View(context);
			view.setLayoutParams(params);
			view.setTag("1");
			return view;
		}

		ViewHodler hodler;
		if (convertView != null) {
			// Spacer and empty views carry no holder and are thrown away rather than reused as
			// goods rows.
			if (!(convertView.getTag() instanceof ViewHodler)) {
				convertView = null;
			}
		}
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_store_goods, null);
			hodler.shopName = (TextView) convertView
					.findViewById(R.id.item_shop_name);
			hodler.shopPrice = (TextView) convertView
					.findViewById(R.id.item_shop_price);
			hodler.shopCb = (CheckBox) convertView
					.findViewById(R.id.item_shop_cb);
			hodler.img = (ImageView) convertView.findViewById(R.id.item_shop_img);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				Const.HOST_CONVENIENCE_IMG
						+ shopMap.get(types).get(position).getSpimg(),
				hodler.img,
				MyApplication.getInstance().displayImageOptions);
		hodler.shopCb.setChecked(checkMap.get(types).get(position));
		hodler.shopCb.setOnClickListener(new MyClick(position, hodler));
		hodler.shopName.setText(shopMap.get(types).get(position).getSpname());
		hodler.shopPrice.setText(shopMap.get(types).get(position).getSppic());
		// The height is read after binding. A newly inflated row has not been laid out yet, so its
		// height stays 0 until a recycled row supplies a measured one.
		convertViewH = convertView.getHeight();
		return convertView;

	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; 70 dp at density 1.5 gives 105 + 0.5 = 105.5, which is cut
		// to 105.
		return (int) (dp * scale + 0.5f);
	}

	class MyClick implements android.view.View.OnClickListener {
		int position = 0;
		ViewHodler hodler;

		public MyClick(int position, ViewHodler hodler) {
			this.position = position;
			this.hodler = hodler;
		}

		@Override
		public void onClick(View v) {
			// The new state comes from the stored flag, not from the box, so the box and checkMap
			// end up equal. For example, a stored false sets the box checked and then stores true.
			if (checkMap.get(types).get(position)) {
				hodler.shopCb.setChecked(false);
			} else {
				hodler.shopCb.setChecked(true);
			}
			checkMap.get(types).set(position, hodler.shopCb.isChecked());
		}
	}

	private class ViewHodler {
		private TextView shopName;// 名称
		private ImageView img;// 图片
		private TextView shopPrice;// 价格
		private CheckBox shopCb;
	}
}
