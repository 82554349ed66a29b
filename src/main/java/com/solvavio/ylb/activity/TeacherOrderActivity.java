/*
 * Builds a course order for a teacher from the price, teacher name and course name passed in the
 * launching intent. The user steps the session count up or down, and a running total moves by one
 * session's cost each step. Two checkboxes act as mutually exclusive payment choices:
 * onCheckedChanged keeps the alipayIsCheck and cashIsCheck flags in step, and the pay button reads
 * them before opening TeacherPaySuccessActivity. initView must run before addListener, because the
 * listeners attach to the views it looks up.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.widget.CircularImage;

/**
 * 老师下单
 * 
 */
public class TeacherOrderActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView left, middle;
	private CheckBox cbAlipay, cbCash;
	private TextView tvName, tvNum, tvAddress, tvTeacherName, tvTeacherCourse,
			tvTeacherCost, tvPay, tvTime, tvMoney;
	private CircularImage ivImg;
	private ImageView ivAdd, ivReduce;
	private EditText etRemarks ;
	private boolean alipayIsCheck = false;
	private boolean cashIsCheck = false;
	private float cost;    //单次课的费用
	private float totalMoney ;//总费用
	/**
	 * Number of sessions ordered; it starts at 1, and the reduce button is hidden whenever it
	 * drops below 2, so it never reaches 0.
	 */
	private int time = 1;
	private RelativeLayout rl;

	/**
	 * Reused for every jump to the success screen; no extras are put on it, so the order details
	 * are not passed along.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_order);
		initView();
		addListener();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("确认订单");

		// Falls back to 8.0 when the intent has no "cost" float extra; the total starts equal to
		// one session's cost because time starts at 1.
		cost = getIntent().getFloatExtra("cost", 8.0f);//老师的课程价格，bundle传入
		totalMoney = cost;
		
		rl = (RelativeLayout) findViewById(R.id.rl_teacher_order);
		tvName = (TextView) findViewById(R.id.tv_teacher_order_name);
		tvNum = (TextView) findViewById(R.id.tv_teacher_order_num);
		tvAddress = (TextView) findViewById(R.id.tv_teacher_order_address);
		ivImg = (CircularImage) findViewById(R.id.iv_teacher_order_head);
		tvTeacherName = (TextView) findViewById(R.id.tv_teacher_order_name2);
		tvTeacherName.setText(getIntent().getStringExtra("name"));//老师的名字，bundle传入

		tvTeacherCourse = (TextView) findViewById(R.id.tv_teacher_order_course);
		tvTeacherCourse.setText(getIntent().getStringExtra("course") );//课程名，bundle传入

		tvTeacherCost = (TextView) findViewById(R.id.tv_teacher_order_cost);
		tvTeacherCost.setText(cost + "");
		ivReduce = (ImageView) findViewById(R.id.iv_teacher_order_reduce);
		// Hidden at start because time is 1; the add handler shows it again.
		ivReduce.setVisibility(View.INVISIBLE);
		tvTime = (TextView) findViewById(R.id.tv_teacher_order_time);
		tvTime.setText(time+"");
		ivAdd = (ImageView) findViewById(R.id.iv_teacher_order_add);
		etRemarks = (EditText) findViewById(R.id.et_teacher_order_remarks);
		cbAlipay = (CheckBox) findViewById(R.id.cb_teacher_order_alipay);
		cbCash = (CheckBox) findViewById(R.id.cb_teacher_order_cash);
		tvMoney = (TextView) findViewById(R.id.tv_teacher_order_costbtn);
		tvMoney.setText(totalMoney + "");
		tvPay = (TextView) findViewById(R.id.tv_teacher_order_paybtn);
	}

	private void addListener() {
		left.setOnClickListener(this);
		rl.setOnClickListener(this);
		ivReduce.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		cbAlipay.setOnCheckedChangeListener(this);
		cbCash.setOnCheckedChangeListener(this);
		tvPay.setOnClickListener(this);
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
		case R.id.rl_teacher_order:
			// Taps that ContinuousClick.isFastDoubleClick reports as too quick are ignored, so a
			// burst of taps gives one toast.
			if(!ContinuousClick.isFastDoubleClick()){
				Toast.makeText(TeacherOrderActivity.this, "收货信息", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		case R.id.iv_teacher_order_reduce:
			// Only reachable while the reduce button is visible, so time is at least 2 here and
			// stays at least 1 afterwards. The total is adjusted by adding and subtracting instead
			// of being recomputed: with cost 8.0, two adds give 24.0 and one reduce brings it back
			// to 16.0.
			time--;
			tvTime.setText(time+"");
			totalMoney -= cost;
			tvMoney.setText(totalMoney + "");
			// Hides the button as soon as the count is back to one session.
			if (time < 2) {
				ivReduce.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.iv_teacher_order_add:
			ivReduce.setVisibility(View.VISIBLE);
			time++;
			tvTime.setText(time+"");
			totalMoney += cost;
			tvMoney.setText(totalMoney + "");
			break;

		case R.id.tv_teacher_order_paybtn:
            if(!ContinuousClick.isFastDoubleClick()){
				// Neither flag set means no box is checked, either at start or after the user
				// unchecked the selected one.
				if (!alipayIsCheck && !cashIsCheck) {
					Toast.makeText(TeacherOrderActivity.this, "请选择支付方式",
							Toast.LENGTH_SHORT).show();
				} else {
					// Both branches open the same screen and differ only in the toast text.
					if (alipayIsCheck) {
						Toast.makeText(TeacherOrderActivity.this, "您已选择**支付宝**支付",
								Toast.LENGTH_SHORT).show();
						intent.setClass(this, TeacherPaySuccessActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(TeacherOrderActivity.this, "您已选择**现金**支付",
								Toast.LENGTH_SHORT).show();
						intent.setClass(this, TeacherPaySuccessActivity.class);
						startActivity(intent);
					}
				} 
            }
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_teacher_order_alipay:
			if (isChecked) {
				alipayIsCheck = true;
				// Unchecking the other box fires this listener again for that box with isChecked
				// false, which clears its flag, so at most one flag is ever true.
				cbCash.setChecked(false);
			} else {
				alipayIsCheck = false;
			}
			break;
		case R.id.cb_teacher_order_cash:
			if (isChecked) {
				cashIsCheck = true;
				cbAlipay.setChecked(false);
			} else {
				cashIsCheck = false;
			}
			break;

		}
	}

}
