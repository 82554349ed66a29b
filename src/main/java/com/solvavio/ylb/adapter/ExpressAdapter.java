/*
 * Fills a three-column grid of express companies. Each cell is a square one third of the screen
 * wide, showing the company name above a randomly coloured bottom bar. A new view is inflated on
 * every call, so convertView is not reused and a cell's colour changes whenever it is redrawn.
 */
package com.solvavio.ylb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.Express;

import java.util.ArrayList;
import java.util.Random;

public class ExpressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Express> myArrayList;
	private Activity activity;
	private int mcolor;

	public ExpressAdapter(Activity activity, ArrayList<Express> myArrayList) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myArrayList = myArrayList;
	}

	@Override
	public int getCount() {
		return myArrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return myArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_express, null);

		// Example: a screen 1080 pixels wide gives cells of 360 by 360.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 3, width / 3);
		view.setLayoutParams(params);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_item_express);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_item_exp);
		View view_bottom = view.findViewById(R.id.view_bottom);
		View view_slide = view.findViewById(R.id.view_side);
		// Positions 2, 5, 8 and so on end a row, so their side divider is hidden.
		if ((position + 1) % 3 == 0) {
			view_slide.setVisibility(View.GONE);
		}

		Random random = new Random();
		// nextInt(166) yields 0 to 165, so each channel lies between 70 and 235, which keeps the
		// colour away from black and from white.
		int r = random.nextInt(166) + 70;
		int g = random.nextInt(166) + 70;
		int b = random.nextInt(166) + 70;
		mcolor = Color.rgb(r, g, b);

		Express express = myArrayList.get(position);

		tv_name.setText(express.getName());
		view_bottom.setBackgroundColor(mcolor);

		return view;
	}

}
