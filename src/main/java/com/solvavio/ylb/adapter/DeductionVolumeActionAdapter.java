/*
 * Lists the user's discount coupons, showing price, note, order number, trade name and a used or
 * unused state. State 1 means used and selects one background; any other value means unused and
 * selects the other. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.MyDiscountBean;

import java.util.List;

/**
 * 优惠卷
 *
 */
public class DeductionVolumeActionAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyDiscountBean> discountBeans;
	private LayoutInflater inflater;
	/**
	 * Cached from the context once, at construction.
	 */
	private Resources resources;
	
	public DeductionVolumeActionAdapter(Context context, List<MyDiscountBean> discountBeans) {
		super();
		this.context = context;
		this.discountBeans = discountBeans;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing; getItem
		// and getView still need a real list.
		return discountBeans != null ? discountBeans.size(): 0 ;
	}

	@Override
	public Object getItem(int position) {
		return discountBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if(view == null){
			
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_discount_coupons, null);
			viewHolder.linout = (LinearLayout) view.findViewById(R.id.lin);
			viewHolder.tv_price = (TextView) view.findViewById(R.id.discount_price);
			viewHolder.tv_state = (TextView) view.findViewById(R.id.discount_state);
			viewHolder.tv_tradename = (TextView) view.findViewById(R.id.discount_trade_name);
			viewHolder.tv_ordernum = (TextView) view.findViewById(R.id.discount_order_number);
			viewHolder.tv_note = (TextView) view.findViewById(R.id.discount_note);
			
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The same bean supplies the text fields and the state check.
		MyDiscountBean bean = discountBeans.get(position);
		viewHolder.tv_price.setText(discountBeans.get(position).getPrice());
		viewHolder.tv_note.setText(discountBeans.get(position).getNote());
		viewHolder.tv_ordernum.setText(discountBeans.get(position).getOrdernum());
		viewHolder.tv_tradename.setText(discountBeans.get(position).getTradename());
		// Only 1 counts as used; 0 or any other value falls through to unused. Both branches set
		// the text and the background, so a recycled row never keeps the previous coupon's look.
		if(bean.getState() == 1){
			viewHolder.tv_state.setText("已使用");
			viewHolder.linout.setBackgroundResource(R.drawable.discount_coupons0);
		}else{
			viewHolder.tv_state.setText("未使用");
			viewHolder.linout.setBackgroundResource(R.drawable.discount_coupons1);

		}
		return view;
	}
	
	private class ViewHolder{
		private TextView tv_price;
		private TextView tv_tradename;
		private TextView tv_ordernum;
		private TextView tv_state;
		private TextView tv_note;
		private LinearLayout linout;
	}
	private Resources getResources() {
		return resources;
	}
}
