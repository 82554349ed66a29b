/*
 * Lets the signed-in user post a text reply to a forum post. initData takes the post id from the
 * intent, using 0 if it is absent, and the user id from shared preferences. The send button checks
 * the text and issues a GET request through HttpXUtils. The activity implements XUtilsCallBack,
 * and its success method shows a toast and closes the screen.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;

public class ReplyMessageActivity extends Activity implements View.OnClickListener, XUtilsCallBack {
	private long postsId;// 回复的帖子的id
	private EditText mEdtReply;// 回复内容
	private long uid;// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replymessage);
		initData();
		this.initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		postsId = this.getIntent().getLongExtra("postsId", 0);
		uid = SharedPreferencesUtils.getUserId(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 返回键
		ImageView mBtnBack = (ImageView) this.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		// 回复标题
		TextView mTxtTitle = (TextView) this.findViewById(R.id.txt_title);
		mTxtTitle.setText(this.getResources().getString(R.string.bbs_replymessage_title));
		// 发送按钮
		TextView mTxtReply = (TextView) this.findViewById(R.id.txt_right);
		mTxtReply.setOnClickListener(this);
		mTxtReply.setText(this.getResources().getString(R.string.bbs_replymessage_send));
		mTxtReply.setVisibility(View.VISIBLE);
		// 回复内容
		mEdtReply = (EditText) this.findViewById(R.id.replymessage_ceton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_right:
			// Text that is empty after trimming is rejected before any request is made.
			if (mEdtReply.getText().toString().trim().equals("")) {
				ToolUtil.showToast(this, "请输入回复内容");
			} else {
				reply();
			}
			break;
		}
	}

	/**
	 * 发送回复内容
	 */
	private void reply() {
		// Only the reply text is percent-encoded, so characters such as & or spaces stay inside
		// replyContext; for example "a&b" is sent as "a%26b".
		String url = Const.REPLY_POST + "?postsId=" + postsId + "&uid=" + uid + "&replyContext=" + Uri.encode(mEdtReply.getText()
				.toString().trim());
		Log.i("---", "---" + url);
		// The tag 100 is passed along, but success ignores it and treats any response as a posted
		// reply.
		HttpXUtils.get(url, this, this, 100);
	}

	@Override
	public void loading() {
	}

	/**
	 * On failure nothing happens, so the typed text stays in place for another try.
	 */
	@Override
	public void fail(String response) {
	}

	@Override
	public void success(String response, int tag) {
		ToolUtil.showToast(this, "回复成功");
		this.finish();
	}
}
