/*
 * Lets the user pick a courier from a drop-down, enter a tracking number and see a list of
 * logistics entries. initView fills the info list from getInfos and shows the first name from
 * ExpressUtil.getList. Tapping the courier row opens a popup list, and the choice there replaces
 * the shown name. The check button maps the shown name to a code with ExpressUtil.getExpress and
 * shows that code when a number was entered. A result for request code 100 writes its "result"
 * string into the number field.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ExpressCheckAdapter;
import com.solvavio.ylb.adapter.ExpressCheckInfoAdapter;
import com.solvavio.ylb.bean.LogisticsInfo;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.ExpressUtil;

import java.util.ArrayList;

public class ExpressCheckActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lv, lv_info;
	private LinearLayout ll;
	private ExpressCheckInfoAdapter infoAdapter;
	private TextView left, middle, tvSpin;
	private EditText etExpNum;
	private ImageView scan;
	private Intent intent;
	private PopupWindow pw;
	private Button btn;
	/**
	 * Index of the last courier picked in the popup, used to scroll back to it when the popup
	 * reopens. It starts at 0, matching the default name.
	 */
	int clickPsition = 0;
	private ArrayList<String> list;
	private ArrayList<LogisticsInfo> logisticsInfos;
	private String expName;
	private String expCode;
	private String expNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_check);
		// 初始化view
		initView();
		// 添加监听
		addListener();
	}

	// 初始化view
	private void initView() {
		intent = new Intent();
		ll = (LinearLayout) findViewById(R.id.ll_express_check);
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("查询快递");
		etExpNum = (EditText) findViewById(R.id.iv_express_check_num);
		btn = (Button) findViewById(R.id.bt_express_check);
		tvSpin = (TextView) findViewById(R.id.exp_name);
		scan = (ImageView) findViewById(R.id.iv_express_check_scan);
		lv_info = (ListView) findViewById(R.id.lv_express_check_info);
		//假数据
		logisticsInfos = getInfos();
		infoAdapter = new ExpressCheckInfoAdapter(this, logisticsInfos);

		lv_info.setAdapter(infoAdapter);
		infoAdapter.notifyDataSetChanged();
		// 为spinner额外设置一个默认的文字
		list = ExpressUtil.getList();
		// list.get(0) needs ExpressUtil.getList to return at least one name.
		tvSpin.setText(list.get(0));
	}

	private ArrayList<LogisticsInfo> getInfos() {
		ArrayList<LogisticsInfo> list = new ArrayList<LogisticsInfo>();
		// Builds 15 entries with i from 0 to 14, each text ending in i; for i = 3 the time is
		// "3:00:00".
		for (int i = 0; i < 15; i++) {
			LogisticsInfo logisticsInfo = new LogisticsInfo();
			logisticsInfo.setDate("2015-06-" + i);
			logisticsInfo.setTime(i + ":00:00");
			logisticsInfo.setInfo("快递已到达凤城"+i+"路");
			list.add(logisticsInfo);
		}
		return list;
	}

	// 添加监听
	private void addListener() {
		btn.setOnClickListener(this);
		left.setOnClickListener(this);
		ll.setOnClickListener(this);
		scan.setOnClickListener(this);
		// 物流信息
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(ExpressCheckActivity.this, "您点击了" + position,
						Toast.LENGTH_SHORT).show();

			}

		});

	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		// Taps that ContinuousClick judges too soon after the last one are dropped.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.ll_express_check: 
				getMenu();
				break;
			case R.id.bt_express_check: // 快递单号
				expName = tvSpin.getText().toString();
				expCode = ExpressUtil.getExpress(expName);
				// trim makes a number made only of spaces count as empty.
				expNum = etExpNum.getText().toString().trim();
				if (expNum != null && !expNum.equals("")) {
					// The toast shows the courier code looked up from the shown name, not tracking
					// results.
					Toast.makeText(this, expCode, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this, "请输入快递单号", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Without a data intent, the number field is left as it was.
			if (data != null) {
				Bundle bundle = data.getExtras();
				etExpNum.setText(bundle.getString("result"));
			}
			break;
		}
	}

	/** 获取下拉菜单 */
	private void getMenu() {
		View view = getLayoutInflater().inflate(R.layout.pop_express_check, null);
		//宽为ll的宽度，高为300像素                  //true表示获得焦点
		pw=new PopupWindow(view, ll.getWidth(), 300,true);
		//必须指定以下背景颜色，才有可能关闭
		pw.setBackgroundDrawable(getResources().getDrawable(R.color.check_express_pop_bg));
		//指定以下这个才能获得焦点
		pw.setFocusable(true);
		pw.showAsDropDown(ll);
		
		lv = (ListView) view.findViewById(R.id.lv_pop);
		lv.setAdapter(new ExpressCheckAdapter(this, list));
		// Scrolls to the row picked last time.
		lv.setSelection(clickPsition);
		// 下拉菜单listview的点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tvSpin.setText(list.get(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				// The popup is dismissed after each pick, so getMenu inflates a new view and list
				// on the next open.
				pw.dismiss();
			}
		});
	}

}
