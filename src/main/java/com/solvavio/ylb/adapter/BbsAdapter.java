/*
 * List adapter over BbsData entries. Each row shows the entry name as its title, the entry's
 * content text, and an image from Const.IMAGE_SYSTEM joined with the entry's image path. Tapping a
 * row opens PostActivity with that entry's name and section id. setlist only swaps the backing
 * list reference, so the caller must refresh the list view afterwards.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.PostActivity;
import com.solvavio.ylb.bean.BbsData;
import com.solvavio.ylb.util.Const;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BbsAdapter extends BaseAdapter {
	private List<BbsData> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public BbsAdapter(Context context, List<BbsData> list) {
		this.context = context;
		this.list = list;
		// This BitmapUtils is used only when a new row view is inflated.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	public void setlist(List<BbsData> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_bbs, null);
			convertView.setTag(viewHolder);
			viewHolder.context = (TextView) convertView.findViewById(R.id.conten_bbs_item);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title_bbs_item);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_bbs_item);

			BbsData neirong = list.get(position);
			if (neirong!=null) {
				bitmapUtils.display(viewHolder.img, Const.IMAGE_SYSTEM + neirong.getImage());
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is attached on every bind, so a recycled row opens the entry at its
		// current position rather than the one it first showed.
		convertView.setOnClickListener(new Myonclick(position));

		viewHolder.context.setText(list.get(position).getContext());
		viewHolder.context.setTag("mark");

		viewHolder.title.setText(list.get(position).getName());

		// ImageLoader sets the image on every bind, recycled rows included, so the picture always
		// matches the position shown.
		ImageLoader.getInstance().displayImage(Const.IMAGE_SYSTEM + list.get(position).getImage(), viewHolder.img,
				MyApplication.getInstance().displayImageOptions);

		return convertView;
	}

	private class Myonclick implements View.OnClickListener {
		private int position;

		public Myonclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			Log.d("ljl", "-----数据的长度----" + list.size() + "----------点击位置-------" + position);
			// With an empty list the tap is only logged and no screen opens.
			if (list != null && list.size() > 0) {
				Intent i = new Intent(context, PostActivity.class);
				i.putExtra("title", list.get(position).getName());
				i.putExtra("sectionId", list.get(position).getSectionId());
				context.startActivity(i);
			} else {
				Log.d("ljl", "-------------已无数据----------");
			}
		}

	}

	/* 内部类处理 */
	private class ViewHolder {
		TextView context, title;
		ImageView img;
	}

}
