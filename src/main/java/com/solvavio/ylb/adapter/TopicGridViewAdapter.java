package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 帖子详情里的图片九宫格：每格一张帖子图片的缩略图
 */
public class TopicGridViewAdapter extends BaseAdapter {

	private List<String> list;

	private Context context;

	private BitmapUtils bitmapUtils;

	public TopicGridViewAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 只换列表，调用者随后 notifyDataSetChanged
	 */
	public void setList(List<String> list) {
		// May be null; getCount then reports 0 cells.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives 0 cells, so getItem and getView are not reached.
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

	/**
	 * display runs on every bind, so a recycled cell is re-pointed at its own image. The thumbnail
	 * path is IMAGE_POSTS_S followed by the file name from the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topic_gridview, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_item_topic_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 服务器给的是图片文件名，缩略图在 IMAGE_POSTS_S 下
		bitmapUtils.display(holder.iv, Const.IMAGE_POSTS_S + list.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
	}
}
