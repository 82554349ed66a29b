/*
 * Shows a fitness-card purchase screen: onCreate fetches the user's card data, then getOpenCard
 * fills the card grid, the notes list, the front and back images and the expiry text, and preloads
 * the first card's price. Tapping the commit text opens a dialog with that price. Confirming calls
 * pay with cardIds, price and the user id. A server mark of 1 opens PaySuccessActivity; mark 3
 * stores an order number and offers Alipay. price, cardId, cardIds and tvPrice are public static,
 * so their values outlive this activity and are visible to any class in the app.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.OpenCardGvAdapter;
import com.solvavio.ylb.adapter.OpenCardLvAdapter;
import com.solvavio.ylb.alipay.AlipayUtil;
import com.solvavio.ylb.bean.OpenCardInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.MyGridView;
import com.solvavio.ylb.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCardActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack, ivOpposite, ivPositive, ivRight;//返回
	private TextView tvRight, tvMiddle, tvCommit, tvTime;//开卡
	private ArrayList<String> infoList;//开卡注意一览表
	private ArrayList<OpenCardInfo> cardInfosList;
	private MyGridView myGridView;
	private MyListView myListView;
	private OpenCardGvAdapter gvAdapter;//开卡布局适配器
	private OpenCardLvAdapter lvAdapter;

	/**
	 * Static, so the bottom price label can be reached without a reference to this activity;
	 * initView reassigns it each time an instance is created.
	 */
	public static TextView tvPrice;
	private Context context = this;
	/**
	 * Reset to 0 in initView, matching the first card that getOpenCard preloads as the default
	 * choice.
	 */
	public static int mCheckedPosition;
	/**
	 * Shown in the bottom label and the dialog, and sent as money in the pay URL; being static, it
	 * keeps the previous value if a response has no list entries.
	 */
	public static double price = 0.00;// 价格
	public static long cardId = 0;
	/**
	 * Taken from values.cardId, not from a list item; this is the id the pay request sends, while
	 * cardId holds the first item's id.
	 */
	public static long cardIds = 0;// 选中的开卡Id
	//弹出框
    private Dialog dialog;
    private TextView tvDialogCancel;
    private TextView tvDialogOk;
    private TextView tvDialogPrice;
    private String positive;
    private String opposite;
    private String expTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencard);
		initView();
		addListener();
		// 获取数据
		getOpenCard(Const.FITNESSCARD_CONTEXTDD + "?uid=" + SharedPreferencesUtils.getUserId(this));
	}

	private void initView() {
		// 顶部
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivRight = (ImageView) findViewById(R.id.image_search);
		ivRight.setVisibility(View.GONE);
		tvRight = (TextView) findViewById(R.id.txt_right);
		tvRight.setText("邀请");
		tvRight.setVisibility(View.GONE);
		tvMiddle = (TextView) findViewById(R.id.txt_title);
		tvMiddle.setText("开卡详情");
        //显示有效期
		tvTime = (TextView) findViewById(R.id.tv_opencard_time);
		mCheckedPosition = 0;
		cardInfosList = new ArrayList<OpenCardInfo>();
		infoList = new ArrayList<String>();
        //显示卡的下方图片，每张图片的正面和反面
		ivPositive = (ImageView) findViewById(R.id.iv_opencard_positive);
		ivOpposite = (ImageView) findViewById(R.id.iv_opencard_opposite);

		// 选择卡种类
		myGridView = (MyGridView) findViewById(R.id.gv_opencard);
		// The adapter wraps the same list object that getOpenCard appends to, so
		// notifyDataSetChanged after parsing shows the new entries; assigning a new list to the
		// field would leave the adapter on the old one.
		gvAdapter = new OpenCardGvAdapter(context, cardInfosList);
		myGridView.setAdapter(gvAdapter);
		gvAdapter.notifyDataSetChanged();

		//开卡注意一览表
		myListView = (MyListView) findViewById(R.id.lv_opencard_info);
		lvAdapter = new OpenCardLvAdapter(context, infoList);
		myListView.setAdapter(lvAdapter);
		lvAdapter.notifyDataSetChanged();
		// 底部
		tvPrice = (TextView) findViewById(R.id.tv_opencard_left);
		tvCommit = (TextView) findViewById(R.id.tv_opencard_right);

	}

	private void addListener() {
		ivBack.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back button, the commit text and the two dialog buttons that
		// showCommitDialog registers.
		switch (v.getId()) {
		case R.id.tv_opencard_right:// 提交订单
			showCommitDialog();
			break;
		case R.id.dialog_opencard_cancel://取消弹出框
			// The dialog ids only get this listener inside showCommitDialog, so dialog is already
			// set when they fire.
			dialog.dismiss();
			break;
		case R.id.dialog_opencard_ok://确认弹出框
			Log.i("--",cardIds+"//"+price);
			// With cardIds 12 and price 99.0 the query reads "?cardId=12&money=99.0&uid=…",
			// because a double concatenates with one decimal place.
			pay(Const.FITNESSCARDPAY + "?cardId="+ cardIds + "&money=" + price + "&uid="+ SharedPreferencesUtils.getUserId(context));
			dialog.dismiss();
			break;

		case R.id.btn_back:

			finish();
			break;

		default:
			break;
		}
	}

	// 支付
	private void pay(String url) {
		DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
		Log.i("--",url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("msg+++++", response + "");
				DialogUtil.dismissDialog(context);
				// optInt yields 0 when mark is absent, which falls through to the failure toast.
				int mark = response.optInt("mark");
				if (mark == 1) {
					//支付成功
					Intent intent = new Intent(context, PaySuccessActivity.class);
                	Bundle bundle = new Bundle();
           		 	// The price is passed as text under "result", e.g. "99.0".
           		 	bundle.putString("result", price+"");
           		 	intent.putExtras(bundle);
           		 	context.startActivity(intent);
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (mark == 3) {
					ToolUtil.showToast(context, "余额不足");
					try {
						// getString returns the values entry as JSON text, which is parsed again
						// here to read orderNum.
						JSONObject jsonObject = new JSONObject(response.getString("values"));
						// Stored in a field because showVoucherDialog's button listener reads it
						// later, when tapped.
						orderNum = jsonObject.getString("orderNum");
						Log.i("订单号", orderNum);
						showVoucherDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToolUtil.showToast(context, "支付失败");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "服务器异常");
			}
		});

	}

	// 提交订单弹出框
	private void showCommitDialog() {
		// A new dialog is built on every tap, replacing the earlier reference used by the cancel
		// and ok cases.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set after show(), since an AlertDialog installs its own layout when first
		// shown and would replace an earlier one.
		window.setContentView(R.layout.dialog_opencard);
		//显示价格
		tvDialogCancel = (TextView) window.findViewById(R.id.dialog_opencard_cancel);
		tvDialogOk = (TextView) window.findViewById(R.id.dialog_opencard_ok);
		tvDialogPrice = (TextView) window.findViewById(R.id.dialog_opencard_price);
		// For example "￥99.0".
		tvDialogPrice.setText("￥"+price);
		
		tvDialogCancel.setOnClickListener(this);
		tvDialogOk.setOnClickListener(this);

	}

	
	private String orderNum;
	 /**
     * 显示支付宝支付对话框
     */
    private void showVoucherDialog() {
        AlertDialog.Builder voucherDialog = new AlertDialog.Builder(context);
        // Not cancelable, so the user must pick one of the two buttons.
        voucherDialog.setCancelable(false);
        voucherDialog.setMessage("使用支付宝支付");
        voucherDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Log.i("支付宝支付订单号", orderNum+"");
            	//调用支付宝工具类
				new AlipayUtil(context, "购买健身卡", String.valueOf(price), "健身卡",orderNum);
                dialog.dismiss();
            }
        });
        voucherDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        voucherDialog.create().show();
    }
    
	//获取健身卡
	private void getOpenCard(String url) {
		Log.i("--", "-s-" + url);
		DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DialogUtil.dismissDialog(context);
				// For any mark other than 1, nothing is filled in and no message is shown.
				int mark = response.optInt("mark");
				if (mark == 1) {

					JSONObject jsonObject = response.optJSONObject("values");
					Log.i("valuse", jsonObject + "");
					// 有效期
					cardIds = jsonObject.optLong("cardId"); 
					positive = jsonObject.optString("positive");
					opposite = jsonObject.optString("opposite");
					expTime = jsonObject.optString("expTime");
					
					// optString returns an empty string when isOpen is missing, so any value but
					// "1" relabels the commit text.
					if(!jsonObject.optString("isOpen").equals("1")){
						tvCommit.setText("购买");
					}
					//显示卡片正反面图片
					ImageLoader.getInstance().displayImage(Const.HOST_DRYCLEAN_GYM + opposite, ivOpposite,
							MyApplication.getInstance().displayImageOptions);
					ImageLoader.getInstance().displayImage(Const.HOST_DRYCLEAN_GYM + positive, ivPositive,
							MyApplication.getInstance().displayImageOptions);
					tvTime.setText(expTime);
					
					// 注意事项
					JSONArray array = jsonObject.optJSONArray("fobList");
					//循环提取每项字符串，添加到list里
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						// Each note's descs text is appended to the list the notes adapter already
						// holds.
						infoList.add(object.optString("descs"));
						
					}

					//填充上面gridview里的cardInfosList
					JSONArray array2 = jsonObject.optJSONArray("list");
					for (int i = 0; i < array2.length(); i++) {
						JSONObject object = array2.optJSONObject(i);
						OpenCardInfo fitnessCard = new OpenCardInfo();
						fitnessCard.setId(object.optLong("id"));
						fitnessCard.setDescs(object.optString("descs"));
						//默认选中的卡
						if (i == 0) {
							price = object.optDouble("price");
							cardId = object.optLong("id");
						}
						fitnessCard.setPrice(object.optDouble("price"));
						cardInfosList.add(fitnessCard);
					}
					Log.i("--", "cardInfosList="+cardInfosList.size());
					tvPrice.setText("￥" + price);
					// Both adapters are refreshed only after both lists are filled.
					gvAdapter.notifyDataSetChanged();
					lvAdapter.notifyDataSetChanged();
					
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "请求失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "服务器异常");
			}

		});

	}

}
