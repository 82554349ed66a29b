/*
 * Shows the details of one order, which it fetches from the server using a service type id and a
 * merged order number taken from the launching intent. The request is sent from initData, before
 * initView runs, and success then writes into the views and the adapter that initView creates. For
 * tag 100, success parses the orderInfo object, fills the goods list the adapter already holds,
 * and joins the per-shop comments into one text. It then sets the remaining fields. The back
 * button finishes the activity.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.OrderGoodsAdapter;
import com.solvavio.ylb.bean.OrderGoodBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.solvavio.ylb.widget.Utility;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity implements XUtilsCallBack,View.OnClickListener {

	private ListView mLstOrderInfoGoods;
	private TextView mTxtOrderState;
	private TextView mTxtPayType;
	private TextView mTxtOrderCode;
	private TextView mTxtOrderTime;
	private TextView mTxtPeopleName;
	private TextView mTxtPeopleTele;
	private TextView mTxtPeopleAddress;
	private TextView mTxtTotal;
	private TextView mTxtMessage;

	/**
	 * Set to -1 when the intent has no such extra; it and mergeOrderNum are the two query values
	 * of the detail request.
	 */
	private int serviceTypeId;
	private String mergeOrderNum;

	/**
	 * The same list instance is handed to the adapter in initView, so success fills it in place
	 * and only has to call notifyDataSetChanged.
	 */
	private List<OrderGoodBean> orderGoodBeans;
	private OrderGoodsAdapter adapter;

	/**
	 * Collects one line per comment and is never cleared, so a second success call would append to
	 * the earlier text.
	 */
	private StringBuilder comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		// initData must come first: initView shows mergeOrderNum and passes orderGoodBeans to the
		// adapter, and both are set in initData.
		initData();
		initView();
	}

	private void initData(){
		Intent intent = getIntent();
		serviceTypeId = intent.getIntExtra("serviceTypeId", -1);
		mergeOrderNum = intent.getStringExtra("mergeOrderNum");
		orderGoodBeans = new ArrayList<OrderGoodBean>();
		comments = new StringBuilder();
		getInfo();
	}

	@Override
	protected void result(String result) {

	}

	private void initView(){
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.order_info));
		mTxtOrderState = (TextView) findViewById(R.id.txt_order_info_state);
		mTxtPayType = (TextView) findViewById(R.id.txt_order_info_pay_type);
		mTxtOrderCode = (TextView) findViewById(R.id.txt_order_info_code);
		mTxtOrderCode.setText(mergeOrderNum);
		mTxtOrderTime = (TextView) findViewById(R.id.txt_order_info_time);
		mTxtPeopleName = (TextView) findViewById(R.id.txt_order_info_people_name);
		mTxtPeopleTele = (TextView) findViewById(R.id.txt_order_info_people_tele);
		mTxtPeopleAddress = (TextView) findViewById(R.id.txt_order_info_people_address);
		mTxtMessage = (TextView) findViewById(R.id.txt_order_info_message);
		mTxtTotal = (TextView) findViewById(R.id.txt_order_info_total);
		mLstOrderInfoGoods = (ListView) findViewById(R.id.lst_order_info_goods);
		adapter = new OrderGoodsAdapter(this, orderGoodBeans);
		mLstOrderInfoGoods.setAdapter(adapter);
	}

	private void getInfo() {
		String url = Const.LOAD_ORDER_DETAIL + "?serviceTypeId="
				+ serviceTypeId + "&mergeOrderNum=" + mergeOrderNum;
		LogUtils.e(url);
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
		// Tag 100 is the value success switches on to pick this parser; this activity is both the
		// context and the callback.
		HttpXUtils.get(url, this, this, 100);
	}

	@Override
	public void success(String response, int tag) {
		LogUtils.e(response);
		// The dialog is dismissed before parsing, so it closes even when the JSON is bad.
		DialogUtil.dismissDialog(this);
		switch (tag){
			case 100:
				try {
					// Any missing key or wrong type throws JSONException. If commentList is
					// missing, the goods rows are already shown but none of the text fields below
					// get set.
					JSONObject jsonObject = new JSONObject(response);
					JSONObject info = jsonObject.getJSONObject("orderInfo");
					String orderState = info.getString("orderState");
					String createTime = info.getString("createTime");
					String userName = info.getString("userName");
					String phone = info.getString("phone");
					String address = info.getString("address");
					String totalPrice = info.getString("totalPrice");
					String goodsCount = info.getString("goodsCount");
					int payTypeId = info.getInt("payTypeId");
					JSONArray array = info.getJSONArray("goodsList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject good = array.getJSONObject(i);
						OrderGoodBean goodBean = new OrderGoodBean();
						goodBean.setShopName(good.getString("shopName"));
						goodBean.setGoodName(good.getString("goodsName"));
						// The price is kept as the string form of the double, so 12.5 becomes
						// "12.5" and 10 becomes "10.0".
						goodBean.setGoodPrice(good.getDouble("price") + "");
						goodBean.setGoodNum(good.getInt("count"));
						orderGoodBeans.add(goodBean);
					}
					adapter.notifyDataSetChanged();
					// Runs after the adapter has been told about the new rows.
					Utility.setListViewHeightBasedOnChildren(mLstOrderInfoGoods);
					JSONArray commentsArray = info.getJSONArray("commentList");
					for (int i = 0; i < commentsArray.length(); i++) {
						JSONObject comment = commentsArray.getJSONObject(i);
						String shopName = comment.getString("shopName");
						String context = comment.getString("context");
						// A comment from shop "A" with text "ok" gives "[A]:ok\n"; the last line
						// also ends with a newline.
						comments.append("[" + shopName + "]" + ":" + context
								+ "\n");
					}
					// Ids 1 and 2 show the same label. Any other id leaves the pay type text as
					// the layout set it.
					switch (payTypeId) {
						case -1:
							mTxtPayType.setText("余额支付");
							break;
						case 1:
							mTxtPayType.setText("在线支付");
							break;
						case 2:
							mTxtPayType.setText("在线支付");
							break;
						case 3:
							mTxtPayType.setText("货到付款");
							break;
					}
					mTxtOrderState.setText(orderState);
					mTxtOrderTime.setText(createTime);
					mTxtPeopleName.setText(userName);
					mTxtPeopleTele.setText(phone);
					mTxtPeopleAddress.setText(address);
					mTxtMessage.setText(comments.toString());
					// The format string receives goodsCount and then totalPrice as its two
					// arguments, both as the raw strings from the JSON.
					mTxtTotal.setText(getResources().getString(
							R.string.order_total_num, goodsCount, totalPrice));
				} catch (JSONException e) {
					// On a parse error only the stack trace is printed, and the screen keeps
					// whatever was set before the failure.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void fail(String error) {

	}

	@Override
	public void loading() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}
