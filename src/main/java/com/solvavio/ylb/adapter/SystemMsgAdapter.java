package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表：每行一条消息和它的日期（{内容, 日期}）。
 * 应用里还没有系统消息的来源（没有接口，调用者也不传数据），所以列表建好时是空的。
 */
public class SystemMsgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, and nothing in this class adds to it, so getCount stays 0.
	 */
	private List<String[]> list = new ArrayList<String[]>();
	private LayoutInflater inflater;

	public SystemMsgAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_system_msg, null);
			holder.msg = (TextView) convertView.findViewById(R.id.tv_sys_msg_item);
			holder.date = (TextView) convertView.findViewById(R.id.tv_sys_msg_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item is {message, date}. The array needs at least two entries or the indexing below
		// throws.
		String[] item = list.get(position);
		holder.msg.setText(item[0]);
		holder.date.setText(item[1]);
		return convertView;
	}

	class ViewHolder {
		TextView msg, date;
	}
}
