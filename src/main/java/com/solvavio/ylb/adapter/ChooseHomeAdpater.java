/*
 * Lists groups of estates, each row holding its own nested list backed by a ChooseBiotopeAdapter.
 * Tapping an estate reads the name and id tags set by that adapter and saves them to shared
 * preferences. It then either returns a result or opens MainActivity, and finishes the host
 * activity in both cases.
 */
package com.solvavio.ylb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ItemList;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.MyListView;

import java.util.List;

/**
 * 首页选择
 */
public class ChooseHomeAdpater extends BaseAdapter {
	private Context mContext;
	private List<ItemList> list = null;
	private boolean flag;
	/**
	 * Starts at -1; only the value 7 makes a tap return a result instead of opening MainActivity.
	 */
	private int flag1 = -1;
	private Activity activity;
	
	public ChooseHomeAdpater(Context mContext, List<ItemList> list,
			Activity activity) {
		this.mContext = mContext;
		this.list = list;
		this.activity = activity;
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
	public View getView(final int position, View view,
			final ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.choosehomeitem, null);
			viewHolder.list = (MyListView) view.findViewById(R.id.choose_listview);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// A fresh inner adapter and listener are set on each bind, so a recycled row always shows
		// the current group's estates.
		viewHolder.list.setAdapter(new ChooseBiotopeAdapter(mContext, list.get(position).getList()));
		viewHolder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				
				Intent mIntent = new Intent();
				// ChooseBiotopeAdapter puts the estate name in this view's tag.
				String coverhomename = view.findViewById(R.id.tv_item_cb_name).getTag().toString().trim();
				// The address view's tag holds the estate id as a Long; the comparison with 0
				// below unboxes it.
				Long coverhomeid = (Long) view.findViewById(R.id.tv_item_cb_address).getTag();
				// An empty name or a zero id is not saved, so any value stored earlier stays in
				// place.
				if (coverhomename !=null && !coverhomename.equals("")) {
					SharedPreferencesUtils.saveUserPrameter(mContext, "HOME_NAME".trim(), coverhomename);
				}
				if (coverhomeid !=0) {
					SharedPreferencesUtils.saveUserPrameter(mContext,"HOME_ID".trim(), coverhomeid.longValue());
				}
				
				// With 7 the caller receives RESULT_CANCELED and the empty intent; otherwise
				// MainActivity is started from this context.
				if (flag1 == 7) {
					activity.setResult(Activity.RESULT_CANCELED,mIntent);
				} else {					
					mIntent.setClass(mContext, MainActivity.class);
					mContext.startActivity(mIntent);
				}
				activity.finish();
			}
		});
		return view;
	}
	
	private class ViewHolder {
		private MyListView list;
        private TextView name;
	}

}
