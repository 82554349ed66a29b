package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;

import java.util.List;

/**
 * 查询快递页的快递公司下拉菜单：每行一个公司名
 */
public class ExpressCheckAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater inflater;

	public ExpressCheckAdapter(Context context, List<String> list) {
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
		// Recycled rows keep their holder in the tag, so the lookup runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_express_check, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_express_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind because rows are reused.
		holder.name.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
