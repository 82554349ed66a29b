/*
 * Loads the signed-in user's cash coupons from the server and lists them. onCreate sets up the
 * views, creates the HTTP client and reads the user id. getmsg then sends one GET to
 * Const.DISCOUNT with that id while a progress dialog shows. The shared responseHandler closes the
 * dialog, turns the JSON reply into MyDiscountBean objects and puts them in a new adapter on the
 * list view.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.DeductionVolumeActionAdapter;
import com.solvavio.ylb.bean.MyDiscountBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeductionVolumeActivity extends Activity implements View.OnClickListener{

	private Context context = this;
	private AsyncHttpClient client;
	private long uid;
	private ArrayList<MyDiscountBean> discountList;
	private DeductionVolumeActionAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_coupons);
		// inits must run before getmsg, because the success callback sets the adapter on listView,
		// and inits is what looks that view up.
		inits();
		client = new AsyncHttpClient();
		uid = SharedPreferencesUtils.getUserId(this);
		String url = Const.DISCOUNT + "?uid=" + uid;
		Log.e("dai ----   ", url);
		getmsg(url);
	}

	/** 获取网络数据 */
	private void getmsg(String url) {
		// When offline, no dialog opens and no request is made, so the list never gets an adapter.
		if (ToolUtil.isNetworkConnected(context)) {
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			client.get(context, url, responseHandler);

		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	/** 接收数据 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			Log.i("=====折扣店====", new String(responseBody));
			// A fresh list is built on each success, so a repeated load replaces the old rows
			// instead of adding to them.
			discountList = new ArrayList<MyDiscountBean>();

			try {
				JSONObject result = new JSONObject(new String(responseBody));
				// getInt throws when "mark" is absent or not a number, and the catch below then
				// skips setting the adapter.
				int mark = result.getInt("mark");
				if (mark == 1) {
					JSONArray values = result.optJSONArray("values");
					if(values != null)
					{
						for (int i = 0; i < values.length(); i++) {
							MyDiscountBean bean = new MyDiscountBean();
							// Each object must carry flg, num, pic and shopname as strings and
							// state as an int. A missing key throws and stops the loop, and no
							// adapter is set.
							bean.setNote(values.getJSONObject(i).getString("flg"));
							bean.setOrdernum(values.getJSONObject(i).getString("num"));
							bean.setPrice(values.getJSONObject(i).getString("pic"));
							bean.setState(values.getJSONObject(i).getInt("state"));
							bean.setTradename(values.getJSONObject(i).getString("shopname"));
							discountList.add(bean);
						}
					}
				} else if (mark == 2) {
					ToolUtil.showToast(context, "您还没有现金券哦！");
				}
				
				// This is reached for any mark, so mark 2 or any other value still sets an
				// adapter, over an empty list.
				adapter = new DeductionVolumeActionAdapter(context, discountList);
				listView.setAdapter(adapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/** 控件初始化 */
	private void inits() {
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText("现金券");
		ImageView imageview = (ImageView) findViewById(R.id.image_search);
		imageview.setVisibility(View.GONE);

		TextView mTxtSave = (TextView) findViewById(R.id.txt_right);
		mTxtSave.setVisibility(View.GONE);
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_discount_coupons);
	}

	/** 控件监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is the only view registered with this listener.
		case R.id.btn_back:
			finish();
		}
	}
}
