/*
 * Shows the game rules as one image fetched from the server and scaled to the screen width.
 * onCreate binds the views first, because the load callback uses both the stored width and the
 * image view. When a network is present, it then starts the asynchronous bitmap request behind a
 * progress dialog. The title's back control closes the screen, and it ignores fast repeated taps.
 */
package com.solvavio.ylb.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolUtil;
import com.galhttprequest.GalHttpRequest;

/**
 * 游戏规则
 */
public class RuleActivity extends BaseActivity implements View.OnClickListener{
	private TextView left,middle;
	private ImageView iv;
	private long biotopeId;
	private GalHttpRequest request;
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		initView();
		addListener();
		if (ToolUtil.isNetworkConnected(this)) {
			final String url = Const.at("http://www.app-host.example/upload/zhuangpanguize.png");
			DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
			request=GalHttpRequest.requestWithURL(RuleActivity.this, url);
	        request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
	                public void imageLoaded(Bitmap bitmap) {
	                    // 进行加载成功的处理
	                    Bitmap bm=ToolUtil.zoomImg(bitmap, width);
						// The progress dialog is dismissed only when the scaled bitmap is
						// non-null; a null result shows a failure toast instead.
						if (bm==null) {
							ToolUtil.showToast(RuleActivity.this, "图片加载失败");
						}else {
							DialogUtil.dismissDialog(RuleActivity.this);
							iv.setImageBitmap(bm);
						}
	                }
	        });
		}else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		// The width is captured here so that imageLoaded can scale the bitmap to the full screen
		// width.
		width=ToolUtil.getScreenWidth(this);
		left=(TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle=(TextView) findViewById(R.id.tv_title_middle);
		middle.setText("游戏规则");
		iv=(ImageView) findViewById(R.id.iv_express_rule);
		biotopeId = SharedPreferencesUtils.getEstateId(this);

	}
	private void addListener() {
		left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A tap that ContinuousClick reports as a fast double click is dropped without any action.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	@Override
	protected void result(String result) {
	
		
	}
	
}
