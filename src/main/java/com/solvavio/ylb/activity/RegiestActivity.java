/*
 * Runs the first step of sign-up, where the user ticks the agreement box, enters a phone number
 * and asks the server for a verification code. The checkbox listener keeps isCheck and the
 * register button's look and enabled state in step. The click handler validates the number and the
 * connection, shows a waiting dialog and sends the request through the AsyncHttpClient. The
 * response handler closes that dialog and, on success, hands the code and phone number to
 * AgainRegiesActivity and finishes this screen.
 */
package com.solvavio.ylb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegiestActivity";
	private LinearLayout back;
	private EditText phoneNum, etInputPsw, etPsw, etCode;
	private TextView tvGetCode, regInfo;

	private TextView tvLogin;
	private Button regiest;

	private int requestCode = 0;
	private Context context = RegiestActivity.this;
	private CheckBox checkbox;
	private Intent intent = null;
	private ForgetPwdActivity.TimeCount time;
	private String code;
	private boolean isCheck = false;

	private JsonObjectRequest request;
	private JsonObjectRequest codeRequest;
	private RequestQueue requestQueue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);
		requestQueue =Volley.newRequestQueue(this);
		// getCode relies on this client, so it is created in onCreate before any listener is
		// wired.
		client = new AsyncHttpClient();
		findView();
	}

	private TextView title_back, title_name;

	private Dialog dialog;

	private void findView() {
		phoneNum = (EditText) findViewById(R.id.et_reg_phone);
		etCode = (EditText) findViewById(R.id.et_reg_code);
		tvGetCode = (TextView) findViewById(R.id.tv_reg_getCode);

		title_back = (TextView) findViewById(R.id.tv_title_left);
		title_name = (TextView) findViewById(R.id.tv_title_middle);
		title_name.setText("注册");
		title_back.setBackgroundResource(R.drawable.back);
		title_back.setOnClickListener(this);
		etInputPsw = (EditText) findViewById(R.id.et_reg_input_pwd);
		etPsw = (EditText) findViewById(R.id.et_reg_re_pwd);

		checkbox = (CheckBox) findViewById(R.id.cb_reg);

		regInfo = (TextView) findViewById(R.id.reg_info);

		regiest = (Button) findViewById(R.id.btn_reg_regiest);
		back = (LinearLayout) findViewById(R.id.ll_reg_back);
		back.setOnClickListener(this);
		tvLogin = (TextView) findViewById(R.id.tv_reg_re_login);
		tvLogin.setOnClickListener(this);
		intent = new Intent();
		regiest.setOnClickListener(this);
		regInfo.setOnClickListener(this);
		// Checking the box sets isCheck, turns the button and agreement text to the active look
		// and enables the button; unchecking reverses all three.
		checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isCheck = true;
							regiest.setBackgroundResource(R.drawable.regiest_true);
							regInfo.setTextColor(getResources().getColor(
									R.color.app_color_org));
							regiest.setEnabled(true);
						} else {
							isCheck = false;
							regiest.setBackgroundResource(R.drawable.regiest_false);
							regInfo.setTextColor(getResources().getColor(
									R.color.gray2));
							regiest.setEnabled(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_info:
			Intent agreementIntent = new Intent();
			agreementIntent.setClass(RegiestActivity.this, Agreement.class);
			startActivity(agreementIntent);
			break;
		case R.id.btn_reg_regiest:
			// The checks run in order: agreement ticked, phone field non-empty after trimming,
			// format 2 of ToolUtil.matchesFormat, then network. Each failure shows its own toast
			// and stops there, and only a failed format check also clears the field.
			if (isCheck) {
				if (!phoneNum.getText().toString().trim().equals("")) {
					boolean validPhone=ToolUtil.matchesFormat(phoneNum.getText().toString().trim(), 2)
					;
					if (validPhone) {
						if (ToolUtil.isNetworkConnected(RegiestActivity.this)) {
							// A new dialog is created for each request and kept in the field so
							// the response handler can dismiss it. Touching outside it does not
							// close it.
							dialog = new Dialog(this);
							dialog.setTitle("正在发送请稍后.....");
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							getCode(Const.GETCODES + "?phone=" + phoneNum.getText().toString().trim());
						} else {
							Toast.makeText(RegiestActivity.this, "网络异常",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "您输入的手机号不是有效的手机号码，请从新输入", Toast.LENGTH_LONG).show();
						phoneNum.setText("");
					}
				} else {
					Toast.makeText(this, "请输入一个正确的手机号码", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "请查看并勾选用户协议", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_reg_back:
			finish();
			break;
		case R.id.tv_title_left:
			finish();
			break;
		default:
			break;
		}

	}

	private AsyncHttpClient client;

	@Override
	public void onStop() {
		super.onStop();
	}

	private void getCode(String url){
		Log.e("zhanzheng",url);
		client.get(url, responseHandler);
	}
	/**
	 * The body is parsed as JSON, and its "mark" value picks the outcome.
	 */
	private AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (responseBody!=null&&!responseBody.equals("")){
				try {
					JSONObject object=new JSONObject(new String(responseBody));
					// Mark 1 carries the code in "values", and mark 2 means the number is already
					// registered. Any other mark, or a body that fails to parse, leaves the
					// waiting dialog open and shows nothing.
					switch (object.getInt("mark")) {
					case 1:
						dialog.dismiss();
						code = object.getString("values");
						Intent intent=new Intent();
						intent.putExtra("code", code);
						// The phone number is read again from the field at response time, not
						// taken from the request.
						intent.putExtra("phone", phoneNum.getText().toString()
								.trim());
						intent.setClass(RegiestActivity.this, AgainRegiesActivity.class);
						startActivity(intent);
						finish();//点击获取验证码后关闭此页面

						break;
					case 2:
						dialog.dismiss();
						Toast.makeText(RegiestActivity.this, "该号码已被注册", Toast.LENGTH_SHORT).show();
						break;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Any network or HTTP failure closes the dialog and asks the user to try again later.
			dialog.dismiss();
			Toast.makeText(RegiestActivity.this, "获取失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void result(String result) {

	}
}
