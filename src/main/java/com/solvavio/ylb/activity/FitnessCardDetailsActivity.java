/*
 * Shows one gym shop's details. The shop id comes from the launching intent's "result" extra, and
 * the activity fetches the details URL with an AsyncHttpClient behind a progress dialog. The
 * shared responseHandler fills the text views, keeps the phone number for the call dialog and
 * loads the image URLs into the carousel. The lifecycle methods start and stop the carousel and
 * cancel pending requests on stop, and onRestart fetches again if nothing was loaded. Clicks go
 * back, ask before calling the shop, or open the card purchase screen.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.FitnessCardDetailsImage;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.ImageCycleView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健身卡详情
 */
public class FitnessCardDetailsActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private ImageView ivBack, ivRight, ivCall;
	private TextView tvBuy, tvShopName, tvAddress, tvTime, tvTime_end, tvRule;
	private ImageCycleView imageCycleView;

	private String headUrl, gid, shopId, url, coordinate, cid, phone;
	private AsyncHttpClient client;
	/**
	 * Stays empty until a reply with mark 1 arrives, so a call confirmed before then dials a bare
	 * "tel:" URI.
	 */
	private String phoneNumber = "";
	private ArrayList<String> imageUrls;
	private ArrayList<FitnessCardDetailsImage> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_carddetails);
		initView();
		addListener();
		client = new AsyncHttpClient();
		// This must run after initView because shopId is only assigned there; if the extra is
		// missing, Java string concatenation puts the text "null" into the query.
		url = Const.FITNESSCARD_CONTEXT + "?shopId=" + shopId;
		Log.i("url", url);
		getmsg(url);
	}

	private void getmsg(String url) {
		// When offline it only shows a toast; the only automatic retry is the one in onRestart.
		if (ToolUtil.isNetworkConnected(this)) {

			DialogUtil.showProgressDialog(this, false, "正在玩命加载中，请稍后");
			client.get(FitnessCardDetailsActivity.this, url, responseHandler);

		}

		else {
			Toast.makeText(FitnessCardDetailsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始轮播
		imageCycleView.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止轮播
		imageCycleView.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 结束轮播
		imageCycleView.pushImageCycle();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling here means an interrupted load never fills the views, which leaves the shop
		// name empty for the check in onRestart.
		client.cancelAllRequests(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop 取消了还没回来的请求，回到本页时详情没加载就重新请求
		if (tvShopName.getText().length() == 0) {
			getmsg(url);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("详情");
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivRight = (ImageView) findViewById(R.id.image_search);
		ivRight.setVisibility(View.GONE);
		tvShopName = (TextView) findViewById(R.id.tv_fitness_details_name);
		ivCall = (ImageView) findViewById(R.id.iv_fitness_details_call);
		tvAddress = (TextView) findViewById(R.id.tv_fitness_details_address);
		tvTime = (TextView) findViewById(R.id.tv_fitness_details_time);
		tvTime_end = (TextView) findViewById(R.id.tv_fitness_details_time_end);
		tvRule = (TextView) findViewById(R.id.tv_fitness_details_rule);
		tvBuy = (TextView) findViewById(R.id.tv_fitness_details_buy);
		// The shop id is read here, before onCreate builds the URL from it.
		shopId = this.getIntent().getStringExtra("result");

		images = new ArrayList<FitnessCardDetailsImage>();
		imageCycleView = (ImageCycleView) findViewById(R.id.icv_fitness);
		imageUrls = new ArrayList<String>();

	}

	private void addListener() {
		ivBack.setOnClickListener(this);
		ivCall.setOnClickListener(this);
		tvBuy.setOnClickListener(this);

	}

	private void showSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FitnessCardDetailsActivity.this);
		builder.setMessage("是否拨打电话");
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("phoneNumber", phoneNumber);
				// ACTION_CALL starts the call directly rather than opening the dialer.
				Intent intentcallPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				startActivity(intentcallPhone);
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fitness_details_buy:
			Intent intent = new Intent();
			intent.setClass(this, OpenCardActivity.class);
			
			startActivity(intent);
			break;
		case R.id.iv_fitness_details_call:
			// 是否拨打电话
			showSureDialog();
			break;

		case R.id.btn_back:
			finish();
			break;
		}

	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			DialogUtil.dismissDialog(FitnessCardDetailsActivity.this);
			// Decodes the body with the platform default charset.
			String str = new String(responseBody);
			Log.i("健身卡详情=", str);
			try {

				JSONObject jsonObject = new JSONObject(str);
				// For any mark other than 1 the views stay as they were; the progress dialog has
				// already been dismissed above.
				if (jsonObject.getInt("mark") == 1) {
					// getString also returns a nested object as JSON text, so re-parsing works
					// whether the server sends an object or an encoded string.
					JSONObject values = new JSONObject(jsonObject.getString("values"));
					values.getInt("id");

					phoneNumber = values.getString("phone");
					tvShopName.setText(values.getString("shopName"));
					tvAddress.setText(values.getString("address"));

					// Opening and closing times go to two views, with the dash added to the first;
					// for example, "09:00" and "22:00" show as "09:00-" and "22:00".
					tvTime.setText(values.getString("openTime") + "-");

					tvTime_end.setText(values.getString("closeTime"));

					JSONArray spbList = new JSONArray(values.getString("spbList"));
					for (int i = 0; i < spbList.length(); i++) {
						FitnessCardDetailsImage fitnessImages = new FitnessCardDetailsImage();
						fitnessImages.setId(spbList.getJSONObject(i).getLong("id"));
						String img = spbList.getJSONObject(i).getString("img");
						fitnessImages.setImg(img);
						fitnessImages.setUrl(spbList.getJSONObject(i).getString("url"));
						// The carousel gets the host-prefixed URL, while images keeps the raw
						// path. Both lists are only appended to here.
						imageUrls.add(Const.HOST_DRYCLEAN_GYM + img);
						images.add(fitnessImages);
					}

					values.getString("prodaId");
					tvRule.setText(values.getString("content"));

					imageCycleView.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {

						@Override
						public void onImageClick(int position, View imageView) {

						}

						@Override
						public void displayImage(String imageURL, ImageView imageView) {
							ImageLoader.getInstance().displayImage(imageURL, imageView, MyApplication.getInstance().displayImageOptions);
						}

					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Shows no message on failure. The shop name stays empty, so returning to the screen
			// triggers another request.
			DialogUtil.dismissDialog(FitnessCardDetailsActivity.this);
		}
	};
}
