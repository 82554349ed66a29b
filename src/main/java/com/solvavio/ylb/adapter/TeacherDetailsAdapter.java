/*
 * Binds TeacherComment entries to rows that show a rating, a comment, a date and a user name. A
 * holder kept in each row's tag lets reused rows skip the view lookups.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.TeacherComment;
import com.solvavio.ylb.widget.CircularImage;

import java.util.List;

public class TeacherDetailsAdapter extends BaseAdapter {
	private List<TeacherComment> mList;
	private Context context;

	public TeacherDetailsAdapter(List<TeacherComment> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
	}
	/**
	 * Only swaps the list reference; the rows change once the owning list view is told the data
	 * changed.
	 */
	public void setList(List<TeacherComment> mList) {
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row looks up its five views. A reused row gets them back from its tag, which
		// assumes every view passed in came from this adapter.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_teacher_details, null);
			holder.iv = (CircularImage) convertView.findViewById(R.id.iv_item_teacher_details);
			holder.rb = (RatingBar) convertView.findViewById(R.id.rb_item_teacher_details);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_item_teacher_details_comment);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_teacher_details_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_teacher_details_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherComment tc = mList.get(position);
		// Every row shows the same drawable as its picture, whatever the comment is.
		holder.iv.setImageResource(R.drawable.a_test);
		holder.rb.setRating(tc.getNum());
		holder.tvComment.setText(tc.getComment());
		holder.tvDate.setText(tc.getDate());
		holder.tvName.setText(tc.getUserName());
		return convertView;
	}

	class ViewHolder {
		// 头像
		CircularImage iv;
		// 评分
		RatingBar rb;
		// 用户名
		TextView tvName;
		// 日期
		TextView tvDate;
		// 评价
		TextView tvComment;
	}

}
