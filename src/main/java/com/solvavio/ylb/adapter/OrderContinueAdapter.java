/*
 * Renders a list of OrderGoodBean items as rows showing the shop name in brackets, the good name,
 * the price after a "￥" sign and the quantity after an "X". The four TextViews of each row are
 * found once and kept in a ViewHolder stored as the view's tag, and getView only refills them.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.OrderGoodBean;

import java.util.List;

public class OrderContinueAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderGoodBean> beans;

	public OrderContinueAdapter(Context context, List<OrderGoodBean> beans) {
		this.beans = beans;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_continue, null);
			viewHolder.txtStoreName = (TextView) convertView
					.findViewById(R.id.txt_item_order_continue_store_name);
			viewHolder.txtGoodName = (TextView) convertView
					.findViewById(R.id.txt_item_order_continue_good_name);
			viewHolder.txtGoodPrice = (TextView) convertView
					.findViewById(R.id.txt_item_order_continue_price);
			viewHolder.txtGoodNum = (TextView) convertView
					.findViewById(R.id.txt_item_order_continue_good_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, a bean with shop name A, price 12.5 and quantity 3 shows "[A]", "￥12.5" and
		// "X3".
		viewHolder.txtStoreName.setText("[" + beans.get(position).getShopName()
				+ "]");
		viewHolder.txtGoodName.setText(beans.get(position).getGoodName());
		viewHolder.txtGoodPrice
				.setText("￥" + beans.get(position).getGoodPrice());
		viewHolder.txtGoodNum.setText("X" + beans.get(position).getGoodNum());
		return convertView;
	}

	private class ViewHolder {
		private TextView txtStoreName;
		private TextView txtGoodName;
		private TextView txtGoodPrice;
		private TextView txtGoodNum;
	}

}
