/*
 * Shows prize pool entries, each with an image, a name, a money field, an address and a count. The
 * image is loaded by the shared ImageLoader from Const.JANGCHIIMG followed by the entry's image
 * path, and the money field is filled from getPic. Rows are inflated once and their views are
 * cached in a ViewHolder tag. Every call then rebinds all five views from list.get(i), so recycled
 * rows never keep old content. The list is used as passed in and must be non-null.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.PrizeBean;
import com.solvavio.ylb.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看奖池Adapter
 */
public class LookPrizeAdapter extends BaseAdapter {
    private Context context;
    private List<PrizeBean> list;
    private LayoutInflater inflater;


	public LookPrizeAdapter(Context context, List<PrizeBean> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}



	@Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Views of one prize row, looked up once and stored as the row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView title,money,address,count;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder= new ViewHolder();
            view = inflater.inflate(R.layout.item_look_prize,null);
            holder.img = (ImageView) view.findViewById(R.id.item_look_prize_img);
            holder.title = (TextView) view.findViewById(R.id.item_look_prize_title);
            holder.address = (TextView) view.findViewById(R.id.item_look_prize_address);
            holder.money = (TextView) view.findViewById(R.id.item_look_prize_money);
            holder.count = (TextView) view.findViewById(R.id.item_look_prize_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        ImageLoader.getInstance().displayImage(Const.JANGCHIIMG + list.get(i).getImg(), holder.img, MyApplication.getInstance().displayImageOptions);
        Log.e("imgdebug", Const.JANGCHIIMG + list.get(i).getImg());
        holder.title.setText(list.get(i).getName());
        holder.money.setText(list.get(i).getPic());
        holder.address.setText(list.get(i).getAddr());
        // Concatenating with an empty string hands setText a String; if the count were passed as a
        // bare int, it would be looked up as a string resource id.
        holder.count.setText(list.get(i).getCont()+"");
        return view;
    }
}
