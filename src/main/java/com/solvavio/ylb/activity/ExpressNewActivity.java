/*
 * Lists the user's parcels in two lists, waiting and signed, and lets the user request a pickup
 * for sending. onCreate builds a single Volley request to Const.EXPRESS plus the stored phone
 * number. request() queues it, called from onResume and from the receiver for action "chris1".
 * parseExpressJSon then refills the lists "values" and "values1" behind two adapters. The send
 * button opens a dialog to confirm the phone number and address, and sendExpress sends them
 * through RequestGet. A reply with mark 1 in result queues the list request again.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ExpressAdapterNew;
import com.solvavio.ylb.bean.ExpressNew;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.Utility;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExpressNewActivity.java : 快递主页面
 */
public class ExpressNewActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ExpressNewActivity";
	private TextView myTextView1;
	private TextView myTextView2;
	/**
	 * Read from preferences in initView and sent with every pickup request.
	 */
	private long estateId;// 小区id
	private RequestQueue mRequestQueue;
	private long userId;// 用户id
	private Intent intent;// 意图
	private TextView tvRatesDetails;// 费率明细

	private ExpressAdapterNew mAdapterNew1;
	private ExpressAdapterNew mAdapterNew2;

	private ListView myListView1;
	private ListView myListView2;

	/**
	 * Shared with mAdapterNew1, and signedList likewise with mAdapterNew2. Both are cleared and
	 * refilled in place, never replaced, so the adapters always see the current items.
	 */
	private List<ExpressNew> waitingList;
	private List<ExpressNew> signedList;

	/**
	 * Never null after initView: a missing stored address becomes the empty string.
	 */
	private String addr;// 地址
	private JsonObjectRequest jsonObjectRequest;
	private JsonObjectRequest sendRequest;
	private AsyncHttpClient client;

	private int marks;

	private TextView left;
	private TextView middle;
	private TextView stateView;

	private Boolean flag;

	private ImageView ivSendExpress;// 发件按钮
	private ScrollView scrollView;

	private TextView tvAdress;// 地址
	/**
	 * The dialog most recently built by showDialog. It is dismissed by its cancel button, the
	 * address link, the OK button and result.
	 */
	private AlertDialog dialog;
	private Myrecver myrecver;
	/**
	 * Loaded in initView and used both in the list URL and as the dialog's prefilled number. The
	 * OK button overwrites it with the typed number, but the list URL built in onCreate keeps the
	 * first value.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_new);
		myrecver = new Myrecver();
		client = new AsyncHttpClient();
		IntentFilter filter = new IntentFilter();
		// Myrecver queues the list request again on each "chris1" broadcast; onDestroy unregisters
		// it.
		filter.addAction("chris1");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(myrecver, filter);
		initView();
		addListener();
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
		// The URL is fixed here from the phoneNum loaded by initView, so every later reload reuses
		// it.
		Log.i("--快递URL=", Const.EXPRESS + phoneNum);
		//获取服务器数据
		jsonObjectRequest = new JsonObjectRequest(Const.EXPRESS
				+ phoneNum, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DialogUtil.dismissDialog(ExpressNewActivity.this);
						Log.i("--快递", response.toString());
						parseExpressJSon(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.dismissDialog(ExpressNewActivity.this);
						Toast.makeText(ExpressNewActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();

					}

				});

	}

	/******************** 快递业务功能 **************************/

	private void request() {
		if (ToolUtil.isNetworkConnected(this)) {
			// Re-adds the same prebuilt request object each time. With no connection only a toast
			// is shown.
			mRequestQueue.add(jsonObjectRequest);
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		intent = new Intent();
		marks = getIntent().getIntExtra("mark", 0);
		mRequestQueue = Volley.newRequestQueue(this);
		addr = SharedPreferencesUtils.getUserAddress(this);
		if (addr == null) {
			addr = "";
		}

		phoneNum = SharedPreferencesUtils.getUserPhone(this);

		flag = getIntent().getBooleanExtra("flag", false);

		
		estateId = SharedPreferencesUtils.getEstateId(this);
		userId = SharedPreferencesUtils.getUserId(this);
		waitingList = new ArrayList<ExpressNew>();
		signedList = new ArrayList<ExpressNew>();
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("包裹");

		ivSendExpress = (ImageView) findViewById(R.id.iv_express_new);
		tvRatesDetails = (TextView) findViewById(R.id.tv_express_new_rates_detail);

		scrollView = (ScrollView) findViewById(R.id.scroll_express);
		scrollView.smoothScrollBy(0, 0);

		myListView1 = (ListView) findViewById(R.id.lv_express_new_1);
		myListView2 = (ListView) findViewById(R.id.lv_express_new_2);
		myTextView1 = (TextView) findViewById(R.id.tv_express_new_1);
		myTextView2 = (TextView) findViewById(R.id.tv_express_new_2);
		// 为listview设置adapter
		mAdapterNew1 = new ExpressAdapterNew(ExpressNewActivity.this,
				waitingList, phoneNum, 1);
		mAdapterNew2 = new ExpressAdapterNew(ExpressNewActivity.this,
				signedList, phoneNum, 2);
		// Only the first list reacts to taps; the handler just keeps the tapped row's state view
		// in stateView.
		myListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				stateView = (TextView) view.findViewById(R.id.tv_item_express_new_state);
				
				}
		});
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		left.setOnClickListener(this);
		ivSendExpress.setOnClickListener(this);
		tvRatesDetails.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This handler also receives the dialog's cancel and rates-detail views, which showDialog
		// wires to this.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.iv_express_new:// 发件按钮
				showDialog();
				break;
			case R.id.tv_express_new_rates_detail:
				intent.setClass(this, ExpressRatesDetail.class);
				startActivity(intent);
				break;
			case R.id.tv_pop_send_express_detail:
				intent.setClass(this, ExpressRatesDetail.class);
				startActivity(intent);
				break;
			case R.id.tv_pop_send_express_cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	private void showDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The focus flags are cleared after show() so the number EditText in the dialog can take
		// input and the keyboard opens.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = dialog.getWindow();
		// 设置布局
		window.setContentView(R.layout.pop_send_express_new);
		TextView tvCancel = (TextView) window
						.findViewById(R.id.tv_pop_send_express_cancel);//取消
		TextView tvOk = (TextView) window
						.findViewById(R.id.tv_pop_send_express_ok);
		TextView view = (TextView) window.findViewById(R.id.tv_pop_send_express_num);
		TextView tvAdress = (TextView) window.findViewById(R.id.tv_pop_send_express_address);

		// With no stored address a fixed hint text is shown. Otherwise the text is read again from
		// preferences rather than from addr.
		if (addr == null || addr.equals("")) {
			tvAdress.setText("· 十分钟后友邻来帮您");
		} else {
			tvAdress.setText(SharedPreferencesUtils.getUserAddress(this));
		}
		// 修改地址
		tvAdress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the address editor with tag 7 and closes this dialog, so the new address
				// shows the next time the dialog is built.
				Intent intent = new Intent();
				intent.setClass(ExpressNewActivity.this,
						ChangeMesaageActivity.class);
				intent.putExtra("tag", 7);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		final EditText etNum = (EditText)window.findViewById(R.id.et_pop_send_express_num);//手机号码
		etNum.setFocusable(true);
		final TextView tvChangeNum = (TextView)window.findViewById(R.id.tv_pop_send_express_change);//本机
		final TextView tvPopDetail = (TextView)window.findViewById(R.id.tv_pop_send_express_detail);//查看
		final LinearLayout llPop = (LinearLayout)window.findViewById(R.id.ll_pop_send_express_new);
		
		// Prefilled with the stored number, with the cursor placed at its end.
		etNum.setText(phoneNum);
		etNum.setSelection(phoneNum.length());
		tvCancel.setOnClickListener(this);
		tvPopDetail.setOnClickListener(this);
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The typed number replaces phoneNum, so sendExpress sends it. Only a number
				// accepted by matchesFormat with type 2 opens the progress dialog and sends.
				phoneNum = etNum.getText().toString();
				if (phoneNum == null || phoneNum.equals("")) {
					Toast.makeText(ExpressNewActivity.this, "请填写联系方式", Toast.LENGTH_SHORT).show();
				}else {
					if (ToolUtil.matchesFormat(phoneNum, 2)) {
						DialogUtil.showProgressDialog(ExpressNewActivity.this, true, "正在玩命加载中，请稍后");
						sendExpress();
						dialog.dismiss();
					}else {
						Toast.makeText(ExpressNewActivity.this, "手机号码不规范", Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
		});
		tvChangeNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reveals the number field and hides the layout around the default-number option
				// so another number can be typed.
				etNum.setVisibility(View.VISIBLE);
				llPop.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 发件操作
	 */
	private void sendExpress() {
		if (ToolUtil.isNetworkConnected(this)) {
			// phoneNum, addr, userId and estateId are read at this moment; the reply is handled in
			// result.
			RequestGet("ExpressNewActivity",Const.sendExpress(phoneNum, addr, userId, estateId));
			Log.e("expressdev",Const.sendExpress(phoneNum, addr, userId, estateId));
		}else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	protected void result(String result) {
		System.out.println("------"+result);
		DialogUtil.dismissDialog(ExpressNewActivity.this);
		if (result != null && !result.isEmpty()) {
			try {
				JSONObject object = new JSONObject(result);
				int mark = object.optInt("mark");
				String msg = object.optString("values");
				// On success the parcel list is fetched again so the new send shows up; either way
				// the server's "values" text is shown as the message.
				if (mark == 1 ) {//寄件成功

					request();
				
					Toast.makeText(ExpressNewActivity.this, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExpressNewActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			
			Toast.makeText(this, "寄件失败", Toast.LENGTH_SHORT).show();
			}
		// Runs after every reply, including empty or unparsable ones.
		dialog.dismiss();
		}

	private void parseExpressJSon(JSONObject response) {
		// The response is parsed again from its string form. Any mark other than 1 leaves both
		// lists and their views unchanged.
		if (response.toString() != null && !response.toString().equals("")) {
			try {
				JSONObject object = new JSONObject(response.toString());
				int mark = object.optInt("mark");
				if (mark == 1) {
					// 清空数据
					waitingList.clear();
					signedList.clear();
					DialogUtil.dismissDialog(ExpressNewActivity.this);
						
							// 解析新数据
							if (object.has("values")) {
								JSONArray jsonArrayNew = object.getJSONArray("values");
								// An empty array swaps the list for the empty-state text. Without
								// a "values" key the visibility is left as it was, while the
								// cleared list is still bound below.
								if (jsonArrayNew != null && jsonArrayNew.length() > 0) {
									myTextView1.setVisibility(View.GONE);
									myListView1.setVisibility(View.VISIBLE);
							       for (int i = 0; i < jsonArrayNew.length(); i++) {
									JSONObject object2 = jsonArrayNew.getJSONObject(i);
									ExpressNew expressNew = new ExpressNew();
									expressNew.setId(object2.optLong("id"));
									expressNew.setExpressName(object2.optString("kdName"));
									expressNew.setRecPhone(object2.optString("phone"));
									expressNew.setNum(object2.optString("code"));
									// ExpressDetails reads this as its state: 0 shows signed and 1
									// offers confirm receipt.
									expressNew.setState(object2.optInt("status"));
									expressNew.setPosition(object2.optString("position"));
									expressNew.setRecName(object2.optString("name"));
									
									String time = object2.optString("ctime");
									
									// A "ctime" starting with a yyyy-MM-dd date, for example
									// "2015-03-08 10:00", becomes 2015年03月08日; a shorter one is
									// shown as it came.
									String cTime = time;
									if (time.length() >= 10) {
										String years = time.substring(0,4);
										String month = time.substring(5,7);
										String days = time.substring(8,10);
										
										//自己拼接超吊炸的时间 =。=
										cTime = years+"年"+month+"月"+days+"日";
									}
									expressNew.setTime(cTime);
									waitingList.add(expressNew);
									for (int j = 0; j < waitingList.size(); j++) {
										System.out.println("-------"+waitingList.get(j).getNum());
										System.out.println("-------"+waitingList.get(j).getPosition());
										System.out.println("-------"+waitingList.get(j).getId());
									}
									}
								}else {
									myTextView1.setVisibility(View.VISIBLE);
									myListView1.setVisibility(View.GONE);
								}
							}
							// The height helper runs after the rows are filled, so it measures the
							// new content.
							myListView1.setAdapter(mAdapterNew1);
							Utility.setListViewHeightBasedOnChildren(myListView1);
							mAdapterNew1.notifyDataSetChanged();				
							// 解析老数据
							if (object.has("values1")) {
								JSONArray jsonArrayOld = object.getJSONArray("values1");
								if (jsonArrayOld != null && jsonArrayOld.length() > 0) {
									myTextView2.setVisibility(View.GONE);
									myListView2.setVisibility(View.VISIBLE);
							       // Signed items get no position, unlike waiting ones.
							       for (int i = 0; i < jsonArrayOld.length(); i++) {
									JSONObject object2 = jsonArrayOld.getJSONObject(i);
									ExpressNew expressNew = new ExpressNew();
									expressNew.setId(object2.optLong("id"));
									expressNew.setExpressName(object2.optString("kdName"));
									expressNew.setRecPhone(object2.optString("phone"));
									expressNew.setNum(object2.optString("code"));
									String time = object2.optString("ctime");
									// Same reformatting as for waiting items; a value under 10
									// characters is kept as received.
									if (time.length() >= 10) {
										String years = time.substring(0,4);
										String month = time.substring(5,7);
										String days = time.substring(8,10);
										time = years+"年"+month+"月"+days+"日";
									}
									expressNew.setTime(time);
									expressNew.setRecName(object2.optString("name"));	
									expressNew.setState(object2.optInt("status"));
									signedList.add(expressNew);
									}
								}else {
									myTextView2.setVisibility(View.VISIBLE);
									myListView2.setVisibility(View.GONE);
								}
							}    
							myListView2.setAdapter(mAdapterNew2);
							Utility.setListViewHeightBasedOnChildren(myListView2);
							mAdapterNew2.notifyDataSetChanged();
						}
					
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued Volley requests whose tag is this activity.
		mRequestQueue.cancelAll(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the address text only when that view exists and a non-empty address is stored.
		if (tvAdress != null && !SharedPreferencesUtils.getUserAddress(this).equals("")) {
			tvAdress.setText(SharedPreferencesUtils.getUserAddress(this));
		}
		Log.i("-----","--onResume");
		// Every resume, including the first one after onCreate, reloads both lists and scrolls
		// back to the top.
		request();
		scrollView.smoothScrollTo(0, 0);

	}

	/**
	 * EditText获取焦点并显示软键盘
	 */  
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show the keyboard for v even if the user did not
		// request it.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(myrecver);
		super.onDestroy();
	}
	
	class Myrecver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chris1".equals(action))
			{
				request();
			}
		}
		
	}
	
}
