/*
 * Shows the system message list through a SystemMsgAdapter built from this activity alone, under a
 * title bar with a back button and a clear button. The clear button only shows a toast; the list
 * contents are not changed here.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.SystemMsgAdapter;

/**
 * 系统消息界面
 * 
 */
public class SystemMsgActivity extends BaseActivity implements View.OnClickListener {

	private TextView left;
	private TextView middle;
	private TextView right;
	private SystemMsgAdapter msgAdapter;
	private ListView lv;
	private Boolean isRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg);

		
		initView();

	}

	private void initView() {

		// No data is passed in here; the list shows whatever SystemMsgAdapter supplies from the
		// context alone.
		msgAdapter = new SystemMsgAdapter(this);

		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("系统消息");
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText("清空");
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		
		lv = (ListView) findViewById(R.id.lv_sys_msg);
		lv.setAdapter(msgAdapter);
		// notifyDataSetChanged right after setAdapter only asks the list to redraw from the
		// adapter's current contents.
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// The clear action shows a toast and leaves both the adapter and the list as they are.
			Toast.makeText(SystemMsgActivity.this, "清空", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
