/*
 * Shows the chosen goods of an order as editable rows and keeps a running money total in step with
 * them. Each row's add and reduce buttons get a click handler that holds that row's position. A
 * click changes the bean's buy count in the shared list, moves the total by one unit price,
 * redraws the rows and writes the new total, partly colored, to both the total text and the total
 * button. When a count reaches zero the bean is removed from the list and the list view is resized
 * to fit its rows.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.GoodBean;
import com.solvavio.ylb.widget.Utility;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OutOrderAdapter extends BaseAdapter {
	private ArrayList<GoodBean> choiceBeans;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	private TextView mTxtOutTotal;
	private Button mBtnOutTotal;

	private Button mBtnOutPay;

	private double total;
	private DecimalFormat df = new DecimalFormat("#0.00");

	/**
	 * The total passed in is the starting sum and must match the counts already in the list, since
	 * clicks only add or subtract one unit price from it. The pay button gets a handler with no
	 * position; its id matches neither case in onClick, so it falls through to the default branch
	 * and does nothing there.
	 */
	public OutOrderAdapter(Context context, float total,
			ArrayList<GoodBean> choiceBeans, TextView mTxtOutTotal,
			Button mBtnOutTotal, Button mBtnOutPay) {
		this.context = context;
		this.choiceBeans = choiceBeans;
		this.mTxtOutTotal = mTxtOutTotal;
		this.mBtnOutTotal = mBtnOutTotal;

		this.mBtnOutPay = mBtnOutPay;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		this.total = total;
		mBtnOutPay.setOnClickListener(new MyClick());
	}

	@Override
	public int getCount() {

		return choiceBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return choiceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_catering_store_food,
					null);
			viewHolder.imgFood = (ImageView) convertView
					.findViewById(R.id.img_item_catering_food);
			viewHolder.txtFoodName = (TextView) convertView
					.findViewById(R.id.txt_item_catering_food_name);
			viewHolder.txtFoodPrice = (TextView) convertView
					.findViewById(R.id.txt_item_catering_food_price);
			viewHolder.txtFoodBuyNum = (TextView) convertView
					.findViewById(R.id.txt_item_catering_food_buy_num);
			viewHolder.btnAdd = (Button) convertView
					.findViewById(R.id.btn_item_catering_food_add);
			viewHolder.btnReduce = (Button) convertView
					.findViewById(R.id.btn_item_catering_food_reduce);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both are set visible on every bind, so a row always shows its count and its reduce
		// button, whatever state the inflated or recycled view was in.
		viewHolder.txtFoodBuyNum.setVisibility(View.VISIBLE);
		viewHolder.btnReduce.setVisibility(View.VISIBLE);

		bitmapUtils.display(viewHolder.imgFood, choiceBeans.get(position)
				.getShopUrl());
		viewHolder.txtFoodName.setText(choiceBeans.get(position).getName());
		viewHolder.txtFoodPrice
				.setText(context.getResources().getString(
						R.string.price,
						choiceBeans.get(position).getNowPrice() + ""));
		viewHolder.txtFoodBuyNum.setText(choiceBeans.get(position).getBuyNum()
				+ "");
		// New handlers are made on each bind so that they hold the row's current position. After a
		// removal the list is redrawn and the positions are handed out again.
		viewHolder.btnAdd.setOnClickListener(new MyClick(position, parent));
		viewHolder.btnReduce.setOnClickListener(new MyClick(position, parent));
		return convertView;
	}

	private class MyClick implements android.view.View.OnClickListener {
		private ViewGroup parent;

		private int position;

		public MyClick() {

		}

		public MyClick(int position, ViewGroup parent) {
			this.position = position;
			this.parent = parent;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_item_catering_food_add:
				choiceBeans.get(position)
						.setBuyNum(
								choiceBeans.get(position).getBuyNum() + 1);
				// The total grows by one unit price per click and shows as money, e.g. 10.0 plus
				// 2.5 shows 12.50, then the row list is redrawn.
				total += choiceBeans.get(position).getNowPrice();
				notifyDataSetChanged();

				String tot = context
						.getResources()
						.getString(
								R.string.total,
								df.format(total));
				SpannableStringBuilder builder = new SpannableStringBuilder(
						tot);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context
						.getResources().getColor(R.color.app_color_org));
				// Colors from index 3 up to, but not including, the last character of the
				// formatted text. The reduce case builds the same span.
				builder.setSpan(redSpan, 3, tot.length() - 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTxtOutTotal.setText(builder);
				mBtnOutTotal.setText(builder);
				break;
			case R.id.btn_item_catering_food_reduce:
				choiceBeans.get(position).setBuyNum(
						choiceBeans.get(position).getBuyNum() - 1);
				// The total is lowered before any removal, while the bean at this position is
				// still there to give its price.
				total -= choiceBeans.get(position).getNowPrice();
				if (choiceBeans.get(position).getBuyNum() == 0) {
					// Removing shifts the later beans down by one; with three rows, removing
					// position 1 makes the old position 2 the new position 1. The parent must be a
					// ListView for the height update to run.
					choiceBeans.remove(position);
					Utility.setListViewHeightBasedOnChildren((ListView) parent);
				}
				notifyDataSetChanged();

				String totalText = context
						.getResources()
						.getString(
								R.string.total,
								df.format(total));
				SpannableStringBuilder totalBuilder = new SpannableStringBuilder(totalText);
				ForegroundColorSpan totalSpan = new ForegroundColorSpan(context
						.getResources().getColor(R.color.app_color_org));
				totalBuilder.setSpan(totalSpan, 3, totalText.length() - 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTxtOutTotal.setText(totalBuilder);
				mBtnOutTotal.setText(totalBuilder);
				break;
			default:
				break;
			}
		}

	}

	private class ViewHolder {
		private ImageView imgFood;
		private TextView txtFoodName;
		private TextView txtFoodPrice;
		private TextView txtFoodBuyNum;

		private Button btnAdd;
		private Button btnReduce;
	}

}
