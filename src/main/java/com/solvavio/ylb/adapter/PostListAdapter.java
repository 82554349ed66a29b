package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.PostListBean;

import java.util.List;

/**
 * 板块帖子列表：标题、发帖人、时间；点一行由 PostActivity 进入帖子详情
 */
public class PostListAdapter extends BaseAdapter {
	private Context context;
	private List<PostListBean> list;
	private LayoutInflater inflater;

	public PostListAdapter(Context context, List<PostListBean> list) {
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
			convertView = inflater.inflate(R.layout.item_topic_lv, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_topic_lv_centon);
			holder.name = (TextView) convertView.findViewById(R.id.item_topic_lv_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_topic_lv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PostListBean bean = list.get(position);
		// Title, nickname and time are set on every bind because a reused row still shows the
		// previous post.
		holder.title.setText(bean.getTitle());
		holder.name.setText(bean.getUserNickName());
		holder.time.setText(bean.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView title, name, time;
	}
}
