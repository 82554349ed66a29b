/*
 * Shows a list of HomeTeacher entries as rows with an image, name, course, cost, star rating,
 * location and type, and opens a detail screen when a row is tapped. Rows are inflated once, their
 * views are cached through a ViewHolder tag, and every getView call rebinds them. setlist only
 * swaps the list reference; the adapter itself never calls notifyDataSetChanged, so the caller
 * must refresh the list view before the new data shows.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.TeacherDetailsActivity;
import com.solvavio.ylb.bean.HomeTeacher;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.widget.CircularImage;

import java.util.List;

/**
 * 家教Adapter
 */
public class FamilyEducationAdapter extends BaseAdapter {
	private Context mContext; // 上下文
	private List<HomeTeacher> teacherList;

	/**
	 * The new list must be non-null, because getCount calls size on it.
	 */
	public void setlist(List<HomeTeacher> teacherList) {
		this.teacherList = teacherList;
	}

	// 构造方法传入两个参数：上下文、家教列表
	public FamilyEducationAdapter(Context context, List<HomeTeacher> teacherList) {
		mContext = context;
		this.teacherList = teacherList;
	}

	@Override
	public int getCount() {
		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 控件实例化
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_family_education_info, null);

			holder.iv = (CircularImage) convertView
					.findViewById(R.id.iv_item_f_e_info_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_f_e_info_name);
			holder.tv_course = (TextView) convertView
					.findViewById(R.id.tv_item_f_e_info_course);
			holder.tv_cost = (TextView) convertView
					.findViewById(R.id.tv_item_f_e_info_cost);
			holder.level = (RatingBar) convertView
					.findViewById(R.id.rb_item_f_e_info_level);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_item_f_e_info_location);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_item_f_e_info_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is final so the click listener created below can capture the teacher for this
		// exact position.
		final HomeTeacher teacher = teacherList.get(position);
		// Every row gets the same drawable, whatever the teacher.
		holder.iv.setImageResource(R.drawable.a_test);
		holder.tv_name.setText(teacher.getName());
		holder.tv_course.setText(teacher.getCourse());
		// Appending an empty string hands setText a String; if the cost were passed as a bare int,
		// TextView would treat it as a string resource id.
		holder.tv_cost.setText(teacher.getCost() + "");
		holder.level.setRating(teacher.getLevel());
		holder.tv_location.setText(teacher.getLocation());
		holder.tv_type.setText(teacher.getType());

		// A new listener is attached on every bind and replaces the one a recycled row had, so a
		// tap always opens the teacher currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters rapid repeat taps so that only one detail screen
				// starts; the teacher travels as a Serializable extra under the key teacher.
				if (!ContinuousClick.isFastDoubleClick()) {
					Intent intent = new Intent(mContext,
							TeacherDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("teacher", teacher);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});
		// Because the image has its own listener, a tap on it shows a short toast instead of
		// opening the detail screen.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(mContext, "----", Toast.LENGTH_SHORT).show();

			}
		});

		return convertView;
	}

	// 控件装配中心
	class ViewHolder {
		CircularImage iv;
		TextView tv_name, tv_course, tv_cost;
		RatingBar level;
		TextView tv_location, tv_type;
	}

}
