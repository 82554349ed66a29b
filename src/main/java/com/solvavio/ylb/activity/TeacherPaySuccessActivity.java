/*
 * Shows the payment-success screen. initView binds the title bar and the order summary text views,
 * and addListener wires three buttons: back finishes, the ticket button shows a toast, and the
 * home button opens MainActivity and closes this screen.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;

/**
 * 老师，支付成功
 * 
 *
 */
public class TeacherPaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView left, middle;
	private TextView organizationName, youLinTicket, orderCode,
	orderMoney, orderDate, checkTicket, backHome ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_pay_success);
		// initView must come first, because addListener sets listeners on the views it looks up.
		initView() ;
		addListener() ;
	}
	private void addListener() {
		left.setOnClickListener(this);
		checkTicket.setOnClickListener(this);
		backHome.setOnClickListener(this);
	}
	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("支付成功");
		organizationName = (TextView) findViewById(R.id.tv_teacher_pay_name) ;
		youLinTicket = (TextView) findViewById(R.id.tv_teacher_pay_ticket) ;
		orderCode = (TextView) findViewById(R.id.tv_teacher_pay_order_code) ;
		orderMoney= (TextView) findViewById(R.id.tv_teacher_pay_order_money) ;
		orderDate= (TextView) findViewById(R.id.tv_teacher_pay_order_date) ;
		checkTicket= (TextView) findViewById(R.id.tv_teacher_pay_check) ;
		backHome= (TextView) findViewById(R.id.tv_teacher_pay_back_home) ;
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
		case R.id.tv_teacher_pay_check:
			Toast.makeText(TeacherPaySuccessActivity.this, "查看友邻券" , Toast.LENGTH_SHORT).show() ;
			break;
		case R.id.tv_teacher_pay_back_home:
			//跳转回主页
			Intent intent = new Intent() ;
			intent.setClass(this, MainActivity.class) ;
			startActivity(intent) ;
			// Finishing after the jump means pressing back from the main screen does not land on
			// this success screen again.
			finish() ;
			break;
		}
		
	}

}
