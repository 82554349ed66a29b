/*
 * Binds one store's goods on an order-confirmation screen: an icon loaded from a URL, the name,
 * the current price, a crossed-out old price and the quantity. Rows are recycled through a
 * ViewHolder kept in the view tag. Each bind rewrites every field, so nothing from a previously
 * shown row remains.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.GoodBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ConfirmOrderGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodBean> goodsForStore;
	private BitmapUtils bitmapUtils;

	public ConfirmOrderGoodsAdapter(Context context, ArrayList<GoodBean> goodsForStore) {
		super();
		this.context = context;
		// The inflater and the image loader are created once per adapter and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.goodsForStore = goodsForStore;
		// xUtils BitmapUtils loads each good's getShopUrl image into its ImageView.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return goodsForStore.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsForStore.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_confirm_goods, null);
			
			holder.imgGoodIcon		= (ImageView)convertView.findViewById(R.id.img_item_confirm_good_icon);
			holder.txtGoodName		= (TextView)convertView.findViewById(R.id.txt_item_confirm_good_name);
			holder.txtGoodNowPrice	= (TextView)convertView.findViewById(R.id.txt_item_confirm_good_now_price);
			holder.txtGoodOldPrice	= (TextView)convertView.findViewById(R.id.txt_item_confirm_good_old_price);
			holder.txtGoodBuyNum	= (TextView)convertView.findViewById(R.id.txt_item_confirm_good_buy_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Called on every bind, so a recycled row's icon is replaced with the current good's
		// image.
		bitmapUtils.display(holder.imgGoodIcon, goodsForStore.get(position).getShopUrl());
		holder.txtGoodName.setText(goodsForStore.get(position).getName());
		// The price is turned into a string and passed as the format argument of R.string.price;
		// the buy number is passed to R.string.number as its own value.
		holder.txtGoodNowPrice.setText(context.getResources().getString(R.string.price, goodsForStore.get(position).getNowPrice() + ""));
		holder.txtGoodOldPrice.setText(goodsForStore.get(position).getOldPrice() + "");
		// Applied on each bind, so every row shows the old price struck through next to the
		// current one.
		holder.txtGoodOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtGoodBuyNum.setText(context.getResources().getString(R.string.number, goodsForStore.get(position).getBuyNum()));

		return convertView;
	}

	private class ViewHolder {
		private ImageView imgGoodIcon;
		private TextView txtGoodName;
		private TextView txtGoodNowPrice;
		private TextView txtGoodOldPrice;
		private TextView txtGoodBuyNum;
	}
}
