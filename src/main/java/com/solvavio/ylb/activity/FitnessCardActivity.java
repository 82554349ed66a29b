/*
 * Shows gyms near the user's location and lets the user search gyms by name, open a gym's detail
 * screen, go to the card-opening screen, or activate a card by number in a dialog. onCreate starts
 * a one-shot location request, and when MyLocationListener gets a fix it builds the nearby-gyms
 * URL from longitude and latitude and loads it through getmsg and responseHandler. Name searches
 * go through searchByName with the same coordinates plus shopName, and clearing the search box
 * reloads the nearby list. Both response paths rebuild myFitnessCardBeans and install a new
 * FitnessCardAdapter, and item clicks read the shop id from whichever adapter is current.
 * longitude and latitude stay 0.0 until a location arrives, so any request made before then sends
 * zeros.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.FitnessCardAdapter;
import com.solvavio.ylb.bean.MyFitnessCardBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健身卡
 */
public class FitnessCardActivity extends Activity implements OnClickListener {

	/**
	 * Holds the activity itself and is used as the context for toasts, dialogs and requests.
	 */
	private Context context = FitnessCardActivity.this;
	private ImageView ivBack;
	private ImageView ivSearch;
	private TextView tv_start;
	private EditText etSearch;
	private ListView listView;
	private ImageView ivRight;
	private LinearLayout layout;

	/**
	 * Filled only by MyLocationListener and sent as the x and y query parameters of both list
	 * requests.
	 */
	private double longitude;
	private double latitude;
	private boolean location_flage = false;
	/**
	 * Set from the search box before searchByName runs; responseHandler also writes each item's
	 * shop name here, so after a nearby load it holds the last item's name.
	 */
	private String shopName;
	private long uid;

	private FitnessCardAdapter adapter;
	private AsyncHttpClient client;
	/**
	 * Replaced by a fresh list on every successful response rather than appended to, so each
	 * response fully redefines what is shown.
	 */
	private ArrayList<MyFitnessCardBean> myFitnessCardBeans;
	private TextView tv_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens even though the search box is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_fitness_card);

		// initView must run before addListener, because addListener sets listeners on the views
		// that initView looks up.
		initView();
		addListener();

		// client must exist before getmsg or searchByName can run; both are reached only from
		// listeners or the location callback, which fire after onCreate returns.
		client = new AsyncHttpClient();
		uid = SharedPreferencesUtils.getUserId(this);

		// The field's declared initializer of null runs before onCreate, so this assignment
		// sticks; it must also precede initLocation, which sets options on this client.
		mLocationClient = new LocationClient(getApplicationContext());
		initLocation();
		mLocationClient.registerLocationListener(new MyLocationListener());
		// With the scan span of 0 set in initLocation this yields one result, and the listener
		// stops the client when it arrives.
		mLocationClient.start();
	}

	/**
	 * Opens a progress dialog only when a request is actually sent; responseHandler dismisses it
	 * on both success and failure, and offline nothing is sent.
	 */
	private void getmsg(String url) {
		if (ToolUtil.isNetworkConnected(context)) {
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			client.get(context, url, responseHandler);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by every getmsg call, both the first location-based load and reloads after the search
	 * box is cleared.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			ToolUtil.showToast(context, "服务器异常");
			DialogUtil.dismissDialog(FitnessCardActivity.this);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			String data = new String(responseBody);
			Log.i("++++++++", data);
			DialogUtil.dismissDialog(FitnessCardActivity.this);
			try {
				JSONObject jso = new JSONObject(data);
				// getInt throws when mark is missing, which skips straight to the catch and leaves
				// the list and adapter untouched; any other mark than 1 shows an empty list.
				int mark = jso.getInt("mark");
				myFitnessCardBeans = new ArrayList<MyFitnessCardBean>();
				if (mark == 1) {
					JSONArray arr = jso.optJSONArray("values");
					if (arr != null) {

						// Every item must carry all six keys; one missing key throws, ends the
						// loop and skips the adapter update below, so the screen keeps the
						// previous adapter.
						for (int i = 0; i < arr.length(); i++) {
							MyFitnessCardBean myFitnessCardBean2 = new MyFitnessCardBean();
							myFitnessCardBean2.setAddress(arr.getJSONObject(i).getString("address"));
							shopName = arr.getJSONObject(i).getString("shopName");
							myFitnessCardBean2.setGymName(arr.getJSONObject(i).getString("shopName"));
							myFitnessCardBean2.setDistance(arr.getJSONObject(i).getString("distance"));
							myFitnessCardBean2.setWhether_opening(arr.getJSONObject(i).getString("isOpen"));
							myFitnessCardBean2.setImg(arr.getJSONObject(i).getString("img"));
							myFitnessCardBean2.setId(arr.getJSONObject(i).getInt("id"));
							myFitnessCardBeans.add(myFitnessCardBean2);
						}
						// Shows the result area only when an array came back, even an empty one.
						// The search path hides it when the array has no items and shows it again
						// when a later search finds some.
						layout.setVisibility(View.VISIBLE);
					}
				}
				// A new adapter is built each time instead of updating the old one, so item clicks
				// always resolve against the latest list.
				adapter = new FitnessCardAdapter(context, myFitnessCardBeans);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void initView() {

		ivBack = (ImageView) findViewById(R.id.iv_fitness_back);
		etSearch = (EditText) findViewById(R.id.et_fitness_middle);
		layout = (LinearLayout) findViewById(R.id.show_msg_yesorno);
		ivSearch = (ImageView) findViewById(R.id.iv_Search);
		ivRight = (ImageView) findViewById(R.id.iv_fitness_right);
		ivRight.setImageDrawable(getResources().getDrawable(R.drawable.card_address));
		// ivRight is hidden here, and its id has no case in onClick, so its click listener leads
		// to no action.
		ivRight.setVisibility(View.GONE);

		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_open = (TextView) findViewById(R.id.tv_start_open);
		tv_open.setOnClickListener(this);
		ivRight.setImageDrawable(getResources().getDrawable(R.drawable.card_address));
		// Runs the name search from the keyboard's search key, with the same empty check as the
		// search icon in onClick.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH: {
					// 键盘上的搜索按键按下后的操作
					shopName = etSearch.getText().toString().trim();
					if (shopName.equals("") || shopName == null) {
						Toast.makeText(context, "请输入健身房名称", Toast.LENGTH_SHORT).show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 收起软键盘
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						searchByName();
					}
				}
				}
				// Returning false leaves the editor free to carry on its default handling of the
				// action.
				return false;
			}
		});

		listView = (ListView) findViewById(R.id.lv_discount_coupons);

	}

	private void addListener() {

		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		tv_start.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(FitnessCardActivity.this, FitnessCardDetailsActivity.class);
				Bundle bund=new Bundle();
				// The shop id is turned into a string by concatenation and passed to the details
				// screen under the key "result".
				String shopId = ((MyFitnessCardBean) adapter.getItem(position)).getId() + "";
				bund.putString("result", shopId);
				intent.putExtras(bund);
				startActivity(intent);
				
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any edit that leaves the box empty or blank reloads the nearby list; for example
				// deleting the last letter of "gym" sends one request.
				if (etSearch.getText().toString().trim().equals("")) {
					String url = Const.FITNESSCARD + "?x=" + longitude + "&y=" + latitude + "&uid=" + SharedPreferencesUtils.getUserId(context);
					Log.i("url", url);
					getmsg(url);
				}

			}
		});
	}

	/**
	 * Unlike getmsg, this checks no network and opens no progress dialog of its own, though its
	 * success path still calls dismissDialog.
	 */
	private void searchByName() {

		// shopName is appended as typed, without encoding.
		String url = Const.FITNESSCARD + "?x=" + longitude + "&y=" + latitude + "&uid=" + SharedPreferencesUtils.getUserId(context) + "&shopName="
				+ shopName;
		Log.i("url", url);

		client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DialogUtil.dismissDialog(context);
				Log.i("response", response + "");
				myFitnessCardBeans = new ArrayList<MyFitnessCardBean>();
				// optInt yields 0 when mark is missing, so that case falls through to an empty
				// list.
				int mark1 = response.optInt("mark");

				if (mark1 == 1) {
					try {
						JSONArray arr = response.getJSONArray("values");
						Log.i("arr", arr + "");
						// An empty array toasts and hides the result area, and the empty list
						// still replaces the adapter below.
						if (arr.length() != 0) {
							layout.setVisibility(View.VISIBLE);
							for (int i = 0; i < arr.length(); i++) {
								MyFitnessCardBean myFitnessCardBean = new MyFitnessCardBean();
								myFitnessCardBean.setAddress(arr.getJSONObject(i).getString("address"));
								myFitnessCardBean.setGymName(arr.getJSONObject(i).getString("shopName"));
								myFitnessCardBean.setDistance(arr.getJSONObject(i).getString("distance"));
								myFitnessCardBean.setWhether_opening(arr.getJSONObject(i).getString("isOpen"));
								myFitnessCardBean.setImg(arr.getJSONObject(i).getString("img"));
								myFitnessCardBean.setId(arr.getJSONObject(i).getInt("id"));
								myFitnessCardBeans.add(myFitnessCardBean);
							}
						} else {
							Toast.makeText(context, "没有该健身房", Toast.LENGTH_SHORT).show();
							layout.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter = new FitnessCardAdapter(context, myFitnessCardBeans);
				listView.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_fitness_back:
			this.finish();
			break;

		case R.id.iv_Search:
			shopName = etSearch.getText().toString().trim();
			if (shopName.equals("") || shopName == null) {
				Toast.makeText(context, "请输入健身房名称", Toast.LENGTH_SHORT).show();
			} else {
				searchByName();
			}
			break;

		// Opens the card-opening screen; the tv_start_open case below instead activates a card in
		// place via showdialog.
		case R.id.tv_start:

			Intent intent = new Intent(this, OpenCardActivity.class);
			startActivity(intent);

			break;

		case R.id.tv_start_open:

			showdialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports activation results by mark: 1, 2 and 3 each show a toast, while other marks, bad
	 * JSON and network failure show nothing.
	 */
	private AsyncHttpResponseHandler openCardHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {

			String data = new String(responseBody);
			try {
				JSONObject jso = new JSONObject(data);
				int mark = jso.getInt("mark");
				if (mark == 1) {
					Toast.makeText(context, "开卡成功！", Toast.LENGTH_SHORT).show();

				}
				if (mark == 2) {
					Toast.makeText(context, "请输入正确的卡号！", Toast.LENGTH_SHORT).show();
				}
				if (mark == 3) {
					Toast.makeText(context, "该卡已被使用！", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	private void showdialog() {

		// The custom layout is put on the window after show(), once the dialog has built its
		// window, and the views are then looked up from that window.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_buycard);

		dialog.setCanceledOnTouchOutside(true);
		final EditText etCardNum = (EditText) window.findViewById(R.id.dailog_editext);
		TextView sure = (TextView) window.findViewById(R.id.dailog_go);
		TextView close = (TextView) window.findViewById(R.id.dailog_again);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own; clearing it
		// lets the card-number field bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardNum = etCardNum.getText().toString().trim();

				if (cardNum.equals("")) {
					Toast.makeText(context, "请输入卡号", Toast.LENGTH_SHORT).show();
				} else {
					// The card number is sent as typed, without encoding. The dialog closes right
					// away, so the outcome is reported only by a toast from openCardHandler.
					String url = Const.FITNESSCARDPAY_NUMBER + "?uid=" + SharedPreferencesUtils.getUserId(FitnessCardActivity.this) + "&num=" + cardNum;
					Log.i("log.imsg", url);
					client.get(url, openCardHandler);
					dialog.dismiss();
				}
			}
		});
	}

	/** LBS */
	private LocationClient mLocationClient = null;

	/** 初始化Lbs */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// A span of 0 asks for a single location result rather than repeating requests.
		int span = 0;
		option.setScanSpan(span);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

	}

	/**
	 * Receives the single location result, stores the coordinates and starts the first nearby load
	 * when the location type counts as a success.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation bdLocation) {
			// Coordinates are stored before the success check, so even a failed result sets the
			// values that later searches send.
			longitude = bdLocation.getLongitude();
			latitude = bdLocation.getLatitude();
			Log.i("longitude", longitude + "");
			Log.i("latitude", latitude + "");

			String city = bdLocation.getCity();

			int locType = bdLocation.getLocType();
			// Only these two location types count as success; any other stops the client and
			// leaves the list empty until the user searches or clears the box.
			if (locType == 161 || locType == 61) {
				ToolUtil.showToast(context, "定位成功");
				String url = Const.FITNESSCARD + "?x=" + longitude + "&y=" + latitude + "&uid=" + SharedPreferencesUtils.getUserId(context);
				Log.i("url", url);
				getmsg(url);
				// The request is sent first and then the client is stopped, so no further location
				// callbacks trigger repeat loads.
				mLocationClient.stop();
			} else {
				mLocationClient.stop();
				ToolUtil.showToast(context, "定位失败，请检查网络是否异常");
			}
			Log.i("--", "chengshi ==" + city + "***Code=-" + locType);

		}
	}
	/** Lbs结束 */

}
