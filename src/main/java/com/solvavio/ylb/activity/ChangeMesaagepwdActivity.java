/*
 * Changes the user's password in two stages. onClick checks the form locally: the MD5 of the old
 * password must equal the hash in SharedPreferences, both new fields must be filled, and one of
 * them must be six characters long. saveUserInfo then requires the two new entries to hash alike
 * and posts the old password, the new hash and the user id with request code 200. success accepts
 * only mark 1, then stores the new hash locally and opens LoginActivity with flag true before
 * closing this screen.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.MD5;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMesaagepwdActivity extends Activity implements
		View.OnClickListener, XUtilsCallBack {
	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button confirmButton;
	private RequestQueue requestQueue;
	private JsonObjectRequest request;
	private long useId;// 用户id
	/**
	 * MD5 of the trimmed old password, recomputed on every confirm tap.
	 */
	String oldPwdMd5 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemessagepwd);
		inits();
		requestQueue = Volley.newRequestQueue(this);
	}

	private void inits() {
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText("修改密码");
		ImageView image_search=(ImageView) findViewById(R.id.image_search);
		image_search.setVisibility(View.GONE);
		TextView mTxtSave = (TextView) findViewById(R.id.txt_right);
		mTxtSave.setVisibility(View.GONE);
		ImageView mBtnBack=(ImageView) findViewById(R.id.btn_back);
		oldPwd = (EditText) findViewById(R.id.oldpwd);
		newPwd = (EditText) findViewById(R.id.newpwd);
		confirmPwd = (EditText) findViewById(R.id.surenewpwd);
		confirmButton = (Button) findViewById(R.id.surebutton);
		mBtnBack.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Sent as uid with the password change.
		useId=SharedPreferencesUtils.getUserId(ChangeMesaagepwdActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surebutton:
			 oldPwdMd5 = new MD5(oldPwd.getText().toString().trim()).getMd5_32();
			// The emptiness test uses untrimmed text, so an entry of only spaces passes here even
			// though its hash was taken of the trimmed text.
			if (oldPwd.getText().toString().equals("")) {
				Toast.makeText(ChangeMesaagepwdActivity.this, "请输入旧密码！",
						Toast.LENGTH_LONG).show();

			} else {
				// The typed old password is checked against the hash stored from the last
				// successful change or login, before any request is made.
				if(oldPwdMd5.equals(SharedPreferencesUtils.getUserPwd(ChangeMesaagepwdActivity.this))){
					if (newPwd.getText().toString().equals("")|| confirmPwd.getText().toString().equals("")) {
						Toast.makeText(ChangeMesaagepwdActivity.this, "请输入新密码！",
								Toast.LENGTH_LONG).show();
					} else if(newPwd.getText().toString().length() == 6|| confirmPwd.getText().toString().length()== 6){
						if (newPwd.getText().toString().equals("")&& confirmPwd.getText().toString().equals("")) {
							Toast.makeText(ChangeMesaagepwdActivity.this,"新密码不能为空！", Toast.LENGTH_LONG).show();
						} else {
							saveUserInfo();
						}
					} else {
						Toast.makeText(ChangeMesaagepwdActivity.this, "密码为6位数字、字母或组合！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ChangeMesaagepwdActivity.this, "原密码错误！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/** 保存 */
	private void saveUserInfo() {
		String oldmm = oldPwd.getText().toString().trim();//旧密码
		String onepwd = new MD5(newPwd.getText().toString().trim()).getMd5_32();
		String twopwd = new MD5(confirmPwd.getText().toString().trim()).getMd5_32();
		if(onepwd.equals("")||twopwd.equals("")){
			Toast.makeText(ChangeMesaagepwdActivity.this, "请输入新密码！",Toast.LENGTH_LONG).show();
		}else if (new MD5(newPwd.getText().toString().trim()).getMd5_32().equals(new MD5(confirmPwd.getText().toString().trim()).getMd5_32())){
			RequestParams params = new RequestParams();
			// The old password is sent as trimmed plain text, while the new one is sent as its
			// MD5.
			params.addBodyParameter("pwd", oldmm);
			params.addBodyParameter("newpwd", twopwd);
			params.addBodyParameter("uid", useId + "");
			// Code 200 routes the reply to success.
			HttpXUtils.post(Const.SET_PWD, params, ChangeMesaagepwdActivity.this, this, 200); 
		}else{
			Toast.makeText(ChangeMesaagepwdActivity.this, "两次密码输入不一致！",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void fail(String utf8) {
		// Any request failure only shows a toast and leaves the form as typed.
		ToolUtil.showToast(ChangeMesaagepwdActivity.this, "上传失败！");
	}

	@Override
	public void success(String utf8, int tag) {
		LogUtils.e(utf8);
		switch (tag) {
		case 200:
			Log.i("+++++信息200++++",utf8);
			try {
				// A mark other than 1, or a body without an int mark, shows the failure toast and
				// leaves the screen open with nothing stored.
				if (new JSONObject(utf8).getInt("mark") != 1) {
					ToolUtil.showToast(ChangeMesaagepwdActivity.this, "修改失败！");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToolUtil.showToast(ChangeMesaagepwdActivity.this, "修改失败！");
				break;
			}
			onBackPressed();
			// Stores the new hash so that later old-password checks in onClick compare against it.
			SharedPreferencesUtils.saveUserPrameter(ChangeMesaagepwdActivity.this,
					"USER_PWD",
					new MD5(confirmPwd.getText().toString().trim()).getMd5_32());
			Intent intent=new Intent(ChangeMesaagepwdActivity.this,LoginActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
			finish();
			ToolUtil.showToast(ChangeMesaagepwdActivity.this, "修改成功！");
			break;
		default:
			break;
		}
		
	}

	@Override
	public void loading() {

	}
}
