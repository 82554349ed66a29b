/*
 * Fills a list of logistics tracking entries, one row per LogisticsInfo, showing its date, time
 * and description text. getCount and getView both read the list passed to the constructor, so that
 * list must be non-null. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, then restyles the row by position before binding the entry's text. The
 * row at position 0 is drawn in the app highlight color with the lly block shown, and every later
 * row is drawn in black with the sss block shown.
 */
package com.solvavio.ylb.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.LogisticsInfo;

import java.util.ArrayList;

public class ExpressCheckInfoAdapter extends BaseAdapter{
	private ArrayList<LogisticsInfo> list;
	private LayoutInflater inflater;
	private Activity activity;
	
	public ExpressCheckInfoAdapter(Activity context,ArrayList<LogisticsInfo> list){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child views of one inflated row, looked up once and kept as the row's tag so a reused row
	 * skips the findViewById calls.
	 */
	class ViewHolder{
		TextView date;
		TextView time;
		TextView state;
		ImageView dot;
		View view1;
		View view2;
		LinearLayout lly;
		LinearLayout sss;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_express_check_info,null);
			holder.date=(TextView)convertView.findViewById(R.id.tv_date);
			holder.time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.state=(TextView)convertView.findViewById(R.id.tv_state);
			holder.dot=(ImageView)convertView.findViewById(R.id.iv_dot);
			holder.view1=convertView.findViewById(R.id.view_info_1);
			holder.view2=convertView.findViewById(R.id.view_info_2);
			holder.lly = (LinearLayout)convertView.findViewById(R.id.lly);
			holder.sss = (LinearLayout)convertView.findViewById(R.id.sss);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
			}
		// Both branches set the visibility of lly and sss and the color of all three text views,
		// so a recycled row never keeps these settings from the row it showed before.
		if(position == 0)
			{
				holder.lly.setVisibility(View.VISIBLE);
				holder.sss.setVisibility(View.GONE);
				holder.date.setTextColor(convertView.getResources().getColor(R.color.app_color_org));
				holder.time.setTextColor(convertView.getResources().getColor(R.color.app_color_org));
				holder.state.setTextColor(convertView.getResources().getColor(R.color.app_color_org));
				holder.view1.setVisibility(View.GONE);
				holder.view2.setVisibility(View.GONE);
			}else{
				holder.date.setTextColor(convertView.getResources().getColor(R.color.black));   //文字颜色全部黑色
				holder.time.setTextColor(convertView.getResources().getColor(R.color.black));
				holder.state.setTextColor(convertView.getResources().getColor(R.color.black));
				holder.sss.setVisibility(View.VISIBLE);
				holder.lly.setVisibility(View.GONE);
			}
		
		
		// Text is bound after styling, on every call, so reused rows always show the entry for the
		// current position.
		LogisticsInfo info=list.get(position);
		holder.date.setText(info.getDate());
		holder.time.setText(info.getTime());
		holder.state.setText(info.getInfo());
		return convertView;
	}
	
	

}
