/*
 * Lets a signed-in user reset the password for the phone number stored under "USERID_PHONE", in
 * two server round trips. The get-code link posts that phone to Const.GETCODE. The confirm button
 * first checks the code and both password fields, then posts the phone, an MD5 value of the new
 * password and the code to Const.FORGETPASSWORD. Both requests go through the inherited
 * RequestPost, and their replies arrive in result, which tells them apart only by the requestCode
 * field set just before each send. A successful code request starts a 60-second TimeCount that
 * locks the get-code link.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.MD5;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangetPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvGetCode;
	private EditText etInputCode, etRePsw, etPsw;
	private Button btnOk;
	private LinearLayout llBack;

	private static final String TAG = "ForgetPwdActivity";
	/**
	 * 0 until the first request; 1 marks a code request and 2 a reset request, so result parses
	 * the reply as belonging to whichever request set it last.
	 */
	private int requestCode = 0;
	private String num;
	private Context context = this;
	/**
	 * Replaced by a new timer each time a code reply carries mark 1.
	 */
	private TimeCount time;

	/**
	 * Filled once in initView from stored preferences; the phone is never typed on this screen.
	 */
	private String namephone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changewd);
		initView();
	}

	protected void initView() {
		namephone = SharedPreferencesUtils.getUserStringParameter(context,
				"USERID_PHONE");

		tvGetCode = (TextView) findViewById(R.id.tv_ch_getCode);

		etInputCode = (EditText) findViewById(R.id.et_ch_code);
		etRePsw = (EditText) findViewById(R.id.et_ch_re_pwd);
		etPsw = (EditText) findViewById(R.id.et_ch_pwd);

		btnOk = (Button) findViewById(R.id.btn_ch_ok);

		llBack = (LinearLayout) findViewById(R.id.ll_ch_back);

		tvGetCode.setOnClickListener(this);

		btnOk.setOnClickListener(this);

		llBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks that ContinuousClick reports as a fast repeat are dropped before the switch is
		// reached.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_ch_getCode:
				// Format 2 of ToolUtil.matchesFormat is applied to the stored phone; on failure a
				// toast is shown and no request is sent.
				if (ToolUtil.matchesFormat(namephone, 2)) {

					sendCode();

				} else {
					Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.btn_ch_ok:
				// Checks run in a fixed order: code, password, strength, confirmation, match. The
				// first failure shows its toast and breaks out of the switch, so only one message
				// appears per tap.
				if (etInputCode.getText().toString().trim() == null
						|| "".equals(etInputCode.getText().toString().trim())) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}

				if (etPsw.getText().toString().trim() == null
						|| "".equals(etPsw.getText().toString().trim())) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				}

				// Format 3 is the password test here; a trimmed password that fails it is rejected
				// before the confirmation field is even looked at.
				if (!ToolUtil.matchesFormat(etPsw.getText().toString().trim(), 3)) {
					Toast.makeText(context, "密码过于简单，建议字母加数字", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (etRePsw.getText().toString().trim() == null
						|| "".equals(etRePsw.getText().toString().trim())) {
					Toast.makeText(context, "请确认密码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!etPsw.getText().toString().trim()
						.equals(etRePsw.getText().toString().trim())) {
					Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The stored phone is read again and compared with the value cached at start-up;
				// if they differ, or namephone is null, the tap ends without a message.
				if (namephone != null
						&& namephone.equals(SharedPreferencesUtils
								.getUserStringParameter(context, "USERID_PHONE"))) {
					forgetPassword();// 忘记密码
				}
				break;
			case R.id.ll_ch_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void forgetPassword() {// 忘记密码

		// Set first so result treats the next reply as a reset reply; with no network the method
		// returns without a toast or dialog.
		requestCode = 2;

		if (!ToolUtil.isNetworkConnected(context))
			return;

		DialogUtil.showProgressDialog(context, true, "正在玩命加载中，请稍后");// 点击提交按钮，就加载

		String psw = etPsw.getText().toString().trim();
		String yzm = etInputCode.getText().toString().trim();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair param0 = new BasicNameValuePair("phone", namephone);
		// The value from getMd5_32 over the trimmed password is sent in place of the plain text.
		BasicNameValuePair param1 = new BasicNameValuePair("pwd", new MD5(
				psw).getMd5_32());
		BasicNameValuePair param2 = new BasicNameValuePair("yzm", yzm);
		params.add(param0);
		params.add(param1);
		params.add(param2);

		RequestPost(TAG, Const.FORGETPASSWORD, params);
	}

	private void sendCode() { // 获取手机验证码

		requestCode = 1;// 用来标示，是获取验证码的

		// Unlike forgetPassword, a missing network is reported to the user here.
		if (!ToolUtil.isNetworkConnected(context)) {
			ToolUtil.showToast(context, "请检查网络");
			return;
		}

		DialogUtil.showProgressDialog(context, true, "正在玩命加载中，请稍后");// 点击提交按钮，就加载

		String phone = namephone;// 获取手机号
		Log.i("---", "-------phone=" + phone);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair param0 = new BasicNameValuePair("phone", phone);
		BasicNameValuePair param1 = new BasicNameValuePair("validatorType", "2");
		params.add(param0);
		params.add(param1);

		RequestPost(TAG, Const.GETCODE, params);

	}

	/**
	 * Locks the get-code link for the timer's length and shows the seconds left; onFinish restores
	 * the link and its resend text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvGetCode.setText("重新获取验证码");
			tvGetCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvGetCode.setClickable(false);
			// Integer division drops the fraction: with 45,500 ms left the link reads 45 followed
			// by the resend text.
			tvGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 网络请求回调
	 */
	@Override
	protected void result(String result) {

		// The dialog shown before either request is dismissed first, whatever the reply holds.
		DialogUtil.dismissDialog(context);

		if (requestCode == 1) {
			// A null or empty reply only shows a no-data toast; no timer starts, so the link stays
			// clickable for another try.
			if (result == null || result.isEmpty()) {
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject job = new JSONObject(result);
				if (job.has("mark")) {
					int mark = job.getInt("mark");
					String msg = job.optString("msg");
					// Mark 1 starts a 60,000 ms timer ticking every 1,000 ms; mark 2 only shows
					// the server message. Other marks, and replies without mark, change nothing.
					if (mark == 1) { // 验证码发送成功，开始倒计时
						time = new TimeCount(60000, 1000);
						time.start();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

					} else if (mark == 2) {// 当提交失败的时候，不获取数据，提示错误
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed to the log; the user sees no message.
				e.printStackTrace();
			}
		} else if (requestCode == 2) {

			Log.d("------result=", String.valueOf(result));

			if (result == null || result.isEmpty()) {
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject job = new JSONObject(result);
				if (job.has("mark")) {
					int mark = job.getInt("mark");
					String msg = job.optString("msg");
					Log.d("---mark=", mark + "");
					// Mark 1 shows the server message and closes the screen; mark 2 shows it and
					// keeps the screen open so the user can retry.
					switch (mark) {
					case 1:
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();// 提示忘记密码是否成功
						finish();// 关闭当前页面
						break;
					case 2:
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();// 提示忘记密码是否成功
						break;

					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
