package com.solvavio.ylb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.Message_gd;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 功能：消息列表中九宫格显示
 * 
 */
public class Message_gdAdapter extends BaseAdapter {
	/**
	 * List of images shown in a grid inside a message; may be null, in which case the grid is
	 * empty.
	 */
	private ArrayList<Message_gd> gd_list;
	private BitmapUtils bitmapUtils;
	private int imgWidth;
	private Context context;

	/**
	 * imgWidth is stored but not read by any shown code.
	 */
	public Message_gdAdapter(Context context,  ArrayList<Message_gd> gd_list,int imgWidth ) {
		this.gd_list = gd_list;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.imgWidth = imgWidth;
	}

	@Override
	public int getCount() {
		return gd_list != null ? gd_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gd_list != null ? gd_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView keeps its holder in its tag and gets this position's image.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_message_img, null);
			mViewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_message_imgcention);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The list entry may be null, and no image is loaded for such an entry.
		final Message_gd gddata = gd_list.get(position);
		if (gddata != null) {
			System.out.println("--url" +gddata.getGdurl());
			bitmapUtils.display(mViewHolder.img,gddata.getGdurl());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img; // 九宫格图片
	}
}
