/*
 * Collects a contact number and a feedback text, and submits them. The submit tap checks, in
 * order, that the contact is filled in, that it passes the format check, and that the feedback is
 * non-empty. Each failed check shows its own toast and sends nothing. When all checks pass, a
 * progress dialog appears and a GET request built by Const.feedback is sent. The result callback
 * closes the dialog, reads the integer "mark" from the reply and finishes the screen only when it
 * equals 1.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private TextView left, middle,tvCommit;
	private EditText etAdvise,etNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		addListener();
	}

	private void initView() {
		left=(TextView)findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle=(TextView)findViewById(R.id.tv_title_middle);
		middle.setText("意见反馈");
		etAdvise=(EditText)findViewById(R.id.et_feedback_advise);
		etNum=(EditText)findViewById(R.id.et_feedback_num);
		tvCommit=(TextView)findViewById(R.id.tv_feedback_commit);
	}

	private void addListener() {
		left.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, which keeps a double tap on submit from sending the
		// feedback twice.
		if(!ContinuousClick.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.tv_title_left:
				FeedbackActivity.this.finish();
				break;
			case R.id.tv_feedback_commit:
				// Both inputs are trimmed, so text made only of spaces counts as empty.
				String num=etNum.getText().toString().trim();
				String advise=etAdvise.getText().toString().trim();
				if (num!=null&&!num.equals("")) {
					// The contact field is validated by matchesFormat with mode 2, and a failure is
					// reported as a malformed phone number.
					if (ToolUtil.matchesFormat(num, 2)) {
						if(advise!=null&&!advise.equals("")){
							DialogUtil.showProgressDialog(FeedbackActivity.this, true, "正在玩命加载中，请稍后");
							RequestGet(
									"FeedbackActivity",
									Const.feedback(num, advise));
						}else {
							Toast.makeText(FeedbackActivity.this, "请填写意见", Toast.LENGTH_SHORT).show();
						}						
					}else {
						Toast.makeText(FeedbackActivity.this, "手机号码不规范", Toast.LENGTH_SHORT).show();
					}					
				}else {
					Toast.makeText(FeedbackActivity.this, "请填写联系方式", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	protected void result(String result) {
		DialogUtil.dismissDialog(FeedbackActivity.this);
		// An empty or null reply shows a no-data toast and keeps the screen open so the user can
		// resubmit.
		if (result == null || result.isEmpty()) {
			Toast.makeText(FeedbackActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// optInt returns 0 when "mark" is missing, so a reply without it is reported as a
			// failure.
			int mark = jsonObject.optInt("mark");
			if (mark == 1) {
				Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
				FeedbackActivity.this.finish();
			}else {
				Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON shows no toast; the dialog is already closed and the
			// screen stays open.
			e.printStackTrace();
		}

	}

}
