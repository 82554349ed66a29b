/*
 * Adapter for a ChargeHistoryBean list, one row per record. Each row shows a sign, a type label,
 * the amount, a state label and the time. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ChargeHistoryBean;

import java.util.List;

/**
 * 充值记录Adapter
 *
 */
public class ChargeAdapter extends BaseAdapter {

	/**
	 * The list passed to the constructor is kept by reference, and getCount and getView read it on
	 * every call.
	 */
	private List<ChargeHistoryBean> beans;

	private LayoutInflater inflater;

	public ChargeAdapter(Context context, List<ChargeHistoryBean> list) {
		this.beans = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return beans.size();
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
		ViewHolder viewHolder = null;
		// Only a new row inflates the layout and looks up its five text views; a recycled row
		// takes them from the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_charge_history, null);
			viewHolder.txtSign = (TextView) convertView.findViewById(R.id.txt_item_charge_or_withdraw_cash_sign);
			viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txt_item_charge_money);
			viewHolder.txtType = (TextView) convertView.findViewById(R.id.txt_item_charge_or_withdraw_cash);
			viewHolder.txtState = (TextView) convertView.findViewById(R.id.txt_item_charge_state);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_charge_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type 1 shows "+" and the recharge label; any other type shows "-" and the withdrawal
		// label.
		if(beans.get(position).getType()==1){
			viewHolder.txtSign.setText("+");
			viewHolder.txtType.setText("充值");
		}else{
			viewHolder.txtSign.setText("-");
			viewHolder.txtType.setText("提现");
		}
		// Appending "" turns the amount into text, whatever its numeric type.
		viewHolder.txtMoney.setText(beans.get(position).getMoney()+"");
		// State 1 shows success and 0 shows pending; any other value shows failed.
		if(beans.get(position).getState()==1){
			viewHolder.txtState.setText("成功");
		}else if(beans.get(position).getState()==0){
			viewHolder.txtState.setText("待处理");
		}else{
			viewHolder.txtState.setText("失败");
		}
		viewHolder.txtTime.setText(beans.get(position).getTime());

		return convertView;
	}

	/* 内部类处理 */
	private class ViewHolder {
		TextView txtSign, txtMoney, txtType, txtState, txtTime;
	}

}
