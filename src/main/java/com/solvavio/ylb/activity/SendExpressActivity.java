/*
 * Shows a send-express screen: it reads a courier name from the launching intent, colours part of
 * a fee note, dials the number the user typed, and pops a confirmation dialog on commit. initView
 * must run before the span code in onCreate, because it sets prefix, suffix and fullText. A single
 * click handler serves the title buttons, the commit button and the dialog's button, all behind
 * the ContinuousClick check. The dialog-button case dismisses the dialog that showDialog stored in
 * the field.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ContinuousClick;

public class SendExpressActivity extends BaseActivity implements View.OnClickListener {

	private TextView left;
	private TextView middle;
	private TextView right;
	private TextView tvExpressName;
	private TextView tvCommit;
	private String expressName;
	private TextView tvState;
	private Dialog dialog;
	private String prefix;
	private String suffix;
	private String fullText;
	private EditText etUserNum;
	private String userPhoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_express);
		initView();
		// fullText is prefix + suffix, so indexOf finds suffix straight after the prefix: the
		// prefix has four characters and the suffix three, so spanStart is 4 and spanEnd is 7, the
		// end of the text, and only the suffix is drawn black.
		int spanStart = fullText.indexOf(suffix);
		int spanEnd = spanStart + suffix.length();
		SpannableStringBuilder text = new SpannableStringBuilder(fullText);
		text.setSpan(new ForegroundColorSpan(Color.BLACK), spanStart, spanEnd,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvState.setText(text);
	}

	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("发快递");
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setBackgroundResource(R.drawable.express_right);
		right.setOnClickListener(this);

		tvCommit = (TextView) findViewById(R.id.tv_express_commit);
		tvCommit.setOnClickListener(this);

		tvExpressName = (TextView) findViewById(R.id.tv_experss_name);
		expressName = getIntent().getStringExtra("name");
		tvExpressName.setText(expressName);

		tvState = (TextView) findViewById(R.id.tv_state);
		etUserNum = (EditText) findViewById(R.id.et_send_express_user_phone);
		prefix = "运费说明";
		suffix = "：测试";
		fullText = prefix + suffix;

	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		// When ContinuousClick.isFastDoubleClick returns true, the click is ignored and no case
		// runs.
		if(!ContinuousClick.isFastDoubleClick()){
			
		
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// 一键拨打电话
			userPhoneNum = etUserNum.getText().toString();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + userPhoneNum));
			startActivity(intent);
			break;

		case R.id.tv_express_commit:

			showDialog();

			break;
		case R.id.tv_pop_send_express:
			// Only showDialog gives this view the click listener, so dialog has been assigned by
			// the time this case runs.
			dialog.dismiss();
			finish();
			break;
		}
		}
	}

	// 模拟弹出提交成功的对话框
	private void showDialog() {
		// show() comes before setContentView so that the AlertDialog's own layout, installed when
		// it is shown, does not replace the custom one; the dialog's button then routes back to
		// onClick.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		Window window = dialog.getWindow();

		window.setContentView(R.layout.pop_send_express);

		TextView tv = (TextView) window.findViewById(R.id.tv_pop_send_express);
		tv.setOnClickListener(this);
	}

}
