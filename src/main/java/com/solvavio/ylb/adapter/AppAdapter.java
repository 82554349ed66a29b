package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ServiceLogo;

import java.util.List;

/**
 * 首页服务九宫格：每格一个图标和名称，点击由调用者处理
 */
public class AppAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceLogo> list;
	private LayoutInflater inflater;

	public AppAdapter(Context context, List<ServiceLogo> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are never called for it.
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
		// A recycled cell keeps its holder in the tag, so the views are looked up only once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_service, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icon and name are set on every bind because recycled cells still show the previous item.
		ServiceLogo logo = list.get(position);
		// 图标是本地 drawable 的 id
		holder.icon.setImageResource(logo.getIcon());
		holder.name.setText(logo.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
