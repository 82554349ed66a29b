/*
 * Shows the signed-in user's cart, lets them submit it as an order or submit and pay, and picks
 * the shop category. onCreate wires the views, then getData requests the cart, and
 * getShopCarHandler fills the grid adapter, count, total, default address and address list. Both
 * order buttons build the same "num,id;num,id" string from the adapter's items and send it through
 * buyHandler. The shared payflage field decides whether a successful order only shows the cart
 * dialog or goes on to getnumberPay, which either opens the success screen or starts the Alipay
 * helper, depending on the server's mark.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.MyCarGridViewAdapter;
import com.solvavio.ylb.alipay.AlipayUtil_goumai;
import com.solvavio.ylb.bean.GoodBean;
import com.solvavio.ylb.bean.ShopCarBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;
	private Context context = this;
	/**
	 * Holds the launching intent's flags, not an extra; initViews compares it to 100 to choose
	 * between the category chooser and a "types" extra.
	 */
	private int flag;
	private TextView mTxtKind;
	private PopupWindow mPopkind;
	private ImageView imageView;
	private TextView mTxtNum;
	private TextView mTxtTotal;
	private String TAG = "MyShoppingCartActivity";
	private TextView Num;
	/**
	 * Replaced with a new list on every successful cart response, so it never holds items from an
	 * earlier category.
	 */
	private ArrayList<ShopCarBean> storeBeans;
	private int goodsNum;
	private double total;
	private AsyncHttpClient client;
	private long userId;
	/**
	 * Category sent with each cart and order request. It starts at 1, can come from the intent,
	 * and is switched to 1 or 2 by the category popup.
	 */
	private int types = 1;
	public static int serviceTypeId;
	private GridView mGridView = null;
	private MyCarGridViewAdapter gridViewAdapter;
	private TextView gridviewtext;
	private ArrayList<ArrayList<GoodBean>> goodsForStore;
	private TextView addressEt;
	private RelativeLayout ppws;
	private Button mBtnKind;
	private ArrayList<String> addressList;
	private ImageView xlbz;
	private RelativeLayout lin;
	private Button mBtnOrders;
	private String phone;
	private String addr;
	private long eid;
	private long estateId;
	private Button mbtnKindPay;
	/**
	 * Set by the button that started the order; buyHandler reads it later, so the latest click
	 * decides what the response does.
	 */
	private Boolean payflage = false;

	/**
	 * initDatas must run before initViews, which reads flag and intent. Both must finish before
	 * getData, because its handler writes into addressEt, mTxtNum, mTxtTotal and mGridView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_shopping_cart);
		initDatas();
		initViews();
		getData();

	}

	/**
	 * Creates a fresh client for each load. The getnumberPay path later reuses whichever client
	 * was stored last.
	 */
	private void getData() {
		client = new AsyncHttpClient();
		if (ToolUtil.isNetworkConnected(context)) {
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			Log.i(TAG, Const.getShopCar(userId, types));
			client.get(context, Const.getShopCar(userId, types),
					getShopCarHandler);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * On success it rebuilds storeBeans and addressList from the JSON. It then creates a new grid
	 * adapter even when mark is not 1, in which case the grid is given an empty list and a total
	 * of 0.
	 */
	private AsyncHttpResponseHandler getShopCarHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			storeBeans = new ArrayList<ShopCarBean>();
			addressList = new ArrayList<String>();
			double totalPrice = 0;
			Log.i(TAG, new String(responseBody));
			try {
				JSONObject result = new JSONObject(new String(responseBody));
				// A mark other than 1 skips the address, the list and both labels, leaving their
				// earlier text unchanged.
				if (result.getInt("mark") == 1) {
					addressEt.setText(replaceSpecStr(result
							.getString("defaultAddr")));

					JSONArray values = result.optJSONArray("values");
					if (values != null) {
						for (int i = 0; i < values.length(); i++) {
							ShopCarBean carBean = new ShopCarBean();
							carBean.setSpid(values.getJSONObject(i).getInt(
									"spid"));
							carBean.setSpimg(values.getJSONObject(i).getString(
									"spimg"));
							carBean.setSpname(values.getJSONObject(i)
									.getString("spname"));
							carBean.setSppic(values.getJSONObject(i)
									.getString("sppic"));
							carBean.setSpnum(values.getJSONObject(i).getInt(
									"spnum"));
							storeBeans.add(carBean);
							// The total is the sum of each item's sppic parsed as a double; spnum
							// is not used here. For example, sppic "12.5" and "3" give 15.5, which
							// is shown as "15.5".
							totalPrice = totalPrice
									+ Double.parseDouble(carBean.getSppic());
						}
						// Only updated when a "values" array exists, so a response without it
						// keeps the previous total text.
						mTxtTotal
								.setText(new StringBuilder().append(totalPrice)
										.toString());
					}

					JSONArray addr = result.optJSONArray("addr");
					if (addr != null) {
						for (int j = 0; j < addr.length(); j++) {
							addressList.add(addr.getString(j));
						}
					}
					mTxtNum.setText(new StringBuilder().append(
							storeBeans.size()).toString());
				}
				// The adapter gets the count and total TextViews and the category, along with the
				// list. The order buttons later read the items back from
				// gridViewAdapter.storeBeans rather than from this field.
				gridViewAdapter = new MyCarGridViewAdapter(context, storeBeans,
						totalPrice, mTxtNum, mTxtTotal, types);
				mGridView.setAdapter(gridViewAdapter);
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
	 * Reads the user id from preferences, which every request URL needs, and finds the labels the
	 * cart handler writes to.
	 */
	private void initDatas() {
		intent = getIntent();
		flag = intent.getFlags();
		userId = SharedPreferencesUtils.getUserId(this);

		mTxtNum = (TextView) findViewById(R.id.txt_shop_cart_num);
		Num = (TextView) findViewById(R.id.food_buy_num);
		gridviewtext = (TextView) findViewById(R.id.gridview_text);
		mTxtTotal = (TextView) findViewById(R.id.txt_cart_text);
	}

	/**
	 * mTxtKind is hidden in both branches below; it only gets a click listener when flag is 100.
	 */
	private void initViews() {
		mBtnOrders = (Button) findViewById(R.id.btn_immediate_orders);
		addressEt = (TextView) findViewById(R.id.shop_car_address);
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.my_shop_cart));

		mBtnKind = (Button) findViewById(R.id.btn_kind);
		mbtnKindPay = (Button) findViewById(R.id.btn_immediate_pay);
		ppws = (RelativeLayout) findViewById(R.id.ppw);
		lin = (RelativeLayout) findViewById(R.id.xlk);
		lin.setOnClickListener(this);

		mBtnKind.setVisibility(View.GONE);

		imageView = (ImageView) findViewById(R.id.image_search);
		imageView.setVisibility(View.GONE);

		mTxtKind = (TextView) findViewById(R.id.txt_right);
		mTxtKind.setVisibility(View.GONE);

		if (flag == 100) {
			mTxtKind.setVisibility(View.GONE);
			mTxtKind.setText(getResources().getString(R.string.kind));// 设置右上角为种类
			mTxtKind.setOnClickListener(this);
		} else {
			// Any launch without flag 100 takes its category from the "types" extra, with 1 as the
			// default.
			types = intent.getIntExtra("types", 1);
		}

		mBtnKind.setOnClickListener(this);
		mBtnOrders.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.my_gridView);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mbtnKindPay.setOnClickListener(this);

	}

	/**
	 * The row with id xlk opens ChangeMesaageActivity with tag 7. Back finishes the activity, and
	 * txt_right toggles the category popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xlk:
			Intent intent = new Intent();
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("tag", 7);
			startActivity(intent);
			break;
		// Plain order: payflage false means a successful response only shows the cart dialog.
		case R.id.btn_immediate_orders:// 判断地址，提交订单
			payflage = false;
			phone = SharedPreferencesUtils.getUserPhone(context);
			addr = addressEt.getText().toString().trim();
			eid = SharedPreferencesUtils.getEstateId(context);
			// The trimmed address text must be non-empty. The cleaned copy is only printed; the
			// raw trimmed addr goes into the request URL.
			if (!addr.equals("")) {
				String cleanAddr = replaceSpecStr(addr);
				System.out.println("--address" + cleanAddr);
				// A null adapter means no cart response has arrived yet. That case, like an empty
				// list, ends in the "no goods" toast.
				ArrayList<ShopCarBean> buyList = gridViewAdapter == null ? null
						: gridViewAdapter.storeBeans;
				if (buyList != null && buyList.size() != 0) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < buyList.size(); i++) {
						buffer.append(buyList.get(i).getSpnum()).append(",")
								.append(buyList.get(i).getSpid()).append(";");
					}
					// Drops the trailing semicolon. For example, items (spnum 2, spid 15) and
					// (spnum 1, spid 7) build "2,15;1,7;" and this yields "2,15;1,7". The list is
					// non-empty, so the buffer is never empty here.
					String numid = buffer.substring(0, buffer.length() - 1);
					Log.d("numid", numid);
					client = new AsyncHttpClient();
					if (ToolUtil.isNetworkConnected(context)) {
						DialogUtil.showProgressDialog(context, false,
								"正在提交，请稍后");
						client.get(
								context,
								Const.makeSureBuy(phone, addr, numid, types,
										userId, eid), buyHandler);
						Log.i(TAG + "buy",Const
								.makeSureBuy(phone, addr, numid, types, userId, eid));
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					ToolUtil.showToast(context, "暂无商品");
				}
			} else {
				ToolUtil.showToast(context, "请填写地址");
			}
			break;
		// Same steps as the plain order button, except that payflage is true, so a successful
		// response leads to the payment confirmation.
		case R.id.btn_immediate_pay:// 判断地址，提交订单并支付
			payflage = true;
			phone = SharedPreferencesUtils.getUserPhone(context);
			addr = addressEt.getText().toString().trim();
			eid = SharedPreferencesUtils.getEstateId(context);
			if (!addr.equals("")) {
				String cleanAddr = replaceSpecStr(addr);
				System.out.println("--address" + cleanAddr);
				ArrayList<ShopCarBean> buyList = gridViewAdapter == null ? null
						: gridViewAdapter.storeBeans;
				if (buyList != null && buyList.size() != 0) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < buyList.size(); i++) {
						buffer.append(buyList.get(i).getSpnum()).append(",")
								.append(buyList.get(i).getSpid()).append(";");
					}
					String numid = buffer.substring(0, buffer.length() - 1);
					Log.d("numid", numid);
					client = new AsyncHttpClient();
					if (ToolUtil.isNetworkConnected(context)) {
						DialogUtil.showProgressDialog(context, false,
								"正在提交，请稍后");
						client.get(
								context,
								Const.makeSureBuy(phone, addr, numid, types,
										userId, eid), buyHandler);
						Log.i("gouwuchebuy",Const
								.makeSureBuy(phone, addr, numid, types, userId, eid));
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					ToolUtil.showToast(context, "暂无商品");
				}
			} else {
				ToolUtil.showToast(context, "请填写地址");
			}
			break;
		case R.id.btn_back:
			finish();
			break;

		case R.id.txt_right:
			popKindWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the order response for both buttons. On mark 1 the "values" string is the order
	 * number passed to getnumberPay; any other mark shows "values" as a toast.
	 */
	private AsyncHttpResponseHandler buyHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			Log.i(TAG, "buy" + new String(responseBody));
			try {
				JSONObject result = new JSONObject(new String(responseBody));
				if (result.getInt("mark") == 1) {
					final String number = result.getString("values");
					// With payflage set and an empty number, nothing is shown and no payment
					// starts.
					if (payflage) {
						if (number != null && !number.equals("")) {
		        			AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        			builder.setMessage("确认支付");
		        			builder.setCancelable(false);
		        			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		        				
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The amount passed on is the current text of the total label,
									// read when the user confirms, not when the order was sent.
									if (ToolUtil.isNetworkConnected(context)) {
										//进行判断支付金额
										getnumberPay(mTxtTotal.getText().toString().trim(),number); 
									} else {
										Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
									}
								}
		        			});
		        			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
		        			AlertDialog dialog = builder.create();
		        			dialog.show();
		        		} 
					} else {
						// Without payflage, a successful order only shows the cart dialog; no
						// payment step follows.
						DialogUtil.showCartDialog(MyShoppingCartActivity.this);
					}
				} else {
					ToolUtil.showToast(context, result.getString("values"));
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

	@Override
	protected void result(String result) {

	}

	/**
	 * Toggles a popup listing two categories; a second call while it is showing only dismisses it.
	 */
	private void popKindWindow() {// 种类

		if (mPopkind != null && mPopkind.isShowing()) {
			mPopkind.dismiss();
		} else {
			View popupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_window_kind, null);
			ListView listView = (ListView) popupWindow
					.findViewById(R.id.lst_pop_kind);

			ArrayList<String> kindsList = new ArrayList<String>();
			kindsList.add("便利店");
			kindsList.add("小吃");
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.item_pop_kind_food, R.id.txt_item_pop_kind_food,
					kindsList);
			listView.setAdapter(arrayAdapter);
			Utility.setListViewWidthBasedOnChildren(listView);

			// The popup is focusable and outside-touchable, so a tap outside closes it. It drops
			// below ppws, shifted right by ppws's width.
			mPopkind = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mPopkind.setBackgroundDrawable(getResources().getDrawable(
					R.color.blacktm));
			mPopkind.setFocusable(true);
			mPopkind.setOutsideTouchable(true);
			mPopkind.showAsDropDown(ppws, ppws.getWidth(), 0);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mPopkind != null && mPopkind.isShowing()) {
						mPopkind.dismiss();
					}
					// The list positions map to categories: 0 gives types 1 and 1 gives types 2.
					// Each choice reloads the cart and relabels the right-hand text.
					switch (position) {
					case 0:
						types = 1;
						getData();
						mTxtKind.setText("便利店");
						break;
					case 1:
						types = 2;
						getData();
						mTxtKind.setText("小吃");
						break;
					default:
						break;
					}

				}
			});

		}
	}

	/**
	 * Forces each row to match its parent's width, so the rows fill the address popup, which is as
	 * wide as lin.
	 */
	public class MyArrayAdapter extends ArrayAdapter<String> {
		public MyArrayAdapter(Context context, int resource,
				int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			return view;
		}
	}

	/**
	 * Shares mPopkind with popKindWindow, so when either popup is showing, this call dismisses it
	 * instead of opening a new one. It lists addressList, which only the cart response fills.
	 */
	private void popAddressWindow() {// 地址

		if (mPopkind != null && mPopkind.isShowing()) {
			mPopkind.dismiss();
		} else {
			View popupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_window_kind, null);
			ListView listView = (ListView) popupWindow
					.findViewById(R.id.lst_pop_kind);
			// The width is taken from lin at call time, so it is only correct once the layout has
			// been measured.
			mPopkind = new PopupWindow(popupWindow, lin.getWidth(),
					LayoutParams.WRAP_CONTENT);

			mPopkind.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			mPopkind.setFocusable(true);
			mPopkind.setOutsideTouchable(true);
			mPopkind.showAsDropDown(lin, 0, 0);
			MyArrayAdapter arrayAdapter = new MyArrayAdapter(this,
					R.layout.item_pop_kind_food, R.id.txt_item_pop_kind_food,
					addressList);
			listView.setAdapter(arrayAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mPopkind != null && mPopkind.isShowing()) {
						mPopkind.dismiss();
					}
					// A chosen address is passed through replaceSpecStr before it is shown, like
					// the server's default address.
					addressEt.setText(replaceSpecStr(addressList.get(position)));
				}
			});

		}
	}

	private void initGridView() {
	}

	/**
	 * Overwrites the count label directly; nothing in the cart list changes.
	 */
	public void setNumber(int number) {
		mTxtNum.setText(String.valueOf(number));
	}

	/**
	 * Takes an int, so any total written here has no decimal part, unlike the double sum from the
	 * cart response.
	 */
	public void setPrice(int price) {
		mTxtTotal.setText(String.valueOf(price));
	}

	/**
	 * Returns true only if the whole string is one or more digits, ASCII letters, CJK ideographs
	 * in the range U+4E00 to U+9FA5, or the listed commas and periods. An empty string returns
	 * false.
	 */
	private boolean strFormat(String str) {
		boolean tag = true;
		Pattern pattern = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5,.，。]+");
		Matcher mat = pattern.matcher(str);
		if (!mat.matches()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * Returns null for null or blank input. Otherwise it returns the input with every match of the
	 * pattern replaced by the character "1".
	 */
	public static String replaceSpecStr(String orgStr) {
		String str = null;
		if (orgStr != null && !"".equals(orgStr.trim())) {
			String regEx = "[\\s~·`!！@#￥$%^……&*（()）\\-——\\-_=+【\\[\\]】｛{}｝\\|、\\\\；;：:‘'“”\"，,《<。.》>、/？?]•.[0-9a-zA-Z\u4e00-\u9fa5,.，。]+·";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(orgStr);
			str = m.replaceAll("1");
		}
		return str;
	}

	/**
	 * Checks payment for order number "number" and routes on mark: 1 opens PaySuccessActivity and
	 * finishes; 2 or 3 start the Alipay helper with the server's price and counts; any other mark
	 * shows "values" as a toast. It reuses the client field, which getData or an order click has
	 * already set.
	 */
	private void getnumberPay(String totalText, String number) {
		long uid = SharedPreferencesUtils.getUserId(context);
		AsyncHttpResponseHandler isPayGoodsHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtil.dismissDialog(context);
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					Log.e("zhifubao", new String(responseBody));
					int mark = result.getInt("mark");
					if (mark == 1) {// 支付成功
						System.out.println("--zhangzheng1");
						JSONObject values = new JSONObject(result.getString("values"));
						String discountedPrice = values.getString("price");
						String counts = values.getString("counts");
						intent = new Intent(context,
								PaySuccessActivity.class);
						intent.putExtra("result", totalText);
						intent.putExtra("price", discountedPrice);
						intent.putExtra("counts", counts);
						startActivity(intent);
						finish();
					} else if (mark == 2 || mark == 3){// 通过支付宝支付
						JSONObject values = new JSONObject(result.getString("values"));
						String discountedPrice = values.getString("price");
						String counts = values.getString("counts");
						System.out.println("--zhangzheng23");
						// When the order number is empty, a twelve-digit timestamp in yyMMddHHmmss
						// format is used in its place.
						if (number != null && !number.equals("")) {
							new AlipayUtil_goumai(
									context, "确认支付", discountedPrice, "确认支付", number,
									"http://shop.example/desk_alipayNotify.action", 1, mTxtTotal.getText().toString().trim(), counts);
						} else {
							new AlipayUtil_goumai(
									context, "确认支付", discountedPrice, "确认支付", new SimpleDateFormat("yyMMddHHmmss").format(new Date()),
									"http://shop.example/desk_alipayNotify.action", 1, mTxtTotal.getText().toString().trim(), counts);
						}
					} else {
						ToolUtil.showToast(context, result.getString("values"));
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
		// Unlike the other requests, no progress dialog is shown here, though onSuccess and
		// onFailure still call dismissDialog.
		client.get(context, Const.isPayGoods(number, uid), isPayGoodsHandler);
		System.out.println("--zhangzheng"+ Const.isPayGoods(number, uid));
	}

	/**
	 * Runs after onCreate and after each return to this screen. A saved address replaces the
	 * address text, but a cart response that arrives later overwrites it again with defaultAddr
	 * when mark is 1.
	 */
	@Override
	protected void onResume() {
		if(!SharedPreferencesUtils.getUserAddress(this).equals(""))
		{
			addressEt.setText(MyShoppingCartActivity.replaceSpecStr(SharedPreferencesUtils.getUserAddress(this)));
		}
		super.onResume();
	}
}
