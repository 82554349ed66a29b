/*
 * Shows the details of one coupon record that is passed in through the intent. onCreate reads the
 * record and binds the views. onResume writes the record's state, texts, date and notes into those
 * views each time the screen comes back to the front, so initView must have run first. The back
 * image only closes the screen.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.QuanInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuanCentonActivity extends Activity{
	private ImageView back;// 退出
	private TextView  state,name,number,zhuname,shuoming,note;
	private ImageView img;
	private LinearLayout llmian;
	private QuanInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanxiangqing);
		// The record is cast from a Serializable extra under the key "user". onResume uses it
		// without a null check, so callers must supply it.
		user=(QuanInfo) getIntent().getSerializableExtra("user");
		initView();
	}
	@Override
	protected void onResume() {
		// Only states 0, 1 and 2 change the label and background. State 0 keeps the layout's
		// default image.
		switch (user.getState()) {
		case 0:
			state.setText("未使用");
			llmian.setBackgroundResource(R.drawable.quan_backgroud_true);
			break;
		case 1:
			state.setText("已使用");
			llmian.setBackgroundResource(R.drawable.quan_backgroud_true);
			img.setImageResource(R.drawable.quan_img_true);
			break;
		case 2:
			state.setText("已过期");
			llmian.setBackgroundResource(R.drawable.quan_backgroud_fales);
			img.setImageResource(R.drawable.quan_img_flase);
			break;
		}
		name.setText(user.getDescribe());
		number.setText(user.getNum());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
		// getTimes is read as epoch milliseconds and shown as year.month.day.
		note.setText(sdf.format(new Date(Long.valueOf(user.getTimes()))));
		zhuname.setText(user.getNeighboursname());
		// Both ASCII and full-width semicolons become line breaks, and any CRLF pair is removed;
		// for example "a;b；c" becomes three lines a, b and c.
		String directions = user.getDirection().replaceAll(";", "\n").replaceAll("；", "\n").replaceAll("\r\n", "");
		Log.e("zhangzheng",directions );
		shuoming.setText(directions);
		super.onResume();
	}
	
	private void initView() {
		state = (TextView) findViewById(R.id.xiangqiang_state);
		name = (TextView) findViewById(R.id.xiangqiang_name);
		number = (TextView) findViewById(R.id.xiangqiang_number);

		zhuname = (TextView) findViewById(R.id.xiangqiang_zhuname);
		note = (TextView)findViewById(R.id.xiangqiang_note);

		llmian = (LinearLayout) findViewById(R.id.xiangqiang_lin);
		shuoming = (TextView) findViewById(R.id.xiangqiang_shuoming);
		img = (ImageView) findViewById(R.id.xiangqiang_img);
		back = (ImageView) findViewById(R.id.xiangqiang_left);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
