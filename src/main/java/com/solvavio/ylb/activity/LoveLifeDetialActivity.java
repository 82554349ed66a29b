/*
 * Shows the detail page of one life-service item, chosen by the "lifeid" intent extra (default 0),
 * and lets the user pay for it. onCreate must call initView first, because initView reads the
 * stored user id and lifeid, and both requests build their URLs from them. The detail request goes
 * out once, from onCreate, and responseHandler fills the views. It also fills phoneNum, which the
 * phone icon dials. The pay button asks for confirmation first. It then sends a subscribe request
 * to payhandler, or opens the login screen when no user id is stored. payhandler branches on the
 * server's "mark" field: 1 opens the success screen, 2 starts an Alipay purchase, and any other
 * value shows the server's message.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.alipay.AlipayUtil_goumai;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活详情
 */
public class LoveLifeDetialActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The activity itself, kept for the dialogs, toasts and inner handlers that need a Context.
	 */
	private Context context = LoveLifeDetialActivity.this;
	private String Tag = "LoveLifeDetialActivity";
	private ImageView bg;
	private ImageView back;
	private ImageView phone;
	private Button button;
	private Intent intent;
	private TextView name;
	private TextView number;
	private TextView address;
	private TextView time;
	private TextView indroduce;
	private TextView business;
	private AsyncHttpClient client;
	/**
	 * Starts empty and is set only by a successful detail response, so dialing before then builds
	 * the URI "tel:" with no number.
	 */
	private String phoneNum = "";
	/**
	 * Item id from the intent; it is put into both the detail URL and the subscribe URL.
	 */
	private int lifeid;
	/**
	 * Stored user id; 0 is treated as not logged in when paying.
	 */
	private long uid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_life_detial);
		initView();
		setListener();
		client = new AsyncHttpClient();
		// With no connection nothing is requested, so the views keep their layout defaults until
		// the screen is opened again.
		if (ToolUtil.isNetworkConnected(context)) {
			// Both callbacks of responseHandler dismiss this dialog, so it closes on success and
			// on failure.
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			client.get(context, Const.getLoveLifeDetial(lifeid),
					responseHandler);
			Log.i(Tag, Const.getLoveLifeDetial(lifeid));
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		uid = SharedPreferencesUtils.getUserId(context);
		intent = getIntent();
		lifeid = intent.getIntExtra("lifeid", 0);
		int width = ToolUtil.getScreenWidth(context);
		bg = (ImageView) findViewById(R.id.love_life_detial_img);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) bg.getLayoutParams();
		imgParams.width = width;
		// Keeps the header image at a 4:3 aspect ratio; for example, a 1080-pixel-wide screen
		// gives an 810-pixel-high image.
		imgParams.height = (int) (width * 0.75);
		bg.setLayoutParams(imgParams);
		back = (ImageView) findViewById(R.id.love_life_detial_back);
		phone = (ImageView) findViewById(R.id.love_life_detial_phone);
		button = (Button) findViewById(R.id.love_life_detial_button);
		name = (TextView) findViewById(R.id.love_life_detial_name);
		number = (TextView) findViewById(R.id.love_life_detial_number);
		address = (TextView) findViewById(R.id.love_life_detial_address);
		time = (TextView) findViewById(R.id.love_life_detial_time);
		indroduce = (TextView) findViewById(R.id.love_life_indroduce);
		business = (TextView) findViewById(R.id.love_life_business);
	}

	private void setListener() {
		back.setOnClickListener(this);
		button.setOnClickListener(this);
		phone.setOnClickListener(this);
	}

	@Override
	protected void result(String result) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_life_detial_back:
			onBackPressed();
			break;
		case R.id.love_life_detial_phone:
			// Reuses the intent field, replacing the launch intent it held; lifeid was already
			// read from it in initView.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
			break;
		case R.id.love_life_detial_button:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认支付");
			builder.setCancelable(false);
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.showProgressDialog(context, false,
									"正在提交，请稍后");
							// Replaces the shared client before the subscribe request, so that
							// request does not share the client used for the detail load.
							client = new AsyncHttpClient();
							if (ToolUtil.isNetworkConnected(context)) {
								// With no stored user id, the user is sent to log in instead of
								// subscribing, and the progress dialog shown above is not
								// dismissed here.
								if (uid != 0) {
									DialogUtil.showProgressDialog(context,
											false, "正在提交，请稍后");
									client.get(
											context,
											Const.loveLifeSubscribe(uid,
													lifeid), payhandler);
									Log.i(Tag + "pay",
											Const.loveLifeSubscribe(uid,
													lifeid));
								} else {
									intent = new Intent(context,
											LoginActivity.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(context, "请检查网络",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			Log.i(Tag + "result", new String(responseBody));
			DialogUtil.dismissDialog(context);
			try {
				JSONObject result = new JSONObject(new String(responseBody));
				// mark 1 means "values" is an object holding the shop fields; any other mark means
				// "values" is a message string, which is shown as a toast.
				if (result.getInt("mark") == 1) {
					JSONObject values = result.getJSONObject("values");
					name.setText(values.getString("shopname"));
					// Wraps the sold count in the label text; for example, an outnum of "12" is
					// shown inside the sold-count phrase as 12.
					number.setText("(售出" + values.getString("outnum") + "份)");
					address.setText(values.getString("addr"));
					time.setText(values.getString("opentime"));
					indroduce.setText(values.getString("employ"));
					business.setText(values.getString("details"));
					// The number stored here is what the phone icon later dials.
					phoneNum = values.getString("phone");
					// The image path from the response is relative, so it is joined to the
					// Const.GET_LIFE prefix before loading.
					ImageLoader.getInstance().displayImage(
							Const.GET_LIFE + values.getString("img"), bg,
							MyApplication.getInstance().displayImageOptions);
				} else {
					ToolUtil.showToast(context, result.getString("values"));
				}

			} catch (JSONException e) {
				// A malformed body or missing key only prints a stack trace; fields set before the
				// failing key keep their new text.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};

	AsyncHttpResponseHandler payhandler = new AsyncHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			Log.i(Tag + " pay- result", new String(responseBody));
			try {
				JSONObject result = new JSONObject(new String(responseBody));
				// Result code: 1 means paid, 2 means an external Alipay payment is needed, and
				// anything else is an error message in "values".
				int mark = result.getInt("mark");
				if (mark == 1) {
					intent = new Intent(context, PaySuccessActivity.class);
					intent.putExtra("result", "1");
					context.startActivity(intent);
				} else if (mark == 2) {
					// For mark 2, the server's "values" string is passed to AlipayUtil_goumai
					// together with fixed label arguments.
					new AlipayUtil_goumai(context, "预约券", "1", "预约券",
							result.getString("values"),
							"http://www.shop-notify.example/desk_alipayNotify.action", 1, "",
							"");
				} else {
					ToolUtil.showToast(context, result.getString("values"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On an HTTP failure the progress dialog is closed and a generic toast is shown;
			// nothing is retried.
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
}
