package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.MoneryReacherBean;

import java.util.List;

/**
 * 钱包的充值记录 / 交易记录：说明、单号、时间、金额
 */
public class MoneryAdapter extends BaseAdapter {
	private Context context;
	private List<MoneryReacherBean> list;
	private LayoutInflater inflater;

	public MoneryAdapter(Context context, List<MoneryReacherBean> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are not reached.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their holder in the tag, so the four views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_monery_reacher, null);
			holder.str = (TextView) convertView.findViewById(R.id.item_trable_centon);
			holder.ordernum = (TextView) convertView.findViewById(R.id.item_odernumber);
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			holder.money = (TextView) convertView.findViewById(R.id.item_monery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoneryReacherBean bean = list.get(position);
		// Every field is set on each bind because a reused row still shows the previous record.
		holder.str.setText(bean.getStr());
		holder.ordernum.setText(bean.getOrdernum());
		holder.time.setText(bean.getCtime());
		holder.money.setText(bean.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView str, ordernum, time, money;
	}
}
