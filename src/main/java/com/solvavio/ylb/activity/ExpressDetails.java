/*
 * Shows one parcel received in the intent extra "expressNew": its date, tracking number, a server
 * image and a state badge. initView reads the extra and the views, and onCreate then fills them.
 * Tapping the badge of an unsigned parcel sends a confirm-receipt request. A reply with mark 1 in
 * result switches the badge to signed and stops further taps.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.ExpressNew;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolUtil;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递详情页
 */
public class ExpressDetails extends BaseActivity implements View.OnClickListener {

	private TextView tvDate, tvNum;// 日期 快递单号
	private TextView tvLeft;// 返回
	private TextView tvMiddle;// 标题
	private TextView tvState;// 快递状态
	
	private ImageView iv;
	
	private String num;
	private Intent intent;
	private ExpressNew expressNew;
	/**
	 * Copied from the parcel in initView. 0 shows the signed badge and 1 the tappable
	 * confirm-receipt badge; any other value keeps the layout's default badge.
	 */
	private int state;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_details);
		// initView has to run first because it loads expressNew from the intent, and the lines
		// below read from it.
		initView();
		setListener();
		tvDate.setText(expressNew.getTime());
		tvNum.setText(expressNew.getNum());
		
		String url = expressNew.getImageUrl();
		if (ToolUtil.isNetworkConnected(this)) {
			// The image address is the host constant followed by the parcel's image URL. With no
			// connection only a toast appears and the image view keeps its layout content.
			bitmapUtils.display(iv, Const.HOST_EXPRESS_DETIAL_IMG + url);
			
		}else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		if (state == 0) {
			tvState.setBackgroundResource(R.drawable.express_yishouhuo);
			tvState.setText("已签收");
		}else if (state == 1) {
			tvState.setBackgroundResource(R.drawable.express_weishouhuo);
			tvState.setText("确认收货");
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		tvDate = (TextView) findViewById(R.id.tv_express_details_dates);
		tvNum = (TextView) findViewById(R.id.tv_express_details_num);
		tvLeft = (TextView) findViewById(R.id.tv_title_left);
		tvLeft.setBackgroundResource(R.drawable.back);
		tvMiddle = (TextView) findViewById(R.id.tv_title_middle);
		tvMiddle.setText("包裹详情");
		expressNew = (ExpressNew) getIntent().getExtras()
				.getSerializable("expressNew");
		tvState = (TextView) findViewById(R.id.tv_express_details_state);
		num = expressNew.getNum();
		state = expressNew.getState();
		iv = (ImageView) findViewById(R.id.iv_express_details);
	} 

	private void setListener() {
		tvLeft.setOnClickListener(this);
		tvState.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps for which ContinuousClick.isFastDoubleClick returns true are dropped, so a quick
		// double tap does not send the confirm request twice.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_title_left:// 返回
				this.finish();
				break;
			case R.id.tv_express_details_state:// 是否签收
				// Only an unsigned parcel (state 1) sends the request; tapping a signed badge does
				// nothing.
				if (state == 1) {
					// 点击确认收货
					DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
					RequestGet("ExpressDetails",Const.sureVerfiy(num, 3));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void result(String result) {
		// The progress dialog opened in onClick is closed whatever the reply is. A mark other than
		// 1, including a missing one that optInt reads as 0, counts as failure. Unparsable JSON
		// only prints its stack trace.
		DialogUtil.dismissDialog(this);
		if (result != null && !result.isEmpty()) {
			try {
				int mark = new JSONObject(result).optInt("mark");
				switch (mark) {
				case 1:
					Toast.makeText(this, "签收成功", Toast.LENGTH_SHORT).show();
					tvState.setBackgroundResource(R.drawable.express_yishouhuo);
					tvState.setText("已签收");
					// state stays 1 after success, so disabling the view is what keeps a second
					// confirm request from being sent.
					tvState.setClickable(false);
					break;
				default:
					// 签收失败
					Toast.makeText(this, "签收失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 服务器异常
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	}
}
