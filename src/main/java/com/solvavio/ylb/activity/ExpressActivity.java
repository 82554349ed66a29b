/*
 * Shows a grid of courier names and opens the send screen for the one tapped. onCreate runs
 * initView, which creates the empty list, then getData, which fills it and builds the adapter, and
 * only then sets the adapter on the grid. Tapping an item passes its name to SendExpressActivity,
 * and the title bar's right text opens ExpressCheckActivity.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ExpressAdapter;
import com.solvavio.ylb.bean.Express;
import com.solvavio.ylb.util.ContinuousClick;

import java.util.ArrayList;

/**
 * 常用快递类
 *
 */
public class ExpressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView gv;
	private TextView left, middle, right;
	// 存储 常用快递名
	private ArrayList<Express> eArrayList;
	// 适配器
	ExpressAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		// 初始化view
		initView();
		// 添加监听器
		addListener();

		// 获取数据 icon 和  name
		getData();
		// 设置adapter
		gv.setAdapter(mAdapter);
	}

	/*
	 * 获取数据 icon 和  name
	 */
	private void getData() {
		int []intI=new int[]{
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				};
		String[] name = new String[]{
				"申通快递",
				"圆通快递",
				"中通快递",
				"韵达快递",
				"圆通快递",
				"中通快递",
				"韵达快递",
				"圆通快递",
				"中通快递",
				"韵达快递",
				"圆通快递",
				"中通快递",
				"韵达快递",
				"圆通快递"};
		
		// Adds 14 entries in name order, each with the smalllogo icon, so a grid position indexes
		// the same entry in eArrayList.
		for (int i = 0; i < name.length; i++) {
			Express e = new Express();
			e.setIcon(R.drawable.smalllogo);
			e.setName(name[i]);
			eArrayList.add(e);
		}
		mAdapter = new ExpressAdapter(this, eArrayList);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("常用快递");
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText("查询");
		gv = (GridView) findViewById(R.id.gv_express);
		eArrayList = new ArrayList<Express>();			

	}



	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		// Taps that ContinuousClick judges too soon after the last one are ignored.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.tv_title_right:
				Intent intent = new Intent(this,ExpressCheckActivity.class);
				startActivity(intent);
				break;
			}
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(this, "您点击了" + position, Toast.LENGTH_SHORT).show();
		// The position maps straight into eArrayList because the adapter was built from that list.
		Express express = eArrayList.get(position);
		Intent intent = new Intent(this, SendExpressActivity.class);
		intent.putExtra("name", express.getName());
		startActivity(intent);
	}
}
