/*
 * Second step of phone registration: a phone number and a code arrive with the launching intent, a
 * 60-second countdown locks the resend button, and an observer on the SMS store copies a six-digit
 * code from one fixed sender into the code field. Tapping register runs local checks and then
 * posts the phone, hashed password and code. A reply mark of 1 opens the login screen with phone
 * and password. The observer registered in onCreate is removed in onDestroy.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AgainRegiesActivity extends Activity implements View.OnClickListener {
	private TextView title_back,title_name,tvGetCode,book;
	private Button send;
	private EditText flage, pwd, again_pwd;
	private AsyncHttpClient client;
	/**
	 * Starts as the intent's code and is replaced by the "values" field of each successful resend
	 * reply.
	 */
	private String code;
	private Dialog dialog;
	private Intent intent;
	/**
	 * Countdown that keeps the resend button locked while it runs.
	 */
	private TimeCount time;
	private SmsObserver smsObserver;
	// 复选框对象
	private CheckBox box;
	// 复选框选中标志
	private boolean isCheck = false;
	private String phone;
	// 匹配6位验证码的正则表达式
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regies_again);
		initView();
		client = new AsyncHttpClient();
		// 60000 ms in total with 1000 ms ticks, so the button counts down in whole seconds before
		// onFinish unlocks it.
		time = new TimeCount(60000, 1000);
		// Started at once because a code already arrives with the intent, so resending stays
		// locked for the first minute.
		time.start();
		intent = getIntent();
		code = intent.getStringExtra("code");
		phone = intent.getStringExtra("phone");
		// smsHandler has no handleMessage body; it only fixes the thread on which the observer's
		// onChange runs.
		smsObserver = new SmsObserver(this, smsHandler);
		// 注册短信内容变化监听者
		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds views and listeners; the checkbox listener keeps isCheck, the register button's look
	 * and enabled state, and the agreement link colour in step.
	 */
	private void initView() {
		title_back = (TextView) findViewById(R.id.tv_title_left);
		title_name = (TextView) findViewById(R.id.tv_title_middle);
		tvGetCode = (TextView) findViewById(R.id.again_getCode);
		book = (TextView) findViewById(R.id.again_info);
		send = (Button) findViewById(R.id.again_regiest);
		flage = (EditText) findViewById(R.id.again_flage);
		pwd = (EditText) findViewById(R.id.again_pwd);
		again_pwd = (EditText) findViewById(R.id.again_pwd_again);
		box = (CheckBox) findViewById(R.id.again_reg);
		title_back.setOnClickListener(this);
		book.setOnClickListener(this);
		title_back.setBackgroundResource(R.drawable.back);
		title_name.setText("注册");
		send.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);

		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					isCheck = true;
					send.setBackgroundResource(R.drawable.regiest_true);
					book.setTextColor(getResources().getColor(
							R.color.app_color_org));
					send.setEnabled(true);
				} else {
					isCheck = false;
					send.setBackgroundResource(R.drawable.regiest_false);
					book.setTextColor(getResources().getColor(
							R.color.gray2));
					send.setEnabled(false);
				}
			}

		});
	}

	/**
	 * Handles four views: resend code, register, open agreement, and back.
	 */
	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {

		case R.id.again_getCode:
			// A resend is only requested when the intent supplied a non-empty phone.
			if (phone != null && !(phone.equals(""))) {
				tvGetCode.setTextColor(getResources().getColor(R.color.code_time));
				tvGetCode.setBackgroundResource(R.drawable.again_getcode_fales);
				// The phone is appended to the query string without encoding.
				url = Const.GETCODES + "?phone=" + phone;
				getCode(url);
			}
			break;

		case R.id.again_regiest:
			// Checks run in order: code present, passwords not both empty, passwords equal, code
			// is six digits, password length, then agreement checked; the first failure shows a
			// toast and stops.
			if (!flage.getText().toString().trim().equals("")) {
				if (pwd.getText().toString().trim().equals("")
						&& again_pwd.getText().toString().trim().equals("")) {
					Toast.makeText(AgainRegiesActivity.this, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!pwd.getText().toString().trim()
						.equals(again_pwd.getText().toString().trim())) {
					Toast.makeText(AgainRegiesActivity.this, "密码不一致，请确认密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// matches() with (?<!\d)\d{6}(?!\d) requires the whole trimmed input to be six
				// digits: "123456" passes, "12345" and "1234567" fail.
				if (flage.getText().toString().trim().matches(patternCoder)) {// 验证码由服务器校验
					// The two passwords are already equal here, so this test amounts to the
					// password not being six characters long, e.g. "abc12" is rejected.
					if (pwd.getText().toString().trim().length() != 6
							&& again_pwd.getText().toString().trim().length() != 6) {
						Toast.makeText(AgainRegiesActivity.this, "密码为6位数字、字母或组合！", Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (isCheck) {
							// Form fields are the intent's phone, the password passed through
							// MD5.getMd5_32, and yzm holding the typed code.
							register(new RequestParams("phone", phone, "pwd",
									(new MD5(pwd.getText().toString().trim()))
											.getMd5_32(), "yzm",
									flage.getText().toString().trim()));
						} else {
							Toast.makeText(AgainRegiesActivity.this,
									"请查看并勾选用户协议", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(AgainRegiesActivity.this, "验证码不正确", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(AgainRegiesActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.again_info:
			// 打开注册协议
			Intent agree=new Intent();
			agree.setClass(AgainRegiesActivity.this, Agreement.class);
			startActivity(agree);
			break;
		case R.id.tv_title_left:
			finish();
			break;
		}
	}

	/**
	 * Runs after the GET: the dialog is dismissed before parsing, so a reply that is not JSON or
	 * lacks "values" only prints a stack trace, with the dialog already closed.
	 */
	private AsyncHttpResponseHandler getCodeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset.
			String json = new String(responseBody);
			Log.e("appdebug", json);
			try {
				dialog.dismiss();
				JSONObject object = new JSONObject(json);
				code = object.getString("values");
				// A new timer replaces the field; the button is only clickable after the previous
				// timer's onFinish, so the old timer has already ended.
				time = new TimeCount(60000, 1000);
				time.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			dialog.dismiss();
			Toast.makeText(AgainRegiesActivity.this, "获取失败，请稍候再试",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Must run on the UI thread: shows a dialog that an outside touch cannot close, which both
	 * getCodeHandler callbacks dismiss.
	 */
	private void getCode(String url) {
		dialog = new Dialog(AgainRegiesActivity.this);
		dialog.setTitle("正在发送请稍后.....");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		client.get(url, getCodeHandler);
	}

	/***
	 * 监听验证码倒计时
	 * 
	 * **/

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Restores the resend button's text, look and clickability.
			tvGetCode.setText("重新获取");
			tvGetCode.setBackgroundResource(R.drawable.again_getcoled_shape);
			tvGetCode.setTextColor(getResources().getColor(R.color.white));
			tvGetCode.setClickable(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 42300 ms remaining displays 42.
			tvGetCode.setClickable(false);
			tvGetCode.setBackgroundResource(R.drawable.again_getcode_fales);
			tvGetCode.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Empty Handler that only delivers SmsObserver callbacks on the main thread where it was
	 * created.
	 */
	public Handler smsHandler = new Handler() {
	};

	/**
	 * Shows the shared progress dialog through DialogUtil before posting; registerHandler closes
	 * it.
	 */
	private void register(RequestParams params) {
		DialogUtil.showProgressDialog(this,true,"请稍后....");
		client.post(Const.REGISTER, params, registerHandler);
	}

	/**
	 * Mark 1 passes the trimmed plain password and the phone to LoginActivity and finishes this
	 * screen; marks 2 and 3 show toasts. Any other mark, or a reply that fails to parse, leaves
	 * the progress dialog open.
	 */
	private AsyncHttpResponseHandler registerHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String json = new String(responseBody);
			Log.e("appdebug", json);
			try {
				JSONObject object = new JSONObject(new String(responseBody));
				int mark = object.getInt("mark");
				switch (mark) {
				case 1:
					DialogUtil.dismissDialog(AgainRegiesActivity.this);
					Intent login = new Intent();
					login.setClass(AgainRegiesActivity.this, LoginActivity.class);
					login.putExtra("pwd", pwd.getText().toString().trim());
					login.putExtra("phone", phone);
					startActivity(login);
					finish();
					break;
				case 2:
					DialogUtil.dismissDialog(AgainRegiesActivity.this);
					Toast.makeText(AgainRegiesActivity.this, "该手机号码已被注册", Toast.LENGTH_LONG)
							.show();
					break;
				case 3:
					DialogUtil.dismissDialog(AgainRegiesActivity.this);
					Toast.makeText(AgainRegiesActivity.this, "注册失败，请稍后注册", Toast.LENGTH_LONG)
							.show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(AgainRegiesActivity.this);
			Toast.makeText(AgainRegiesActivity.this, "注册失败，请稍候再试",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Field initializers run at construction, so this is set before onCreate registers the
	 * observer with it.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	/**
	 * Pairs with the registration in onCreate; without it the provider would keep calling an
	 * observer tied to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		// 注销短信内容变化监听者
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * 监听短信变化，获取短信验证码
	 **/
	class SmsObserver extends ContentObserver {

		/**
		 * The handler goes to ContentObserver so onChange is posted to its thread.
		 */
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Registered with descendants included, so any change under the SMS URI triggers a
			// fresh query.
			super.onChange(selfChange);
			getSmsFromPhone(flage);
		}

	};

	// 读取短信
	public void getSmsFromPhone(EditText flage) {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// 获取手机内部短信
		// 过滤短信的号码
		String where = " address = '1069042620181415'" + " AND date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		// Only the first row, the newest message, is used; if no row matches, the field is left
		// unchanged.
		if (cur.moveToNext()) {
			// 获取发送人的手机号
			String number = cur.getString(cur.getColumnIndex("address"));
			cur.getString(cur.getColumnIndex("person"));
			// 获取短信内容
			String body = cur.getString(cur.getColumnIndex("body"));
			System.out.println("----" + patternCode(body));
			// If the body has no standalone six-digit run, patternCode returns null and
			// setText(null) leaves the field empty.
			if (number != null && number.equals("1069042620181415")) {
				flage.setText(patternCode(body));
			}
		}
		cur.close();
	}

	/**
	 * 从字符串中提取6位数字验证码
	 */
	private String patternCode(String patternContent) {
		// Returns the first standalone six-digit run or null. For "code 123456, valid 10 min" it
		// returns 123456, while for "1234567" the lookarounds reject every six-digit window.
		String patternCode = null;
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		// Compiled on each call from the same pattern that the register check uses.
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			patternCode = matcher.group();
		}
		return patternCode;
	}

}
