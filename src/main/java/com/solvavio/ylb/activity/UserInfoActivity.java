/*
 * Shows one user's profile: avatar, nickname, work, signature and a "strong" field. initView reads
 * the user id from the "uid" extra, and onCreate sends RequestGet for that user's info and shows a
 * progress dialog. result closes the dialog and fills the views from the response's "values"
 * object. Only the back button gets a click listener.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 此页面作为展示个人信息页面，需要显示的有：头像、签名(简介)、姓名、专业、个性签名
 * 
 * 
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvMiddle;
	private CircularImage userImage;
	private TextView tvUserName, tvStrong, tvJob, tvSignature;
	//用户id,需要通过Bundle传值获得
	private long userId;
	private BitmapUtils bitmapUtils;
    /**
     * Used both as the log tag and as the tag passed to RequestGet.
     */
    private String TAG = "UserInfoActivity" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		addListener();
		// userId was read in initView just above and is 0 when no "uid" extra was passed.
		RequestGet(TAG, Const.getUserInfo(userId)) ;
		// The dialog is shown after the request is sent; result dismisses it first, whether or not
		// the response carries data.
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后") ;
	}
	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		userId = getIntent().getLongExtra("uid", 0) ;
		tvLeft = (TextView) findViewById(R.id.tv_title_left);
		tvLeft.setBackgroundResource(R.drawable.back);
		tvMiddle = (TextView) findViewById(R.id.tv_title_middle);
		tvMiddle.setText("详细信息");
		userImage = (CircularImage) findViewById(R.id.iv_user_info_img);
		tvUserName = (TextView) findViewById(R.id.tv_user_info_name);
		tvStrong = (TextView) findViewById(R.id.tv_user_info_strong);
		tvJob = (TextView) findViewById(R.id.tv_user_info_job);
		tvSignature = (TextView) findViewById(R.id.tv_user_info_signature);
	}

	private void addListener() {
		tvLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any accepted click means leaving the screen.
		if(!ContinuousClick.isFastDoubleClick()){
			finish();
		}
		
	}
	@Override
	protected void result(String result) {
		DialogUtil.dismissDialog(this);
		// A null or empty response shows the "no data" toast and leaves every field blank.
		if(result !=null && !result.equals("")){
			Log.i(TAG, result) ;
			try {
				JSONObject jsonObject = new JSONObject(result) ;
				// getJSONObject throws JSONException when "values" is missing, and the catch then
				// leaves all fields unset.
				jsonObject = jsonObject.getJSONObject("values") ;
				bitmapUtils.display(userImage, Const.IMAGE_USER_HEAD_S + jsonObject.optString("headImg"));
				tvJob.setText(jsonObject.optString("work"));
				tvSignature.setText(jsonObject.optString("signature"));
				// getString throws when "strong" is absent; the fields set above stay filled, but
				// the nickname set below is skipped.
				tvStrong.setText(jsonObject.getString("strong"));
				tvUserName.setText(jsonObject.optString("nickName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(UserInfoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show() ;
		}
	}
}
