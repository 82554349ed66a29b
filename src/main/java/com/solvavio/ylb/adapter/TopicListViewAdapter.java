/*
 * Lists topic replies, each row showing the author's head image, nickname, time, floor number and
 * reply text. Rows are reused through a holder kept in the view tag. Tapping the row's layout
 * opens the author's user page, passing the user id.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.UserInfoActivity;
import com.solvavio.ylb.bean.TopicReply;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TopicListViewAdapter extends BaseAdapter {

	private List<TopicReply> list;
	
	private Context context;

	/**
	 * Replaces only the list reference; the list view shows the new replies after it is notified
	 * of a data change.
	 */
	public void setList(List<TopicReply> list) {
		this.list = list;
	}

	private BitmapUtils bitmapUtils;

	public TopicListViewAdapter(List<TopicReply> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_listview, null);
			holder.iv = (CircularImage) convertView
					.findViewById(R.id.iv_item_topic_head);
			holder.context = (TextView) convertView
					.findViewById(R.id.tv_item_topic_context);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_item_topic_date);
			holder.floor = (TextView) convertView
					.findViewById(R.id.tv_item_topic_floor);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_item_topic_name);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_topic_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the reply bound to this row at
		// this moment.
		final TopicReply topicReply = list.get(position);
		bitmapUtils
				.display(holder.iv, Const.IMAGE_USER_HEAD_S+topicReply.getUserHeadImg());
		holder.name.setText(topicReply.getUserNickName());
		holder.date.setText(topicReply.getCreateTime());
		// The floor number is followed by 楼 (floor), so 3 shows as 3楼.
		holder.floor.setText(topicReply.getFloorNum() + "楼");
		holder.context.setText(topicReply.getContext());
		// A new listener on each bind keeps the click tied to the reply the row now shows. It
		// starts UserInfoActivity from the stored context, with the author's id under the key uid.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserInfoActivity.class);
				intent.putExtra("uid", topicReply.getUserId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private CircularImage iv;
		private TextView name;
		private TextView date;
		private TextView context;
		private TextView floor;
		private RelativeLayout relativeLayout;
	}

}
