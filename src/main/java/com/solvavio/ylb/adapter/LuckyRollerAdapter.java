package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.AllPrizeBean;

import java.util.List;

/**
 * 幸运转盘页的中奖名单：谁、中了什么、什么时候
 */
public class LuckyRollerAdapter extends BaseAdapter {
	private Context context;
	private List<AllPrizeBean> list;
	private LayoutInflater inflater;

	public LuckyRollerAdapter(Context context, List<AllPrizeBean> list) {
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
		// Recycled rows keep their holder in the tag, so the three views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lucky_roller, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_lucky_roller_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_lucky_roller_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_lucky_roller_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllPrizeBean bean = list.get(position);
		// All three texts are set on every bind because a reused row still shows the previous
		// winner.
		holder.name.setText(bean.getName());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView name, content, time;
	}
}
