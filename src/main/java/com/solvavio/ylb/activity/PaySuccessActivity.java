/*
 * Shows the paid amount after a payment and returns the user to MainActivity in a fresh task from
 * each exit: the finish button, the back image and the hardware back key. The amount comes from
 * the "price" extra when it is non-empty, otherwise from "result", and is rounded to two decimals
 * for display. When a "counts" extra is present, it is shown together with the original amount
 * from "result".
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PaySuccessActivity";
	private ImageView back;
	private ImageView search;
	private Button finish;
	private TextView price;
	private Intent intent;
	private TextView mTxtTitle;
	private Button mBtnGoHome;
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initViews();
	}

	@Override
	protected void result(String result) {

	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.pay_success));
		search = (ImageView) findViewById(R.id.image_search);
		search.setVisibility(View.GONE);
		finish = (Button) findViewById(R.id.pay_success_finish);
		finish.setOnClickListener(this);
		price = (TextView) findViewById(R.id.pay_success_price);
		Intent intent = this.getIntent();
		String result = intent.getStringExtra("result");
		String discountedPrice = intent.getStringExtra("price");
		String counts = intent.getStringExtra("counts");
		// A point as the decimal mark in any locale, as the amount is parsed back
		df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		if(discountedPrice != null && !(discountedPrice.equals(""))){
			// Parses, formats to two decimals, then parses again, so trailing zeros drop: "12.5"
			// becomes "12.50" and is shown as "12.5", while "7" is shown as "7.0".
			price.setText(""+Double.parseDouble(df.format(Double.parseDouble(discountedPrice))));
		}else {
			// Falls back to the "result" amount when "price" is missing or empty, and rounds it
			// the same way.
			price.setText(""+Double.parseDouble(df.format(Double.parseDouble(result))));
		}
		if(counts != null && !(counts.equals(""))){
			TextView toset = (TextView) findViewById(R.id.pay_success_toast);
			// Puts the counts text before the original amount taken from "result".
			toset.setText(counts+"(原价:"+result+"元)");
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_success_finish:
			intent = new Intent(this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity
			// starts, so going back from there does not return to this or earlier screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		// The back image takes the same route home as the finish button.
		case R.id.btn_back:
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only a key-down of the back key is redirected home; every other key goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
