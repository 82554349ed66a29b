/*
 * Lists QuanInfo entries, each row showing a status text, a background and a stamp image picked
 * from the entry's state. Each row also shows the entry's description, its number, the value from
 * getNeighboursname and a date. Rows are reused through a holder kept in the view tag. Tapping a
 * row opens QuanCentonActivity with that row's entry passed along.
 */
package com.solvavio.ylb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.QuanCentonActivity;
import com.solvavio.ylb.bean.QuanInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuanAdapter extends BaseAdapter {

	//list集合
	private List<QuanInfo> mList;
	
	//时间格式
	private SimpleDateFormat sdf;
	
	private Activity activity;
	
		private LayoutInflater inflater ;
	
	
	public QuanAdapter(ArrayList<QuanInfo> mList, Activity activity) {
		super();
		this.mList = mList;
		sdf = new SimpleDateFormat();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_quan, null);
			//状态
			hodler.state = (TextView)convertView.findViewById(R.id.quan_state);
			//图片
			hodler.img = (ImageView)convertView.findViewById(R.id.quan_img);
			//全局控件
			hodler.llmian = (LinearLayout)convertView.findViewById(R.id.quan_lin);
			//名称
			hodler.name = (TextView)convertView.findViewById(R.id.quan_name);
			//数量
			hodler.number = (TextView)convertView.findViewById(R.id.quan_number);
			hodler.zhuname = (TextView)convertView.findViewById(R.id.quan_zhuname);
			//时间
			hodler.note = (TextView)convertView.findViewById(R.id.quan_note);
			
			
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler)convertView.getTag();
		}
		final QuanInfo info = mList.get(position);
		hodler.note.setTag(info);
		// State 0 shows 未使用 (unused) with no stamp. State 1 shows 已使用 (used) with the true-style
		// background and stamp. State 2 shows 已过期 (expired) with the false-style background and
		// stamp.
		if (info.getState() == 0) {
			hodler.state.setText("未使用");
			hodler.llmian.setBackgroundResource(R.drawable.quan_backgroud_true);
			hodler.img.setVisibility(View.GONE);
		}else if (info.getState() == 1) {
			hodler.state.setText("已使用");
			hodler.llmian.setBackgroundResource(R.drawable.quan_backgroud_true);
			hodler.img.setVisibility(View.VISIBLE);
			hodler.img.setImageResource(R.drawable.quan_img_true);
		}else if (info.getState() == 2) {
			hodler.state.setText("已过期");
			hodler.llmian.setBackgroundResource(R.drawable.quan_backgroud_fales);
			hodler.img.setVisibility(View.VISIBLE);
			hodler.img.setImageResource(R.drawable.quan_img_flase);
		}
		//名称
		hodler.name.setText(info.getDescribe());
		hodler.number.setText(info.getNum());
		
		
		//时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The times value is read as milliseconds since the epoch and formatted in the device time
		// zone as year, month and day joined by dots.
		Date date = new Date(Long.valueOf(info.getTimes()));
		hodler.note.setText(sdf.format(date));
		hodler.zhuname.setText(info.getNeighboursname());
		//点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, QuanCentonActivity.class);
				Bundle bundle = new Bundle();
				// The entry goes into the extras as a Serializable under the key user.
				// QuanCentonActivity must read that key, and QuanInfo must be serializable.
				bundle.putSerializable("user", info);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHodler{
		ImageView img;
		LinearLayout llmian;
		TextView name;
		TextView state;
		TextView number;
		TextView zhuname;
		TextView note;
	}
}
