/*
 * Shows the user's orders, filtered by types: 0 for all, 1 for awaiting payment. getData requests
 * the list for uid and types, and the shared responseHandler parses it into MyOrderBean objects
 * with their OrderGoodBean lists and sets a fresh OrderAdapter. Checking a radio button, or an
 * "order_action" broadcast, sets types and reloads. The receiver is registered in initView and
 * unregistered in onDestroy. When the "flag" extra is true, going back first starts MainActivity
 * with the received "mark" extra.
 */
package com.solvavio.ylb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.OrderAdapter;
import com.solvavio.ylb.bean.MyOrderBean;
import com.solvavio.ylb.bean.OrderGoodBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 *
 */
public class OrderAcivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Context context = OrderAcivity.this;
    private PopupWindow mPopkind;
    private ImageView mBtnBack;
    private TextView mTxtTitle;
    private ListView mLstOrder;
    private TextView mTxtKind;
    private ImageView mBtnKind;
    private ReceiveBroadCast receiveBroadCast;
    private RadioButton mRbAll,mRbPay;

    private AsyncHttpClient client;
    private OrderAdapter adapter;
    private int types;//0全部1待付款
    private long uid;
    private Intent intent;
    /**
     * The "mark" extra received at start, passed back to MainActivity on back navigation.
     */
    private int marks;
    /**
     * From the "flag" extra; true means leaving this screen also starts MainActivity.
     */
    private Boolean flag;
	private ArrayList<MyOrderBean> orderList;
    private ArrayList<OrderGoodBean> goodsList;
    private String Tag = "OrderAcivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        initView();
        getData();
    }

    /**
     * Makes a new client per call; when offline it shows a toast and sends no request.
     */
    private void getData(){
    	client = new AsyncHttpClient();
    	if(ToolUtil.isNetworkConnected(context)){
    		DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
    		// uid must already be set, which holds because onCreate calls initView before getData.
    		client.get(context,Const.getMyOrder(uid, types) , responseHandler);
    		Log.i(Tag, Const.getMyOrder(uid, types));
    	}else{
    		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
    	}
    }
   
    /**
     * One handler serves every request, whether from first load, a radio change or a broadcast.
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	DialogUtil.dismissDialog(context);
        	Log.i(Tag + "result", new String(responseBody));
        	// A fresh list per response, so earlier results are dropped rather than merged.
        	orderList = new ArrayList<MyOrderBean>();
        	JSONObject json;
			try {
				json = new JSONObject(new String(responseBody));
				// getInt throws if mark is missing, ending in the catch below without touching the
				// list view.
				int mark = json.getInt("mark");
				if(mark == 1){
					JSONArray orders = json.optJSONArray("values");
					if(orders != null){
						for(int i = 0;i<orders.length();i++){
							// Each order gets its own goods list; the goodsList field only ends up
							// referring to the last one.
							goodsList = new ArrayList<OrderGoodBean>();
							MyOrderBean order = new MyOrderBean();
							order.setOrdernum(orders.getJSONObject(i).getString("ordernum"));
							order.setAllpic(orders.getJSONObject(i).getDouble("allpic"));
							order.setNum(orders.getJSONObject(i).getInt("num"));
							order.setState(orders.getJSONObject(i).getInt("state"));
						
							// getJSONArray throws when odb is absent, which aborts the whole parse
							// into the catch below.
							JSONArray odb = orders.getJSONObject(i).getJSONArray("odb");
							if(odb != null){
								for(int k = 0;k<odb.length();k++){
									OrderGoodBean goodbean = new OrderGoodBean();
									goodbean.setGoodName(odb.getJSONObject(k).getString("spname"));
									goodbean.setShopName(odb.getJSONObject(k).getString("shopname"));
									// The item price is kept as the string from the response.
									goodbean.setGoodPrice(odb.getJSONObject(k).getString("sppic"));
									goodbean.setGoodNum(odb.getJSONObject(k).getInt("spnum"));
									goodsList.add(goodbean);
								}
								order.setList(goodsList);
							}
							orderList.add(order);
						}
					}
				}else if(mark == 3){
					// The adapter is still set below with an empty list, so orders shown before
					// are cleared.
					ToolUtil.showToast(context, "暂无订单");
				}
				// A new adapter is built per response instead of refreshing the old one.
				adapter = new OrderAdapter(context, orderList);
				mLstOrder.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        	DialogUtil.dismissDialog(context);
            ToolUtil.showToast(context, "获取数据失败");
        }
    };

    
    private void initView() {
        intent = new Intent();
    	marks = getIntent().getIntExtra("mark", 0);
		flag = getIntent().getBooleanExtra("flag",false);
    	
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("order_action");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiveBroadCast, filter);
        
        uid = SharedPreferencesUtils.getUserId(context);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setVisibility(View.VISIBLE);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtTitle.setText(getResources().getString(R.string.my_order));
        mLstOrder = (ListView) findViewById(R.id.lst_order);
        // adapter is still null here; the list only gets a real adapter after the first response.
        mLstOrder.setAdapter(adapter);
        
        mRbAll = (RadioButton)findViewById(R.id.radio_order_all);
        // Both buttons share one listener, and onCheckedChanged acts only on the button that
        // became checked.
        mRbAll.setOnCheckedChangeListener(this);
        mRbPay = (RadioButton)findViewById(R.id.radio_order_pay);
        mRbPay.setOnCheckedChangeListener(this);
        
    }

    @Override
    protected void result(String result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
    			// When flag is true, MainActivity is started with FLAG_ACTIVITY_CLEAR_TASK and the
    			// saved mark before this screen closes.
    			if(flag){
    				intent.setClass(context, MainActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    				intent.putExtra("mark", marks);
    				startActivity(intent);
    			}
                finish();
    			finish();

                break;
            default:
                break;
        }
    }

    private void popKindWindow() {
        // Acts as a toggle: a visible popup is dismissed, otherwise a new one is built and shown
        // below mTxtKind.
        if (mPopkind != null && mPopkind.isShowing()) {
            mPopkind.dismiss();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_window_kind, null);
            ListView lstPopKind = (ListView) view.findViewById(R.id.lst_pop_kind);
            ArrayList<String> foodKinds = new ArrayList<String>();
            foodKinds.add("便利店");
            foodKinds.add("小吃");
            ArrayAdapter<String> kindAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_pop_kind_food, R.id.txt_item_pop_kind_food,
                    foodKinds);
            lstPopKind.setAdapter(kindAdapter);
            // Sizes the list to its widest row, so the WRAP_CONTENT popup fits its items.
            Utility.setListViewWidthBasedOnChildren(lstPopKind);
            mPopkind = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
            mPopkind.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
            mPopkind.setFocusable(true);
            mPopkind.setOutsideTouchable(true);
            mPopkind.showAsDropDown(mTxtKind);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching buttons fires once for the unchecked one and once for the checked one; the
        // isChecked test keeps it to one reload.
        if(isChecked){
            switch (buttonView.getId()) {
                case R.id.radio_order_all:
                    types = 0;
                    getData();
                    break;
                case R.id.radio_order_pay:
                    types = 1;
                    getData();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiveBroadCast != null){
            unregisterReceiver(receiveBroadCast);
        }
    }
    
    public class ReceiveBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        	// A broadcast resets the filter to all orders and reloads, without changing which
        	// radio button is checked.
        	types = 0;
            getData();
        }
        
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
		// Same handling as the back button: with flag true, MainActivity is started again with the
		// saved mark.
		if(flag){
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("mark", marks);
			startActivity(intent);
		}
        finish();
    }
}
