/*
 * Lists offers, each with a banner image, a description and a button that books the offer for the
 * logged-in user. The user id is read from shared preferences once, in the constructor, so a login
 * that happens while this adapter exists is not seen until a new adapter is built. A button tap
 * checks connectivity and the id, asks for confirmation, shows a progress dialog and sends a GET
 * request built by Const.loveLifeSubscribe. The shared responseHandler closes the dialog and then
 * reads the mark field of the JSON reply to open the payment success screen, start an Alipay
 * purchase, or show the server's message.
 */
package com.solvavio.ylb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.LoginActivity;
import com.solvavio.ylb.activity.PaySuccessActivity;
import com.solvavio.ylb.alipay.AlipayUtil_goumai;
import com.solvavio.ylb.bean.LoveLifeBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.SelectableRoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱生活Adapter
 */
public class LoveLifeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LoveLifeBean> list;
    private LayoutInflater inflater;
    /**
     * Zero means no user is logged in; set only in the constructor.
     */
    private long uid;
    private Intent intent;
    /**
     * Replaced on each button tap; the confirm handler sends through whichever client the latest
     * tap created.
     */
    private AsyncHttpClient client;
    
	public LoveLifeAdapter(Context context, ArrayList<LoveLifeBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		uid=SharedPreferencesUtils.getUserId(context);
	}

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_love_life, null);
            holder.img = (SelectableRoundedImageView) convertView.findViewById(R.id.item_love_life_img);
            holder.text = (TextView) convertView.findViewById(R.id.item_love_life_text);
            holder.button = (Button) convertView.findViewById(R.id.item_love_life_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same sizing as the image row elsewhere: full screen width, with height at 0.4 of it, so
        // a 720-pixel-wide screen gives a 720 by 288 image.
        int width = ToolUtil.getScreenWidth(context);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        linearParams.width = width;
        linearParams.height = (int)(width*0.4);
        holder.img.setLayoutParams(linearParams);
        
        ImageLoader.getInstance().displayImage(Const.GET_LIFE + list.get(position).getImg(), holder.img,MyApplication.getInstance().displayImageOptions);
       Log.e("imgdebug", Const.GET_LIFE+list.get(position).getImg());
        holder.text.setText(list.get(position).getContext());
        // A fresh MyClick per bind carries this row's position, so the button on a recycled row
        // books the entry it now shows.
        holder.button.setOnClickListener(new MyClick(position));
        return convertView;
    }

    //预约爱生活
    class MyClick implements View.OnClickListener{
    	int position;
    	public MyClick(int position){
    		this.position=position;
    	}

		@Override
		public void onClick(View v) {
			client=new AsyncHttpClient();
			if (ToolUtil.isNetworkConnected(context)) {
				// A uid of 0 sends the user to LoginActivity instead of showing the payment
				// confirmation.
				if (uid!=0) {
					AlertDialog.Builder builder= new AlertDialog.Builder(context);
					builder.setMessage("确认支付");
					// Not cancelable, so the dialog closes only through its confirm or cancel
					// button.
					builder.setCancelable(false);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.showProgressDialog(context, false, "正在提交，请稍后");
							// The request goes out only after confirmation; responseHandler closes
							// the progress dialog opened here on both success and failure.
							client.get(context,Const.loveLifeSubscribe(uid, list.get(position).getLifeid()), responseHandler);
							Log.i("LoveLifeAdapter", Const.loveLifeSubscribe(uid, list.get(position).getLifeid()));
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else {
					intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}
			}else {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
    	
    }
    
    /**
     * One handler is shared by all rows, so it reacts only to the reply body and does not know
     * which row sent the request.
     */
    AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			Log.i("LoveLifeAdapter - result",new String(responseBody));
			JSONObject jsonObject;
			try {
				// A reply that is not JSON or lacks an integer mark throws JSONException, which is
				// only printed, so the user sees nothing beyond the closed dialog.
				jsonObject = new JSONObject(new String(responseBody));
				int mark=jsonObject.getInt("mark");
				// Mark 1 opens the success screen with result 1; mark 2 passes values to
				// AlipayUtil_goumai with fixed labels to start a payment; any other mark shows
				// values as a toast.
				if (mark==1) {
					intent=new Intent(context, PaySuccessActivity.class);
					intent.putExtra("result", "1");
					context.startActivity(intent);
				}else if (mark==2) {
					new AlipayUtil_goumai(context, "预约券", "1", "预约券", jsonObject.getString("values"), "http://pay.example/desk_alipayNotify.action", 1, "", "");
				}else {
					ToolUtil.showToast(context, jsonObject.getString("values"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
    /**
     * Views of one offer row, cached as the row's tag.
     */
    class ViewHolder {
        SelectableRoundedImageView img;
        TextView text;
        Button button;
    }
}
