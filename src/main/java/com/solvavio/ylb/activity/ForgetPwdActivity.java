/*
 * Resets a forgotten password in two Volley steps. Get-code checks the phone, builds a GET through
 * sendCode, shows a blocking dialog and queues the request. A reply with mark 1 stores "values" in
 * codeAnswer and starts a 60-second TimeCount that locks the button. OK checks the phone, the
 * code, that codeAnswer is set and that both 6-character passwords match. forgetPassword then
 * builds a form POST with the MD5-hashed password, and mark 1 opens MainActivity. sendCode and
 * forgetPassword only assign a request field, so the caller must add it to requestQueue
 * afterwards.
 */
package com.solvavio.ylb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.FormJsonObjectRequest;
import com.solvavio.ylb.util.MD5;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ForgetPwdActivity";
	/**
	 * Starts at 0, and result only acts when this is 1 or 2.
	 */
	private int requestCode = 0;
	private Context context = this;
	private TextView title_back, title_name;
	private ImageView search;
	private Button btnOk;
	private EditText etPhoneNum, etInputCode, etPsw, etRePsw;
	private TextView tvGetCode;
	private Dialog dialog;
	private JsonObjectRequest codeRequest, resetRequest;
	/**
	 * Null until a code request succeeds; the OK path refuses to submit while it is null.
	 */
	private String codeAnswer;
	private TimeCount time;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		requestQueue = Volley.newRequestQueue(this);
		initView();
	}

	protected void initView() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("找回密码");

		search = (ImageView) findViewById(R.id.image_search);
		search.setVisibility(View.GONE);

		etPhoneNum = (EditText) findViewById(R.id.et_fgt_phone);
		etPhoneNum.findFocus();
		tvGetCode = (TextView) findViewById(R.id.tv_fgt_getCode);
		etInputCode = (EditText) findViewById(R.id.et_fgt_code);
		etRePsw = (EditText) findViewById(R.id.et_fgt_re_pwd);
		etPsw = (EditText) findViewById(R.id.et_fgt_pwd);
		btnOk = (Button) findViewById(R.id.btn_fgt_ok);

		tvGetCode.setOnClickListener(this);
		btnOk.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// ContinuousClick filters taps for all buttons, so a fast second tap does nothing at all.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			// 获取验证码
			case R.id.tv_fgt_getCode:
				String phone = etPhoneNum.getText().toString().trim();
				if (!phone.equals("")) {
					if (ToolUtil.matchesFormat(phone, 2)) {
						String url = Const.GETCODE + "?phone=" + phone;
					

						// The dialog is created before the request is queued because every reply
						// path of codeRequest dismisses it.
						sendCode(url);
						// 显示dialog
						dialog = new Dialog(this);
						dialog.setTitle("正在发送请稍后.....");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						requestQueue.add(codeRequest);
					} else {
						Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(context, "请填写你的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			// 确定
			case R.id.btn_fgt_ok:
				if (etPhoneNum.getText().toString().trim() != null
						&& !"".equals(etPhoneNum.getText().toString().trim())) {
					if (ToolUtil.matchesFormat(etPhoneNum.getText().toString()
							.trim(), 2)) {
						if (etInputCode.getText().toString().trim() != null
								&& !"".equals(etInputCode.getText().toString()
										.trim())) {

							// 判断是否已获取验证码（验证码由服务器校验）
							if (codeAnswer != null) {

								if (etPsw.getText().toString().trim() != null
										&& !"".equals(etPsw.getText()
												.toString().trim())) {
									if (etRePsw.getText().toString().trim() != null
											&& !"".equals(etRePsw.getText()
													.toString().trim())) {

										if (etPsw.getText().toString().trim()
												.equals(etRePsw.getText()
														.toString().trim())) {
											// Length is counted after trimming, so "abc12 " is 5
											// characters and is rejected.
											if (etPsw.getText().toString()
													.trim().length() == 6) {
												// Builds "phone=...&pwd=<hash>&yzm=<code>". Only the
												// code is URL-encoded; the phone has already passed
												// the format check.
												String body = "phone="
														+ etPhoneNum.getText()
																.toString()
																.trim()
														+ "&pwd="
														+ new MD5(etPsw
																.getText()
																.toString()
																.trim())
																.getMd5_32()
														+ "&yzm="
														+ Uri.encode(etInputCode
																.getText()
																.toString()
																.trim());

												// forgetPassword only builds resetRequest; the next
												// line is what sends it.
												forgetPassword(body);
												requestQueue.add(resetRequest);
											} else {
												Toast.makeText(context,
														"密码为6位数字、字母或组合！",
														Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(context, "两次输入密码不一致",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(context, "请确认密码",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(context, "请输入密码",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(context, "验证码不匹配",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(context, "请输入验证码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "手机号码不规范",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 忘记密码修改密码
	 * 
	 * @param body
	 */
	private void forgetPassword(String body) {
		// 手机号、密码和验证码作为表单正文发送，不进地址
		resetRequest = new FormJsonObjectRequest(Const.FORGETPASSWORD, body,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							JSONObject json = new JSONObject(response
									.toString());
							// Handles marks 1 to 3; any other mark produces no feedback.
							int mark = json.getInt("mark");
							switch (mark) {
							case 1:
								Intent intent = new Intent();
								intent.setClass(ForgetPwdActivity.this,
										MainActivity.class);
								// This activity stays on the back stack under MainActivity, and 0
								// is stored under USERID_ID.
								startActivity(intent);
								SharedPreferencesUtils.saveUserPrameter(
										ForgetPwdActivity.this.context,
										"USERID_ID", 0L);
								Toast.makeText(ForgetPwdActivity.this.context,
										"修改成功", Toast.LENGTH_SHORT).show();
								
								break;
							case 2:

								Toast.makeText(ForgetPwdActivity.this.context,
										"请稍后再试", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(ForgetPwdActivity.this.context,
										"该手机号尚未被注册", Toast.LENGTH_SHORT)
										.show();
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Covers network failures and HTTP error statuses, which the same toast as
						// mark 2 reports.
						Toast.makeText(ForgetPwdActivity.this.context,
								"请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void sendCode(String url) {
		Log.e("zhanzheng", url);
		codeRequest = new JsonObjectRequest(url, null,// 传入JSONObject参数
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The reply is re-parsed from its own toString before reading mark.
						if (response != null && !response.equals("")) {
							try {
								JSONObject json = new JSONObject(response
										.toString());
								int mark = json.getInt("mark");
								switch (mark) {
								case 1:
									// 取消dialog，记下验证码已发送并开始倒计时
									dialog.dismiss();
									// The only place codeAnswer is assigned.
									codeAnswer = json.getString("values");
									// 60000 ms in total with 1000 ms ticks. Each tick shows whole
									// seconds by integer division, so 45500 ms left shows as 45.
									time = new TimeCount(60000, 1000);
									time.start();
									break;

								case 2:
									dialog.dismiss();
									Toast.makeText(ForgetPwdActivity.this,
											"获取验证码失败", Toast.LENGTH_SHORT)
											.show();
									break;

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(ForgetPwdActivity.this, "获取验证码失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void result(String result) {
		DialogUtil.dismissDialog(context);

		if (requestCode == 1) { // 获取验证码
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("mark")) {
						int mark = obj.getInt("mark");
						String msg = obj.optString("msg");
						if (mark == 1) {
							time = new TimeCount(60000, 1000);
							time.start();
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else if (mark == 2) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 2) {
			Log.d("------result=", result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("mark")) {
						int mark = obj.getInt("mark");
						String msg = obj.optString("msg");
						Log.d("---mark=", mark + "");
						switch (mark) {
						case 1:
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							startActivity(new Intent(this, LoginActivity.class));
							finish();
							break;
						case 2:
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the 60 seconds run out and unlocks the button again.
			tvGetCode.setText("重新获取验证码");
			tvGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Sets the button unclickable on every tick, so it stays locked for the whole
			// countdown.
			tvGetCode.setClickable(false);
			tvGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
