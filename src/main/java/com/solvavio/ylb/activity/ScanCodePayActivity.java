/*
 * Runs a payment screen: it reads a JSON payload from the launching intent, shows its amount, and
 * on confirm either checks with the server or starts an Alipay order, depending on the payload's
 * type and order number. getData fills cameraInfo and type from the "msg" extra; for type 2,
 * onCreate fetches a discount record, and getDataHandler lists it and lowers the shown price.
 * onClick sends one of three requests, and each handler branches on the response's "mark" to open
 * PaySuccessActivity, start AlipayUtil_goumai or show the server's message. A six-slot key entry
 * row is kept in strList, filled by onKeyDown, drawn by updateUi and cleared by dismissPwd.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ScanCodePayAdpater;
import com.solvavio.ylb.alipay.AlipayUtil_goumai;
import com.solvavio.ylb.bean.CameraInfo;
import com.solvavio.ylb.bean.MyDiscountBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodePayActivity extends BaseActivity implements View.OnClickListener {

	private String Tag="ScanCodePayActivity";
	private Context context=this;
	private int lengths;
	private LinearLayout ll;

	private TextView tv1,tv2,tv3,tv4,tv5,tv6;
	private Button pay;
	private ImageView back,search;
	private TextView title;
	private TextView price;
	private TextView click;
	private MyListView listView;
	private ScrollView scroll;
	private ScanCodePayAdpater adapter;

	/**
	 * Holds the discount record built by getDataHandler; isPayHandler uses its first entry's order
	 * number as the trade number and falls back to getOutTradeNo while it is empty.
	 */
	private ArrayList<MyDiscountBean> list=new ArrayList<MyDiscountBean>();
	/**
	 * Typed characters for the six-slot row, never more than six because onKeyDown stops adding at
	 * that size; updateUi mirrors them into tv1 to tv6.
	 */
	private ArrayList<String> strList=new ArrayList<String>();
	/**
	 * Created in onCreate and replaced in onClick when the order number is not empty; every
	 * request in this class goes through whichever instance is current.
	 */
	private AsyncHttpClient client;
	private Intent intent;
	/**
	 * Filled by getData; without a "msg" extra it stays a fresh CameraInfo, and a parse error
	 * leaves every field after the failing key unset.
	 */
	private CameraInfo cameraInfo;
	private long uid;

	private InputMethodManager inputManager;
	private final static int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Stays 0 unless the payload sets it, and only 1 and 2 lead to any request.
	 */
	private int type=0;
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan_code_pay);
		// initView must run before getData, because getData writes the amount into price; getData
		// must run before the type checks below, because it sets type and cameraInfo.
		initView();
		setListener();
		getData();
		client=new AsyncHttpClient();
		if(type == 1){
			if(cameraInfo.getOrdernum() !=null && !cameraInfo.getOrdernum().equals("")){
			}
		}
		if(type ==2){
			if(ToolUtil.isNetworkConnected(context)){
				DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
				// The reply goes to getDataHandler, which may replace the amount shown with a
				// discounted one before the user confirms.
				client.get(context, Const.getScanCodePay(uid,cameraInfo.getLifeid()), getDataHandler);
				Log.i(Tag, Const.getScanCodePay(uid,cameraInfo.getLifeid()));
			}else{
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initView() {
		// A point as the decimal mark in any locale, as the amount is parsed back
		df=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Read once here; every request URL built in this class carries this uid.
		uid=SharedPreferencesUtils.getUserId(context);
		ll= (LinearLayout) findViewById(R.id.ll);
		tv1= (TextView) findViewById(R.id.tv1);
		tv2= (TextView) findViewById(R.id.tv2);
		tv3= (TextView) findViewById(R.id.tv3);
		tv4= (TextView) findViewById(R.id.tv4);
		tv5= (TextView) findViewById(R.id.tv5);
		tv6= (TextView) findViewById(R.id.tv6);
		back=(ImageView) findViewById(R.id.btn_back);//返回键
		search=(ImageView) findViewById(R.id.image_search);
		search.setVisibility(View.GONE);
		title=(TextView) findViewById(R.id.txt_title);

		price=(TextView) findViewById(R.id.scan_code_pay_price);
		pay=(Button) findViewById(R.id.scan_code_pay_sure);
		listView=(MyListView) findViewById(R.id.scan_code_pay_list);
		scroll=(ScrollView) findViewById(R.id.scan_code_scroll_bar);
	}

	private void setListener() {
		back.setOnClickListener(this);
		pay.setOnClickListener(this);

		scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the scroll area closes the key entry row; returning false lets the
				// ScrollView still scroll with the same touch.
				dismissPwd();
				return false;
			}
		});
	}

	/**
	 * Closes the key entry row: drops the typed characters, hides the row and the keyboard, brings
	 * back the pay button and blanks all six slots through updateUi.
	 */
	private void dismissPwd(){
		strList.clear();
		ll.setVisibility(View.GONE);
		ll.requestFocus();
		inputManager = (InputMethodManager) ll.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(ll.getWindowToken(), 0);
		pay.setVisibility(View.VISIBLE);
		updateUi();
	}
	/**
	 * Opens the key entry row and keyboard and hides the pay button; unlike dismissPwd it keeps
	 * strList, so earlier characters stay in the slots.
	 */
	private void showPwd(){
		ll.requestFocus();
		ll.setVisibility(View.VISIBLE);
		inputManager = (InputMethodManager) ll.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		pay.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void result(String result) {


	}

	/**
	 * Any key missing from the payload throws JSONException, which is only printed; since type is
	 * read first, a payload without "money" still has its type set but no amount.
	 */
	private void getData() {
		intent = getIntent();
		cameraInfo=new CameraInfo();
		if (intent.hasExtra("msg")) {
			String msg = intent.getStringExtra("msg");

			Log.i("date", msg);
			Log.e("dml", msg);
			try {
				JSONObject object = new JSONObject(msg);
				type = object.getInt("type");
				cameraInfo.setMonery(object.getString("money"));
				cameraInfo.setLifeid(object.getInt("lifeid"));
				cameraInfo.setOrdernum(object.getString("ordernum"));
				cameraInfo.setType(object.getInt("type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		price.setText(cameraInfo.getMonery());
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_code_pay_sure:
			// A null order number means the payload never reached "ordernum", so nothing is sent
			// and an error toast is shown.
			if (cameraInfo.getOrdernum() != null) {

				if(ToolUtil.isNetworkConnected(context)){
					// An empty order number takes this branch; a non-empty one goes to the else
					// branch, where type 1 checks the goods order and type 2 checks the plain
					// amount.
					if(cameraInfo.getOrdernum() != null  && cameraInfo.getOrdernum().equals("")){
						if(type == 1 && cameraInfo.getOrdernum() != null  && cameraInfo.getOrdernum().equals("")){
							DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
							// Rounds the payload amount to two decimals through df and parses it
							// back, so "7.5" becomes "7.50" and then 7.5; an amount that is not a
							// number throws NumberFormatException here.
							Double  amount=Double.parseDouble(df.format(Double.parseDouble(cameraInfo.getMonery())));
							client.get(context,Const.discountNum(uid,amount),isDiscountNumHandler);
							Log.i(Tag, Const.discountNum(uid,amount));
							Log.i("_______","111111111111111111111");
						}
						if(type == 2){
							if(ToolUtil.isNetworkConnected(context)){
								DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
								// Sends the text of price, which getDataHandler may already have
								// lowered, not the payload's original amount.
								String str = price.getText().toString();
								client.get(context,Const.isPay(str,uid), isPayHandler);

								Log.i("_______","22222222222222222222222222");
							}else{
								Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						client=new AsyncHttpClient();
						if(type == 1){
							if(cameraInfo.getOrdernum() != null  && cameraInfo.getOrdernum().equals("")){
								new AlipayUtil_goumai(context,"确认支付",price.getText().toString(),"确认支付",
										new SimpleDateFormat("yyMMddHHmmss").format(new Date()),
										"http://www.payservice.example/desk_alipayNotify.action",1,"","");
							}else{
								DialogUtil.showProgressDialog(context, false, "正在提交，请稍后");
								Log.d(Tag+"ispaygoods",Const.isPayGoods(cameraInfo.getOrdernum(), uid));
								client.get(context,Const.isPayGoods(cameraInfo.getOrdernum(),uid),isPayGoodsHandler);
							}
						}
						if(type == 2){
							DialogUtil.showProgressDialog(context, false, "正在提交，请稍后");
							String str = price.getText().toString();
							client.get(context,Const.isPay(str,uid), isPayHandler);
						}
					}
				}else{
					Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
				}
			} else{
				Toast.makeText(context,"二维码信息有误",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delete drops the last typed character and returns false, so the key goes no further.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (strList.size() > 0) {
				strList.remove(strList.get(strList.size() - 1));
				updateUi();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT) {
			return false;
		} else {
			// Every key other than delete and soft right is stored as its Unicode character and
			// then passed to super; keys with no character store a zero char, and a seventh key is
			// passed on without being stored. Typing 1 then 2 gives ["1","2"], shown in tv1 and
			// tv2 with tv3 to tv6 blank.
			char code = (char) event.getUnicodeChar();
			if (strList.size() < 6) {
				Log.d("click", String.valueOf(code));
				strList.add(String.valueOf(code));
				updateUi();
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Fills the first strList.size() slots in order and blanks the rest; sizes above six do not
	 * arise, because onKeyDown caps the list.
	 */
	private void updateUi() {
		if (strList.size() == 0) {
			tv1.setText("");
			tv2.setText("");
			tv3.setText("");
			tv4.setText("");
			tv5.setText("");
			tv6.setText("");
		} else if (strList.size() == 1) {
			tv1.setText(strList.get(0));
			tv2.setText("");
			tv3.setText("");
			tv4.setText("");
			tv5.setText("");
			tv6.setText("");
		} else if (strList.size() == 2) {
			tv1.setText(strList.get(0));
			tv2.setText(strList.get(1));
			tv3.setText("");
			tv4.setText("");
			tv5.setText("");
			tv6.setText("");
		} else if (strList.size() == 3) {
			tv1.setText(strList.get(0));
			tv2.setText(strList.get(1));
			tv3.setText(strList.get(2));
			tv4.setText("");
			tv5.setText("");
			tv6.setText("");
		} else if (strList.size() == 4) {
			tv1.setText(strList.get(0));
			tv2.setText(strList.get(1));
			tv3.setText(strList.get(2));
			tv4.setText(strList.get(3));
			tv5.setText("");
			tv6.setText("");
		} else if (strList.size() == 5) {
			tv1.setText(strList.get(0));
			tv2.setText(strList.get(1));
			tv3.setText(strList.get(2));
			tv4.setText(strList.get(3));
			tv5.setText(strList.get(4));
			tv6.setText("");
		} else if (strList.size() == 6) {
			tv1.setText(strList.get(0));
			tv2.setText(strList.get(1));
			tv3.setText(strList.get(2));
			tv4.setText(strList.get(3));
			tv5.setText(strList.get(4));
			tv6.setText(strList.get(5));
		}
		
	}

	AsyncHttpResponseHandler getDataHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(Tag+" - result", new String(responseBody));
			DialogUtil.dismissDialog(context);
			// A new list is made before parsing, so a record from an earlier reply is not kept
			// even if this one fails.
			list = new ArrayList<MyDiscountBean>();
			try {
				JSONObject jObj = new JSONObject(new String(responseBody));
				int mark = jObj.getInt("mark");
				// mark 1 carries the record in "values"; 2 shows a message and restarts
				// MainActivity in a cleared task; 3 only shows the message; any other mark puts
				// back the payload amount.
				if (mark == 1) {
					JSONObject	object= jObj.getJSONObject("values");
					MyDiscountBean bean=new MyDiscountBean();
					bean.setOrdernum(object.getString("num"));
					bean.setState(object.getInt("state"));
					bean.setNote(object.getString("flg"));
					bean.setTradename(object.getString("shopname"));
					bean.setPrice(object.getString("pic"));
					list.add(bean);
					adapter=new ScanCodePayAdpater(context, list);
					listView.setAdapter(adapter);

					// The price becomes money minus the record's "pic", floored at zero: money
					// "50" with pic "8" shows 42.0, and pic "60" shows 0.
					if(sub(Double.parseDouble(cameraInfo.getMonery()),Double.parseDouble(object.getString("pic")))<0){
						price.setText(0+"");
					}else {
						price.setText(sub((Double.parseDouble(cameraInfo.getMonery())), Double.parseDouble(object.getString("pic"))) + "");
					}
				}else if (mark ==2){
					ToolUtil.showToast(context, jObj.getString("values"));
					intent=new Intent(context,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();

				}else if(mark ==3) {
					ToolUtil.showToast(context,jObj.getString("values"));
				}else {
					price.setText(cameraInfo.getMonery());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context,"获取数据失败");
		}
	};

	AsyncHttpResponseHandler isPayHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(Tag+" ispay - result", new String(responseBody));
			Log.e("paydebug",new String(responseBody));
			DialogUtil.dismissDialog(context);
			try {
				JSONObject jObj=new JSONObject(new String(responseBody));
				int mark=jObj.getInt("mark");
				// mark 1 opens the success screen with the shown amount; 2 or 3 start an Alipay
				// order for that amount; any other mark shows the server's "values" text.
				if (mark == 1) {
					intent = new Intent(context,PaySuccessActivity.class);
					intent.putExtra("result", price.getText().toString());
					startActivity(intent);
					finish();
				}else if(mark ==3 ||mark ==2) {
					new AlipayUtil_goumai(context,"确认支付", price.getText().toString(),"确认支付",list.isEmpty() ? getOutTradeNo() : list.get(0).getOrdernum(),
						"http://www.payservice.example/desk_alipayNotify.action",1,"","");
				}else {
					ToolUtil.showToast(context, jObj.getString("values"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context,"获取数据失败");
		}
	};
	/**
	 * Builds ten digits of month, day, hour, minute and second, appends the text of a random int,
	 * which may begin with a minus sign, and keeps the first fifteen characters.
	 */
	private  String getOutTradeNo(){
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	AsyncHttpResponseHandler isPayGoodsHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(Tag + " ispaygoods - result", new String(responseBody));
			Log.e("tap1", new String(responseBody));
			DialogUtil.dismissDialog(context);
			try {
				JSONObject jObj = new JSONObject(new String(responseBody));
				int mark = jObj.getInt("mark");
				if (mark == 1) {

					// "values" is a string that holds JSON, so it is parsed a second time before
					// "price" and "counts" are read.
					JSONObject values = new JSONObject(jObj.getString("values"));
					String discountedPrice = values.getString("price");
					String counts = values.getString("counts");
					intent = new Intent(context, PaySuccessActivity.class);
					intent.putExtra("result", price.getText().toString());
					intent.putExtra("price", discountedPrice);
					intent.putExtra("counts", counts);
					startActivity(intent);
					finish();
				} else if (mark == 2 || mark == 3) {

					JSONObject values = new JSONObject(jObj.getString("values"));
					String discountedPrice = values.getString("price");
					String counts = values.getString("counts");
					// The Alipay amount is the server's discounted price, while the shown price
					// and counts are passed as the last two arguments; the trade number is the
					// payload's order number, or a yyMMddHHmmss timestamp if that is empty.
					if (cameraInfo.getOrdernum() != null  && !cameraInfo.getOrdernum().equals("")) {
						new AlipayUtil_goumai(context,"确认支付",discountedPrice,"确认支付",
								cameraInfo.getOrdernum(),
								"http://www.payservice.example/desk_alipayNotify.action",1,price.getText().toString(),counts);
					}else {
						new AlipayUtil_goumai(context,"确认支付",discountedPrice,"确认支付",
								new SimpleDateFormat("yyMMddHHmmss").format(new Date()),
								"http://www.payservice.example/desk_alipayNotify.action",1,price.getText().toString(),counts);
					}
				} else if(mark == 5) {
					Toast.makeText(context,"nihao ",Toast.LENGTH_SHORT).show();
				}else {
					ToolUtil.showToast(context, jObj.getString("values"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
AsyncHttpResponseHandler isDiscountNumHandler=new AsyncHttpResponseHandler() {
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(Tag+" ispaygoods - result", new String(responseBody));
		Log.e("paydebug",new String(responseBody));
		DialogUtil.dismissDialog(context);
		try {
			JSONObject jObj=new JSONObject(new String(responseBody));
			int mark=jObj.getInt("mark");
			// Here "values" is a number: mark 1 pays that figure through Alipay, 2 shows the
			// server's message, 3 opens the success screen with it, and any other mark only closes
			// the progress dialog.
			if (mark == 1) {
				String discountedPrice = jObj.getDouble("values")+"";

					 new AlipayUtil_goumai(context,"确认支付",discountedPrice,"确认支付",
							new SimpleDateFormat("yyMMddHHmmss").format(new Date()),
							"http://www.payservice.example/desk_alipayNotify.action",1,price.getText().toString(),"在本平台购买商品享有相应的优惠折扣");
			}else if (mark == 2){

				ToolUtil.showToast(context, jObj.getString("values"));

			}else if(mark == 3)
			{
				intent = new Intent(context,PaySuccessActivity.class);
				intent.putExtra("price", jObj.getDouble("values")+"");
				intent.putExtra("result", price.getText().toString().trim()+"");
				intent.putExtra("counts", "在本平台购买商品享有相应的优惠折扣");
				// finish only marks this screen to close once the callback returns, so the
				// startActivity call after it still opens the success screen.
				finish();
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		DialogUtil.dismissDialog(context);
		ToolUtil.showToast(context, "获取数据失败");
	}

};

	/**
	 ** 提供精确的减法运算。
	 ** @param v1 被减数
	 ** @param v2 减数
	 ** @return 两个参数的差
	 **/
	private  double sub(double v1,double v2){
		// Double.toString gives the shortest decimal form, so BigDecimal subtracts the written
		// values: 0.3 minus 0.1 returns 0.2, where plain double subtraction gives
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
