/*
 * Lists fitness cards, each row showing a gym name, an address, a distance and an image loaded by
 * URL. getCount reports zero rows for a null card list, so getItem and getView, which index the
 * list directly, are reached only when it holds items. Each bind sizes the image to the full
 * screen width with a height of 0.4 times that width. It then asks the shared ImageLoader to fetch
 * Const.HOST_DRYCLEAN_GYM followed by the card's image path, using the display options held by
 * MyApplication.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.MyFitnessCardBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的健身卡Adapter
 */
public class FitnessCardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyFitnessCardBean> cards;
    private LayoutInflater inflater;
    private Resources resources;


	public FitnessCardAdapter(Context context, ArrayList<MyFitnessCardBean> cards) {
        this.context = context;
        this.cards = cards;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fitness_card, null);
            holder.img = (SelectableRoundedImageView) convertView.findViewById(R.id.card_img);
            holder.card_tradename = (TextView) convertView.findViewById(R.id.card_name);
            // Through these two assignments the address text ends up in the view with id
            // fitness_distance, and the distance text ends up in fitness_address.
            holder.card_dizhi = (TextView) convertView.findViewById(R.id.fitness_distance);
            holder.card_distance = (TextView) convertView.findViewById(R.id.fitness_address);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        MyFitnessCardBean bean = cards.get(position);
        holder.card_tradename.setText(bean.getGymName());
        holder.card_dizhi.setText(bean.getAddress());
        holder.card_distance.setText(bean.getDistance());

        // 图片宽度占满屏幕，高度为宽度的0.4倍
        int width = ToolUtil.getScreenWidth(context);
        // The cast requires the image to sit in a LinearLayout. The changed params are set back so
        // the new size takes effect; for example, on a 1080-pixel-wide screen the image becomes
        // 1080 by 432 pixels.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        linearParams.width = width;
        linearParams.height = (int)(width*0.4);
        holder.img.setLayoutParams(linearParams);
        
      // The URL is the host constant followed directly by the bean's image path, with no separator
      // added here.
      ImageLoader.getInstance().displayImage(Const.HOST_DRYCLEAN_GYM+bean.getImg(), holder.img,MyApplication.getInstance().displayImageOptions);
      Log.e("imgdebug", Const.HOST_DRYCLEAN_GYM+bean.getImg());
        return convertView;
    }

    /**
     * Views of one card row, found once per inflation and stored as the row's tag.
     */
    private class ViewHolder{
        private TextView card_tradename;
        private TextView card_dizhi;
        private SelectableRoundedImageView img;
        private TextView card_distance;
    }
    
   
}
