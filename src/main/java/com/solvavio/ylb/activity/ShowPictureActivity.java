/*
 * Shows one picture full screen, fetched by appending the "img" intent extra to
 * Const.HOST_CONVENIENCE_IMG, and closes on a tap on the picture or its container. The image is
 * loaded asynchronously with GalHttpRequest and scaled to the screen width by ToolUtil.zoomImg
 * before display. A voice button hands the recognition listener to ToolUtil.talk. The listener
 * passes the first recognised result, together with the shared AsyncHttpClient, to
 * ToolUtil.voiceOrderDialog.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolUtil;
import com.galhttprequest.GalHttpRequest;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

public class ShowPictureActivity extends Activity implements View.OnClickListener {
	private ImageView showImg;
	private LinearLayout ll;
	private RelativeLayout bottom;
	private Context context = this;
	private String img = "";
	private GalHttpRequest request;
	private AsyncHttpClient client;
	private Intent intent;
	private BaiduASRDigitalDialog mDialog = null;
	private DialogRecognitionListener mRecognitionListener;
	private ImageView talk,addshop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView; Android throws if a window feature
		// is requested after content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);

		initView();
		registerClick();
	}

	private void initView() {
		// width is final so that the asynchronous image callback below can capture it.
		final int width = ToolUtil.getScreenWidth(context);
		client = new AsyncHttpClient();
		intent = getIntent();
		img = intent.getStringExtra("img");
		ll = (LinearLayout) findViewById(R.id.show_picture_ll);
		bottom = (RelativeLayout) findViewById(R.id.show_picture_bottom);
		showImg = (ImageView) findViewById(R.id.show_picture_img);
		request = GalHttpRequest.requestWithURL(this, Const.HOST_CONVENIENCE_IMG
				+ img);
		request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {

			@Override
			public void imageLoaded(Bitmap b) {
				Bitmap bitmap = ToolUtil.zoomImg(b, width);
				// A null result from zoomImg leaves the image view empty and shows a load-failure
				// toast instead.
				if (bitmap == null) {
					ToolUtil.showToast(context, "图片加载失败");
				} else {
					showImg.setImageBitmap(bitmap);
				}
			}
		});
		talk = (ImageView) findViewById(R.id.iv_voice);
		addshop = (ImageView) findViewById(R.id.iv_voice_right);
		addshop.setVisibility(View.GONE);
		mRecognitionListener = new DialogRecognitionListener() {

			@Override
			public void onResults(Bundle results) {
				// results may be null or empty, and both cases are skipped; only the top candidate
				// at index 0 is used.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					Log.e("lixiao", rs.get(0));
					ToolUtil.voiceOrderDialog(ShowPictureActivity.this, rs.get(
							0), client);
				}
			}
		};
	}

	private void registerClick() {
		ll.setOnClickListener(this);
		showImg.setOnClickListener(this);
		talk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_picture_ll:
			// Tapping the container and tapping the picture act the same: both hide ll and bottom
			// and then close the screen.
			ll.setVisibility(View.INVISIBLE);
			bottom.setVisibility(View.INVISIBLE);
			finish();
			break;
		case R.id.show_picture_img:
			ll.setVisibility(View.INVISIBLE);
			bottom.setVisibility(View.INVISIBLE);
			finish();
			break;
		case R.id.iv_voice:	
				// mDialog is still the null it was initialised with, and it is passed to
				// ToolUtil.talk as it stands.
				ToolUtil.talk(mDialog, this, mRecognitionListener);
			break;
		}
	}
}
