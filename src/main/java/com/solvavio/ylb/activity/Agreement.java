/*
 * Shows the service terms from a bundled asset page in a WebView, with a back control in the title
 * bar. It gets the portrait lock from BaseActivity but makes no requests, so its result is never
 * called.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvavio.ylb.R;

public class Agreement extends BaseActivity implements View.OnClickListener{
	private TextView left,middle;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		left=(TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);
		middle=(TextView) findViewById(R.id.tv_title_middle);
		middle.setText("服务条款");
		webView=(WebView) findViewById(R.id.wb_agree);
		webView.loadUrl("file:///android_asset/xy8.html");
	}


	/**
	 * Required by BaseActivity and left empty.
	 */
	@Override
	protected void result(String result) {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;

		default:
			break;
		}
	}

}
