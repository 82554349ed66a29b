/*
 * Shows the estate's rate-standard image. onCreate reads the saved estate id, then, if the network
 * is up, shows a progress dialog and requests the details for that id. The result callback parses
 * the reply, takes the image path from it and starts a second, asynchronous bitmap download. That
 * bitmap is scaled to the screen width before it is shown.
 */
package com.solvavio.ylb.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.galhttprequest.GalHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressRatesDetail extends BaseActivity implements View.OnClickListener{
	private TextView left,middle;
	private ImageView iv;
	/**
	 * Estate id read from SharedPreferencesUtils in initView; it is sent as the homeid query
	 * parameter.
	 */
	private long biotopeId;
	/**
	 * Screen width in pixels, the target width used when scaling the downloaded bitmap.
	 */
	private int width;
	private GalHttpRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_rates_detail);
		// initView must run before the request is built, because it sets biotopeId, which goes
		// into the query string.
		initView();
		addListener();
		if (ToolUtil.isNetworkConnected(this)) {
			DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
			RequestGet("ExpressRatesDetail", Const.GET_EXPRESS_DETAILS+"?homeid="+biotopeId);
		}else {

			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}
	private void initView() {
		width=ToolUtil.getScreenWidth(this);
		left=(TextView)findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle=(TextView)findViewById(R.id.tv_title_middle);
		middle.setText("资费标准");
		iv=(ImageView)findViewById(R.id.iv_express_rates);
		biotopeId= SharedPreferencesUtils.getEstateId(this);
	}
	private void addListener() {
		left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, so a double tap on back does not call finish twice.
		if(!ContinuousClick.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			}
		}

	}
	@Override
	protected void result(String result) {
		// The dialog is dismissed before parsing, so it does not stay on screen when the reply is
		// not valid JSON.
		DialogUtil.dismissDialog(this);
		try {
			JSONObject jb=new JSONObject(result);
			// optString gives an empty string when "values" is missing, and the request then goes
			// to the bare image base URL.
			String url=jb.optString("values");
			// 获取bitmap
			request = GalHttpRequest.requestWithURL(this, Const.GET_EXPRESS_DETAILS_IMG+url);
			Log.e("ee", Const.GET_EXPRESS_DETAILS_IMG+url);
			request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
				@Override
				public void imageLoaded(Bitmap bitmap) {
					// zoomImg scales to the stored screen width; a null result, for example from a
					// failed download, shows a load-failure toast instead of clearing the image.
					Bitmap bm = ToolUtil.zoomImg(bitmap, width);
					if (bm == null) {
						ToolUtil.showToast(ExpressRatesDetail.this, "图片加载失败");
					}
					else {
						iv.setImageBitmap(bm);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
