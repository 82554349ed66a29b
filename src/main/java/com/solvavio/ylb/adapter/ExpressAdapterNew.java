/*
 * Lists parcels with a date, number, company name and sign-off state. Rows still awaiting pickup
 * show an orange 确认签收 label, and tapping it opens a confirmation dialog. Confirming posts the
 * parcel id and the phone given to the constructor to the pickup endpoint. A reply with mark 1
 * sends a broadcast whose extra flage is "2", and mark 2 shows a failure toast. The flag passed in
 * only changes which fields fill the number and name views.
 */
package com.solvavio.ylb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ExpressNew;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressAdapterNew extends BaseAdapter {
	private List<ExpressNew> expressNewsList;
	private Context mContext;
	private AlertDialog dialog;
	private Handler handler = new Handler();
	private AsyncHttpClient client;// 网络请求
	private HttpPost httpRequest;// 网络请求
	/**
	 * Written in the OK handler and read straight away to build the request parameter.
	 */
	private String pickupJson;
	/**
	 * Sent with every pickup request together with the parcel id.
	 */
	private String phone;
	private Intent intent;
	//标识符
	private int flag;

	public ExpressAdapterNew(Context mContext,
			List<ExpressNew> expressNewsList, String phone,int flag) {
		super();
		this.mContext = mContext;
		this.phone = phone;
		this.expressNewsList = expressNewsList;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return expressNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return expressNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_express_new, null);

			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_item_express_new_date);
			holder.tvOrderNum = (TextView) convertView
					.findViewById(R.id.tv_item_express_new_num);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_express_new_name);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_item_express_new_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (expressNewsList.size() != 0) {
			final ExpressNew expressNew = expressNewsList.get(position);
			String date = expressNew.getTime();
			String num = expressNew.getNum();
			String name = expressNew.getExpressName();
			int state = expressNew.getState();

			// State 1 means the parcel is not yet signed for; any other value shows 已签 in grey.
			if (state == 1) {
				holder.tvState.setText("确认签收");
				holder.tvState.setTextColor(holder.tvState.getResources()
						.getColor(R.color.app_color_org));
			} else {
				holder.tvState.setText("已签");
				holder.tvState.setTextColor(holder.tvState.getResources()
						.getColor(R.color.gray2));
			}

			holder.tvDate.setText(date);
			//标识符
			if(flag == 1){			
				// With flag 1 the number view shows the parcel's position field and the name view
				// its number; otherwise they show the number and the company name.
				holder.tvOrderNum.setText(expressNew.getPosition());
				holder.tvName.setText(num);
			}else{
				holder.tvOrderNum.setText(num);
				holder.tvName.setText(name);
			}
			
			// The listener is chosen from the label set just above, so only unsigned rows respond
			// to taps.
			if(holder.tvState.getText().toString().trim().equals("确认签收")){				
				holder.tvState.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// expressNew is final and captured per row, so the dialog acts on the
						// parcel that was tapped.
						showDialog(expressNew.getId());
						System.out.println("----"+expressNew.getNum());
						System.out.println("----"+expressNew.getId());
						System.out.println("----"+position);
						System.out.println("----"+expressNew.getPosition());
					}
				});
			} else {
				// Cleared so that a recycled row which was unsigned does not keep the earlier
				// parcel's listener.
				holder.tvState.setOnClickListener(null);
			}
		}
		
		return convertView;
	}

	private void showDialog(final long id) {
		// Kept in a field so that the button handlers can dismiss it.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content; the two buttons are then looked up in that layout.
		window.setContentView(R.layout.pop_send_express_new_ss);

		TextView tvCancel = (TextView) window
				.findViewById(R.id.tv_pop_send_express_ss_cancel);
		TextView tvOk = (TextView) window
				.findViewById(R.id.tv_pop_send_express_ss_ok);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject json;
				JSONObject json1;
				try {
					
					json1 = new JSONObject();
					
					// Example: id 42 and phone 12345 give {"id":42,"phone":"12345"}.
					json = new JSONObject();
					json.put("id", id);
					json.put("phone", phone);
					pickupJson = json.toString().trim();
					json1.put("zm", pickupJson);


				} catch (JSONException e) {
					e.printStackTrace();
				}
				AsyncHttpClient client=new AsyncHttpClient();
				String httpUrl = Const.at("http://post.community.example/index.php/Ruku/ylb_pickup");
				RequestParams params = new RequestParams();
				// Wrapped in brackets, the zm form field holds a one-element JSON array containing
				// that object.
				params.put("zm", "["+pickupJson+"]");
				// The post runs in the background, and the dialog is dismissed right after it is
				// sent, without waiting for the reply.
				client.post(httpUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
						// Only status 200 is parsed; a body that is not JSON or has no mark is
						// printed and otherwise ignored.
						if(statusCode == 200){
							JSONObject json;
							try {
								json = new JSONObject(new String(responseBody));
								// Mark 1 means signed, and the broadcast tells a receiver for this
								// action to refresh. Marks other than 1 and 2 have no effect.
								if(json.getInt("mark") == 1){
									intent =new Intent();
									intent.putExtra("flage", "2");
									intent.setAction("chris1");
									mContext.sendBroadcast(intent);
								}else if(json.getInt("mark") == 2){
									ToolUtil.showToast(mContext, "签收失败，请稍候重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable error) {
						// A network failure is only logged, and the user sees no message.
						error.printStackTrace();
					}
				});

				dialog.dismiss();
			}
		});

	}

	private class ViewHolder {
		TextView tvDate;
		TextView tvName;
		TextView tvOrderNum;
		TextView tvState;
		ImageView imageView;

	}

}
