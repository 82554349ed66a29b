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
 * 开卡详情页的开卡注意事项：每行一条说明
 */
public class OpenCardLvAdapter extends BaseAdapter {
	private Context context;
	private List<String> infoList;
	private LayoutInflater inflater;

	public OpenCardLvAdapter(Context context, List<String> infoList) {
		super();
		this.context = context;
		this.infoList = infoList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are not reached.
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Recycled rows keep their holder in the tag, so the view is looked up once.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_opencard_lv, null);
			holder.info = (TextView) convertView.findViewById(R.id.tv_item_opencard_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind because rows are reused.
		holder.info.setText(infoList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView info;
	}
}
