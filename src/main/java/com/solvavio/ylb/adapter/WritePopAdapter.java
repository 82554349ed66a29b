/*
 * Backs a popup list of WtireClassfiyItem entries. getView inflates one row layout and keeps its
 * TextView in a ViewHolder stored as the row's tag. It then puts the item's classname both into
 * the text and into the TextView's own tag, so the name can be read back from the view alone.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.WtireClassfiyItem;

import java.util.List;

/**
 * 分类下拉弹窗：每行一个分类名，名称也放在文字的 tag 里（MyJoinActivity 从 tag 取选中的分类）
 */
public class WritePopAdapter extends BaseAdapter {
	private Context context;
	private List<WtireClassfiyItem> list;
	private LayoutInflater inflater;

	public WritePopAdapter(Context context, List<WtireClassfiyItem> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields an empty popup instead of throwing.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so only a fresh row is inflated and given a holder; a reused row
		// already carries its holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_write_popwidngw, null);
			holder.text = (TextView) convertView.findViewById(R.id.item_pop_write_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String classname = list.get(position).getClassname();
		holder.text.setText(classname);
		holder.text.setTag(classname);
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
