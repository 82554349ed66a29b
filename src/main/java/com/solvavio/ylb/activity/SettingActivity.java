/*
 * Builds the settings screen: a title back button, about-us, complaint, feedback and logout
 * entries, a version label, and a complaint-number field whose text can be dialed. onCreate runs
 * initView and then addListener, which attaches this class's onClick to most of the views; the
 * complaint phone view has its own anonymous listener instead. The shared intent field is reused
 * for each navigation. The logout case clears the stored user credentials before restarting
 * MainActivity. showDialog sets dialog and userPhoneNum, which the two dialog-button cases in
 * onClick then read.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.SharedPreferencesUtils;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	// 左上角:标题
	private TextView left;
	private TextView middle;

	// 关于我们，投诉,反馈，版本
	private TextView tvAboutUs;
	private RelativeLayout tvComplain;
	private TextView tvFeedback;
	private TextView tvVersions;
	private ImageView ivNew;
	private RelativeLayout rlUpdate;

	// 退出
	private TextView tvQuit;
	private Dialog dialog;
	private String userPhoneNum;
	private Intent intent;
	private int vis;
	/**
	 * 投诉电话
	 */
	private TextView toushuphone;
	/*
	 * 投诉显示框，版本显示框
	 */
	private TextView complainNumber;
	private TextView banbenhao;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initView();
		addListener();
	}



	private void initView() {

		// This single Intent is reused by the about-us, feedback, login and logout cases through
		// setClass, which changes only the target component, so anything set on the object earlier
		// stays on it.
		intent = new Intent();

		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("设置");

		tvAboutUs = (TextView) findViewById(R.id.tv_setting_about_us);
		tvComplain = (RelativeLayout) findViewById(R.id.tv_setting_complain);
		tvFeedback = (TextView) findViewById(R.id.tv_setting_feedback);
		// 展示版本
		tvVersions = (TextView) findViewById(R.id.tv_setting_versions);
		ivNew = (ImageView) findViewById(R.id.iv_setting_new);

		// 投诉电话
		toushuphone = (TextView) findViewById(R.id.toushuphone);
		// 投诉显示框
		complainNumber = (TextView) findViewById(R.id.show_version);
		// 版本显示框
		banbenhao = (TextView) findViewById(R.id.show_banbenhao);
		
		PackageManager pm = this.getPackageManager();

		// If the package lookup fails, version stays null and the label reads "v.null".
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		banbenhao.setText("v."+version);
			

		// 投诉电话的点击事件
		toushuphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number comes from the complaint display view at click time, trimmed of
				// surrounding spaces, and ACTION_CALL dials it without showing the dialer.
				String phonenumber = complainNumber.getText().toString().trim();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber));
				startActivity(intent);
			}
		});

		tvQuit = (TextView) findViewById(R.id.tv_setting_quit);

	}

	/**
	 * Only these five views are routed to this class's onClick; the version views are given no
	 * listener.
	 */
	private void addListener() {
		left.setOnClickListener(this);

		tvAboutUs.setOnClickListener(this);
		tvComplain.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);

		tvQuit.setOnClickListener(this);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		// When ContinuousClick.isFastDoubleClick returns true, the click is dropped before the
		// switch.
		if(!ContinuousClick.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.rl_setting:
			finish();
			break;
		case R.id.tv_setting_about_us:
			intent.setClass(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_setting_feedback:
			intent.setClass(SettingActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_pop_set_left:
			// The shared intent is replaced here by a fresh ACTION_DIAL one, which opens the
			// dialer prefilled with the userPhoneNum set by showDialog; the new object stays in
			// the field for later cases.
			intent = new Intent();// 调用系统的拨号服务实现电话拨打功能
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + userPhoneNum));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.tv_pop_set_right:
			dialog.dismiss();
			break;

		case R.id.tv_setting_login:
			intent.setClass(SettingActivity.this,LoginActivity.class);
			startActivity(intent);
			
			break;
		case R.id.tv_setting_quit:
			
			// Logging out stores user id 0 and a null password, which other screens then read as
			// logged out.
			//退出登录,要将唯一标识更改
			SharedPreferencesUtils.saveUserPrameter(this, 
					"USERID_ID", 0L);
			SharedPreferencesUtils.saveUserPrameter(this, 						
					"USER_PWD", null);

			intent.setClass(this, MainActivity.class);

			// NEW_TASK with CLEAR_TASK clears the task, so no logged-in screen stays behind MainActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

			finish();

			break;
		}
		}
	}

	// 模拟显示客服电话
	private void showDialog() {
		// The number is read from the dialog's own layout after setContentView, so userPhoneNum
		// holds whatever text that layout supplies; both buttons route back to onClick.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		Window window = dialog.getWindow();

		window.setContentView(R.layout.pop_setting_call);

		TextView tvLeft = (TextView) window.findViewById(R.id.tv_pop_set_left);
		TextView tvRight = (TextView) window
				.findViewById(R.id.tv_pop_set_right);
		TextView tvNum = (TextView) window.findViewById(R.id.tv_pop_set_num);
		userPhoneNum = tvNum.getText().toString();
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);

	}

}
