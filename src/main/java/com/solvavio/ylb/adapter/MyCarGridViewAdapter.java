/*
 * Shows shopping-cart items in a grid with plus and minus buttons and keeps running totals of item
 * count and price in two TextViews owned by the caller. getView binds each ShopCarBean and gives
 * both buttons a MyClick tied to that position. MyClick changes the bean's quantity, removes the
 * bean when its quantity drops from 1, updates the totals through add and sub, and calls
 * notifyDataSetChanged so every row is bound again. storeBeans is the same list object the caller
 * passed in, so removals here change the caller's list too.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ShopCarBean;
import com.solvavio.ylb.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物车适配器
 * 
 * 
 */
public class MyCarGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	public ArrayList<ShopCarBean> storeBeans; // 商品bean类
	private int types;
	private TextView totalNumTv;
	private TextView totalPriceTv;
	/**
	 * Starts as the number of beans, which is the row count and not the sum of their quantities.
	 * Each tap then moves it by exactly one.
	 */
	private int totalNum; // 商品总数量
	/**
	 * Starts from the total the caller passes in. Each tap adds or subtracts one unit price.
	 */
	private double totalPrice; // 商品总价
	private Context context;

	public MyCarGridViewAdapter(Context context,
			ArrayList<ShopCarBean> storeBeans, double totalPrice,
			TextView totalNumTv, TextView totalPriceTv, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.storeBeans = storeBeans;
		this.totalPrice = totalPrice;
		this.totalNumTv = totalNumTv;
		this.totalPriceTv = totalPriceTv;
		this.totalNum = storeBeans.size();
	}

	@Override
	public int getCount() {
		return storeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return storeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gridview_img);
			holder.titleName = (TextView) convertView.findViewById(R.id.gridview_text);
			holder.Num = (TextView) convertView.findViewById(R.id.food_buy_num);
			holder.add = (ImageView) convertView.findViewById(R.id.food_add);
			holder.subtract = (ImageView) convertView.findViewById(R.id.food_reduce);
			holder.price = (TextView) convertView.findViewById(R.id.gridview_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image URL is Const.HOST_CONVENIENCE_IMG followed by the bean's getSpimg value.
		ImageLoader.getInstance().displayImage(
				Const.HOST_CONVENIENCE_IMG + storeBeans.get(position).getSpimg(),holder.image, MyApplication.getInstance().displayImageOptions);
		
		holder.titleName.setText(storeBeans.get(position).getSpname());
		holder.Num.setText(storeBeans.get(position).getSpnum() + "");
		holder.price.setText(storeBeans.get(position).getSppic());

		// A new MyClick is made on every bind, so the position it captures matches the row as it
		// is shown now.
		holder.add.setOnClickListener(new MyClick(position, holder));
		holder.subtract.setOnClickListener(new MyClick(position, holder));
		return convertView;
	}

	private class ViewHolder {
		TextView titleName = null;
		ImageView image = null;
		TextView Num = null;
		ImageView add = null;
		ImageView subtract = null;
		TextView mTxtNum = null;
		TextView price = null;
	}

	class MyClick implements View.OnClickListener {
		ViewHolder holder;
		int position;

		public MyClick(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.food_reduce: // 减一
				// The current quantity is read back from the row's TextView rather than from the
				// bean, so that text must be a plain integer or parseInt throws.
				String numreduce = holder.Num.getText().toString();
				int j = Integer.parseInt(numreduce);
				totalNum = totalNum - 1;
				totalNumTv.setText(totalNum + "");
				// getSppic must be a decimal string, because it is parsed as the unit price to
				// subtract. For example, a total of 25.5 and a price of 8.5 give 17.0.
				totalPrice = sub(totalPrice, Double
						.parseDouble(storeBeans.get(position).getSppic()));
				totalPriceTv.setText(totalPrice + "");
				// At quantity 1 the bean is removed, which shifts every later position down by one
				// before notifyDataSetChanged binds the rows again.
				if (j == 1)
					storeBeans.remove(position);
				else {
					j = Integer.parseInt(numreduce) - 1;
					holder.Num.setText(j + "");
					storeBeans.get(position).setSpnum(j);
				}
				notifyDataSetChanged();
				break;
			case R.id.food_add: // 加一
				String numadd = holder.Num.getText().toString();
				int i = Integer.parseInt(numadd) + 1;
				storeBeans.get(position).setSpnum(i);
				holder.Num.setText(i + "");
				totalNum = totalNum + 1;
				totalNumTv.setText(totalNum + "");

				totalPrice = add(totalPrice, Double
						.parseDouble(storeBeans.get(position).getSppic()));
				totalPriceTv.setText(totalPrice + "");

				notifyDataSetChanged();
				break;
			}
		}
	}
	
    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    private  double add(double v1,double v2){
        // Going through Double.toString makes BigDecimal use the shortest decimal form. So 0.1
        // plus 0.2 gives 0.3, not the 0.30000000000000004 that plain double addition produces.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
    
    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    private  double sub(double v1,double v2){
        // Uses the same decimal-string conversion as add. For example, 1.1 minus 0.2 gives 0.9
        // rather than 0.9000000000000001.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
