/*
 * Lists card options as radio buttons, each labelled with its description, and keeps the one
 * selection in static fields of OpenCardActivity. Tapping a button stores its position, price and
 * id there and writes the price after a "￥" sign into OpenCardActivity.tvPrice. Each bind checks
 * only the button whose position equals mCheckedPosition, so the checked state always follows that
 * static value.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.OpenCardActivity;
import com.solvavio.ylb.bean.OpenCardInfo;

import java.util.ArrayList;

public class OpenCardGvAdapter extends BaseAdapter {
	private ArrayList<OpenCardInfo> cardInfos;
	private Context context;

	public OpenCardGvAdapter(Context context,
			ArrayList<OpenCardInfo> cardInfos) {
		this.context = context;
		this.cardInfos = cardInfos;
		Log.i("--", "cardInfos=" + cardInfos.size());
	}

	@Override
	public int getCount() {
		return cardInfos != null ? cardInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_open_card_img, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The RadioButton is looked up again on every bind and only then stored in the holder.
		RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.tv_item_opencard);
		holder.rb = radio;
		holder.rb.setText(cardInfos.get(position).getDescs());

		holder.rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is stored before notifyDataSetChanged so that the rebind unchecks
				// the button chosen before.
				OpenCardActivity.mCheckedPosition = position;
				notifyDataSetChanged();
				OpenCardActivity.price = cardInfos.get(position).getPrice();
				OpenCardActivity.cardId = cardInfos.get(position).getId();
				OpenCardActivity.tvPrice.setText("￥" + OpenCardActivity.price);
			}
		});
		holder.rb.setChecked(position == OpenCardActivity.mCheckedPosition);
		notifyDataSetChanged();
		return convertView;
	}

	private class ViewHolder {
		private RadioButton rb;
	}

}
