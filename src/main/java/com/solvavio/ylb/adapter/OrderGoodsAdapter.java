/*
 * Binds a list of ordered goods to list rows, one row per bean, showing the shop and good name, a
 * formatted price and a quantity. Rows are inflated once and then reused. A holder kept in the
 * view's tag holds the three text views, so rebinding a row skips the view lookups.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.OrderGoodBean;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
	private List<OrderGoodBean> orderGoodBeans;
	private LayoutInflater inflater;
	private Resources resources;

	/**
	 * Keeps the caller's list as given rather than a copy, so later changes to it show once the
	 * list view refreshes. The resources are kept for building the price string.
	 */
	public OrderGoodsAdapter(Context context, List<OrderGoodBean> orderGoodBeans) {
		this.orderGoodBeans = orderGoodBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return orderGoodBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.txtGoodName = (TextView) convertView
					.findViewById(R.id.txt_item_order_good_name);
			viewHolder.txtGoodPrice = (TextView) convertView
					.findViewById(R.id.txt_item_order_good_price);
			viewHolder.txtGoodNum = (TextView) convertView
					.findViewById(R.id.txt_item_order_good_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name shows the shop in brackets before the good, so shop A and good B show as [A]B.
		// The count shows as x followed by the number, e.g. x3.
		viewHolder.txtGoodName.setText("["
				+ orderGoodBeans.get(position).getShopName() + "]"
				+ orderGoodBeans.get(position).getGoodName());
		viewHolder.txtGoodPrice.setText(resources.getString(R.string.price,
				orderGoodBeans.get(position).getGoodPrice() + ""));
		viewHolder.txtGoodNum.setText("x"
				+ orderGoodBeans.get(position).getGoodNum());
		return convertView;
	}

	private class ViewHolder {
		private TextView txtGoodName;
		private TextView txtGoodPrice;
		private TextView txtGoodNum;
	}
}
