/*
 * Feeds a horizontal strip of text labels and highlights the label whose index was set through
 * setPosition. mPosition starts at 0, so the first label is highlighted until a caller picks
 * another index. setPosition and setlist only store their values, so the caller must refresh the
 * list view for a change to show. getCount and getView read mList directly, so it must be
 * non-null.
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

/**
 * 家教介绍 二级页面 横向ListView
 */
public class HorizontalAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	private int mPosition;

	public HorizontalAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	public HorizontalAdapter(Context context,int width, List<String> list) {
		mContext = context;
		this.width = width;
		mList = list;
	}
	public void setlist(List<String> mList) {
		this.mList = mList;
	}
	/**
	 * Sets the index drawn as selected; a value outside 0 to getCount minus 1 leaves every label
	 * unselected.
	 */
	public void setPosition(int position) {
		mPosition = position;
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

    /**
     * Views of one label cell, cached as the cell's tag.
     */
    class HolderView{
        TextView textView;
        LinearLayout ll;
        View red_line;
    }
    private int width;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if(convertView==null){
        	holderView=new HolderView();
            // Passing the parent with false gives the cell the parent's layout params without
            // attaching it, because the adapter view attaches it itself.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_family_edu_horizontal,parent,false);
            holderView.ll = (LinearLayout) convertView.findViewById(R.id.item_family_edu_item_ll);
            holderView.textView=(TextView) convertView.findViewById(R.id.item_family_edu_item_tv);
            holderView.red_line = convertView.findViewById(R.id.item_family_edu_item_view);
            convertView.setTag(holderView);
        }else{
        	holderView= (HolderView) convertView.getTag();
        }
        
		// Both branches set the background, the text color and the underline visibility, so a
		// recycled cell is fully restyled; the underline is hidden in either state.
		if (mPosition == position) {
			holderView.ll.setBackgroundResource(R.color.app_color_org);
			holderView.red_line.setVisibility(View.GONE);
			holderView.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holderView.red_line.setVisibility(View.GONE);
			holderView.ll.setBackgroundResource(R.color.check_express_logo_bg);
			holderView.textView.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
        holderView.textView.setText(mList.get(position));
        return convertView;
    }

}
