/*
 * Shows a form for a verification message, with back and send buttons. The "uid" extra is read
 * only to print a line when it is present.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvavio.ylb.R;

public class AddFiendActivity extends Activity implements OnClickListener {

	private ImageButton back;
	private EditText centon;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_addfriend);
		initView();
		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		if (uid != null) {
			System.out.println("--获取成功add");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_back:
			this.finish();
			break;
		case R.id.verify_send:
			centon.getText();
			break;

		default:
			break;
		}

	}

	private void initView() {
		centon = (EditText) findViewById(R.id.verify_verifycenton);
		back = (ImageButton) findViewById(R.id.verify_back);
		send = (Button) findViewById(R.id.verify_send);
		// Both buttons route to onClick(), where verify_back closes the screen.
		back.setOnClickListener(this);
		send.setOnClickListener(this);

	}
}
