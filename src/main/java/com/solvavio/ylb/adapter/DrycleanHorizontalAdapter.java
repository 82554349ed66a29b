/*
 * Supplies text cells for a horizontal strip of dry-cleaning options. The cell at the stored
 * position gets the app's orange background with white text, and the other cells get the normal
 * colours. setlist and setPosition only change fields, so the caller must call
 * notifyDataSetChanged for the strip to redraw.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;

import java.util.List;

public class DrycleanHorizontalAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;
	private int w;
	/**
	 * Defaults to 0, so the first cell is highlighted until setPosition is called.
	 */
	private int mPosition;
	
	public DrycleanHorizontalAdapter(Context mContext, List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}
	
	public DrycleanHorizontalAdapter(Context mContext,int w, List<String> mList) {
		super();
		this.mContext = mContext;
		this.w = w;
		this.mList = mList;
	}

	public void setlist(List<String> list){
		mList = list;
	}
	
	public void setPosition(int position){
		this.mPosition =position;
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
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holderView;
		if(view==null){
			holderView = new HolderView();
			// Inflating against the parent with attachToRoot false keeps the layout parameters
			// from the item XML.
			view= LayoutInflater.from(mContext).inflate(R.layout.item_dryclean_horizontal, parent, false);
			holderView.ll = (LinearLayout) view.findViewById(R.id.item_dryclean_ll);
			holderView.textView = (TextView)view.findViewById(R.id.item_dryclean_tv);
			view.setTag(holderView);
		}else{
			holderView=(HolderView) view.getTag();
		}
		//判断是否为当前点击位置
		if(mPosition == position){			
			holderView.ll.setBackgroundResource(R.color.app_color_org);
			holderView.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holderView.ll.setBackgroundResource(R.color.check_express_logo_bg);
			holderView.textView.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
		holderView.textView.setText(mList.get(position));
		return view;
	}
	
	class HolderView{
		LinearLayout ll;
		TextView textView;
	}
}
