/*
 * Adapter for one category of shop items, chosen by types from shopMap. Check states come from
 * checkMap under the same key and match the items by position. getCount reports one row more than
 * there are items, and getView returns that last row as an empty spacer. Checkbox taps toggle the
 * box and write the new state back into checkMap, so the caller's map always holds the current
 * selection.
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

public class CateringFoodAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ShopBean> shopList;

	private Context context;
	private Map<Integer, ArrayList<ShopBean>> shopMap;
	/**
	 * checkMap.get(types) needs at least as many entries as the item list, since getView reads one
	 * boolean per item position.
	 */
	public Map<Integer, ArrayList<Boolean>> checkMap;
	public ArrayList<Boolean> myCheck;
	public int types;
	/**
	 * Height of the last item view bound. getHeight reports 0 before layout, so this stays 0 until
	 * a row has been measured.
	 */
	private int convertViewH = 0;

	public CateringFoodAdapter(Context context, int type, Map<Integer, ArrayList<ShopBean>> shopMap,
			Map<Integer, ArrayList<Boolean>> checkMap) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shopMap = shopMap;
		this.checkMap = checkMap;
		types = type;
	}

	@Override
	public int getCount() {
		// The +1 is the spacer row: with 3 items the count is 4, and position 3 is the spacer.
		return shopMap.get(types).size()+1;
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

		ViewHodler hodler;

		// In an empty category the count is 1 and that single row is a bare View with no size set.
		if(shopMap.get(types).size()==0){
			View v = new View(context);
			
			return v;
		}else if (shopMap.get(types).size() == position) {
			// footer spacer; on odd positions it also covers the height of the last item
			int height = Dp2Px(context,70);
			// Example at density 2: 70dp gives 140 px. With 5 items the spacer is at position 5,
			// which is odd, so a measured row of 120 px makes the spacer 260 px tall.
			if (position% 2!=0){
				height = height+convertViewH;
			}
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					 AbsListView.LayoutParams.WRAP_CONTENT,height);
			View v = new View(context);
			v.setLayoutParams(param);
			v.setTag("1");
			return v;
		} else {
			
			// A recycled spacer carries the String tag "1" rather than a ViewHodler, so it is
			// dropped and a fresh item view is inflated.
			if (convertView != null && !(convertView.getTag() instanceof ViewHodler)) {
				convertView = null;
			}
			if (convertView == null) {
				hodler = new ViewHodler();

				convertView = inflater.inflate(R.layout.item_cater_food, null);
				hodler.shopName = (TextView) convertView.findViewById(R.id.item_cater_name);
				hodler.shopPrice = (TextView) convertView.findViewById(R.id.item_cater_price);
				hodler.shopCb = (CheckBox) convertView.findViewById(R.id.item_cater_cb);
				hodler.img = (ImageView)convertView.findViewById(R.id.item_cater_img);

				convertView.setTag(hodler);

			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(Const.HOST_CONVENIENCE_IMG + shopMap.get(types).get(position).getSpimg(), hodler.img,
					MyApplication.getInstance().displayImageOptions);

			// The state is set on every bind because a recycled checkbox would otherwise keep the
			// previous row's state.
			hodler.shopCb.setChecked(checkMap.get(types).get(position));

			hodler.shopCb.setOnClickListener(new MyClick(position, hodler));

			hodler.shopName.setText(shopMap.get(types).get(position).getSpname());
			hodler.shopPrice.setText(shopMap.get(types).get(position).getSppic());
			convertViewH = convertView.getHeight();
			return convertView;
		}
	}

	class MyClick implements View.OnClickListener {
		int position = 0;
		ViewHodler hodler;

		public MyClick(int position, ViewHodler hodler) {
			this.position = position;
			this.hodler = hodler;

		}

		@Override
		public void onClick(View v) {

			// The new state is the opposite of the stored one, whatever the click already did to
			// the box itself; it is then written back at this position.
			if (checkMap.get(types).get(position)) {
				hodler.shopCb.setChecked(false);
			} else {
				hodler.shopCb.setChecked(true);
			}
			checkMap.get(types).set(position, hodler.shopCb.isChecked());
		}

	}

	private class ViewHodler {
		private TextView shopName;
		private TextView shopPrice;
		private CheckBox shopCb;
		private ImageView img;
	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 70dp at density 2.75 is
		// 192.5, plus 0.5 is 193.
		return (int) (dp * scale + 0.5f);
	}
}
