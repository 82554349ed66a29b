/*
 * Binds a list of PostsInfo to rows that show the title, creation time and author name, and opens
 * TopicActivity for a tapped row. The adapter holds the caller's list by reference. getView
 * inflates a row or reuses one, fills it from the item at that position and attaches a click
 * listener that passes the post id as the "postsId" extra.
 */
package com.solvavio.ylb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.TopicActivity;
import com.solvavio.ylb.bean.PostsInfo;
import com.solvavio.ylb.util.ContinuousClick;

import java.util.List;

public class MainInfoAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<PostsInfo> postsInfos;

	public MainInfoAdapter(Activity context, List<PostsInfo> postsInfos){
		this.activity = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.postsInfos = postsInfos;
	}
	
	/**
	 * Only the stored reference is swapped. The list view is not redrawn until the caller calls
	 * notifyDataSetChanged, and until then getCount and getView already read the new list.
	 */
	public void setList(List<PostsInfo> postsInfos) {
		this.postsInfos = postsInfos;
	}
	
	@Override
	public int getCount() {
		return postsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return postsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle. A row is inflated and its three
		// TextViews are cached in a ViewHolder kept as the tag, so later binds of that row skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_info_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_info_title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_info_time);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_info_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final PostsInfo postsInfo = postsInfos.get(position);
		viewHolder.title.setText(postsInfo.getTitle());
		viewHolder.time.setText(postsInfo.getCreateTime());
		viewHolder.name.setText(postsInfo.getAuthorName());
		
		// The listener is replaced on every bind, so a recycled row opens the post it shows now,
		// not the one it first showed. Taps that ContinuousClick reports as a fast repeat start
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ContinuousClick.isFastDoubleClick()) {
					Intent intent = new Intent(activity, TopicActivity.class);
					intent.putExtra("postsId", postsInfo.getPostId());
					activity.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView name;
	}
}
