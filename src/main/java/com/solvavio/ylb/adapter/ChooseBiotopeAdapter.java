/*
 * Shows a list of residential estates (小区) grouped by a sort letter, with a letter header on the
 * first row of each group. getView binds the name and address, and stores the estate name and id
 * as view tags that a click handler can read back from the row. getSectionForPosition and
 * getPositionForSection work as a pair: a row's section is the character code of its upper-cased
 * first sort letter, and a row shows the header only when it is the first row with that code. The
 * list should be ordered by sort letter so that each group's header appears once.
 */
package com.solvavio.ylb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ChooseApartmentItem;

import java.util.List;

/**
 * 选择小区
 */
public class ChooseBiotopeAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Replaced by updateListView. Every item needs a non-empty sort-letter string, because its
	 * first character is read for each row.
	 */
	private List<ChooseApartmentItem> list = null;
	private Context mContext;
	private boolean flag;
	
	public ChooseBiotopeAdapter (Context mContext, List<ChooseApartmentItem> list){
		this.mContext = mContext;
		this.list = list;
	}
	
	public void isShow(boolean show){
		flag=show;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<ChooseApartmentItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_biotope, null);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_item_cb_name);
			viewHolder.address = (TextView) view.findViewById(R.id.tv_item_cb_address);
			viewHolder.space = (TextView) view.findViewById(R.id.tv_item_cb_space);
			viewHolder.letter = (TextView)view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if(flag){
			viewHolder.space.setVisibility(View.GONE);
		}else{
			viewHolder.space.setVisibility(View.GONE);
		}
		
		int section = getSectionForPosition(position);
		viewHolder.name.setText(this.list.get(position).getEstatename());
		viewHolder.address.setText(this.list.get(position).getEstateaddr());
		// Tags carry the estate name and id so that a click listener can read them from the row
		// view alone; ChooseHomeAdpater reads them this way.
		viewHolder.name.setTag(this.list.get(position).getEstatename());
		viewHolder.address.setTag(this.list.get(position).getStateid());
		// Example: sort letters A, A, B give sections 65, 65, 66. Row 1 finds first position 0 and
		// hides its header, while row 2 finds position 2 and shows "B". The text is set only when
		// the header is shown, since hidden rows never display it.
		if(position == getPositionForSection(section)){
                viewHolder.letter.setText(this.list.get(position).getSortLetters());
        }
		
        if(position == getPositionForSection(section)){
             viewHolder.letter.setVisibility(View.VISIBLE);
        }else{
             viewHolder.letter.setVisibility(View.GONE);
        }
		
		return view;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Returns a character code rather than an index, e.g. "b" gives 'B' = 66, which
		// getPositionForSection compares against.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Scans from the start so the first matching row wins, and -1 means no row has that
		// letter. getView calls this for every row, so binding cost grows with the list size.
		for (int i = 0; i < getCount(); i++) {
			if(list.size()!=0){
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if(firstChar == section){
					return i;
				}
			}
		}
		
		return -1;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	private class ViewHolder {
		private TextView name;
		private TextView address;
	    private TextView space;
	    private TextView letter;
	}
	
	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
                return sortStr;
        } else {
                return "#";
        }
	}
	
}
