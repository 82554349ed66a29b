/*
 * Recharges the user's balance. The user types an amount and picks WeChat or Alipay; tapping
 * either checkbox unchecks the other. On confirm, the amount is validated, formatted to two
 * decimals and sent with the uid to Const.RECHARGE to get an order number. The response handler
 * passes that order number and the formatted money to PayWxActivity or AlipayUtil.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.alipay.AlipayUtil;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值类
 */
public class MyselfVoucherActivity extends Activity implements View.OnClickListener {

	/** 充值页面金额 **/
	public static String MyselfVoucherActivity_PRICE;
	
	private AsyncHttpClient client;
	/**
	 * Set in onClick to the two-decimal form of the input, for example "5" becomes "5.00";
	 * recharge and the payment calls read it later.
	 */
	private String money;
	private CheckBox WechatPayment, PayTreasurePay;
	private Context context=this;
	private DecimalFormat df;
	private EditText mMoney;
	private SharedPreferences spCount;
	private long uid;
	/**
	 * Full request URL built by recharge. getmsg sends this field, not its url parameter.
	 */
	String str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		inits();
	}

	private void inits() {
		// A point as the decimal mark in any locale, as the amount is parsed back
		df =new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)); 
		TextView title_text = (TextView) findViewById(R.id.txt_title);
		title_text.setText("充值");

		ImageView imageview = (ImageView) findViewById(R.id.image_search);
		imageview.setVisibility(View.GONE);
		TextView mTxtSave = (TextView) findViewById(R.id.txt_right);
		mTxtSave.setVisibility(View.GONE);
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		Button mSureTopUp = (Button) findViewById(R.id.sure_topup);
		mSureTopUp.setOnClickListener(this);

		WechatPayment = (CheckBox) findViewById(R.id.wechat_payment);
		WechatPayment.setOnClickListener(this);
		// WeChat is selected by default.
		WechatPayment.setChecked(true);
		PayTreasurePay = (CheckBox) findViewById(R.id.pay_treasure_to_pay);
		PayTreasurePay.setOnClickListener(this);
		
		mMoney=(EditText) findViewById(R.id.et_money); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_payment:
			// A CheckBox flips itself when clicked, so clicking the one already checked leaves
			// both unchecked. This is why confirm checks that one is selected.
			PayTreasurePay.setChecked(false);// 关闭支付宝支付
			break;

		case R.id.pay_treasure_to_pay:
			WechatPayment.setChecked(false);
			break;
			
		case R.id.sure_topup:
			money = mMoney.getText().toString().trim();
			if(!money.equals("")){
				if(ToolUtil.matchesFormat(money, 4)){
					if(!money.equals("0")){
						// For example "12.5" is parsed to 12.5 and formatted as "12.50".
						money = df.format(Double.parseDouble(money));
						if(PayTreasurePay.isChecked()||WechatPayment.isChecked()){
							this.recharge();
						}else{
							ToolUtil.showToast(context, "请选择支付方式");
						}
					}else{
						ToolUtil.showToast(context, "充值金额不能为0！");
					}
				}else{
					ToolUtil.showToast(context, "请填写正确的金额！");
				}
			}else{
				ToolUtil.showToast(context, "请填写金额！");
			}
			break;
			
		case R.id.btn_back:
			finish();
			break;
		}
	}
	private void recharge(){
		client = new AsyncHttpClient();
		uid= SharedPreferencesUtils.getUserId(this);
		// Parsing again drops the trailing zeros: for uid 7 and money "12.50", the URL ends
		// "?uid=7&money=12.5".
		str=Const.RECHARGE+"?uid="+uid+"&money="+Double.parseDouble(money);
		Log.i("充值", str);
		this.getmsg(str);
	}
	
	private void getmsg(String url) {
		// With no network, only a toast is shown and no order is requested.
		if (ToolUtil.isNetworkConnected(context)) {
			client.get(context, str, responseHandler);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * @return 10000 起的 5 位随机数
	 */
	private int getNumber() {
		// nextInt(89999) returns 0 to 89998, so the result falls between 10000 and 99998.
		Random random = new Random();
		int number = 89999;
		return random.nextInt(number) + 10000;
	}
	
	private String ordernumber="";
	/**
	 * On "mark" 1, "values" is the order number. The two payment blocks are separate if
	 * statements, so each checked box starts its own payment.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			
		}
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			String str=new String(responseBody);
			Log.i("订单号码  ---", str);
			try {
				JSONObject obj = new JSONObject(str);
				if(obj.getInt("mark")==1){
					ordernumber = obj.getString("values");
					// The raw typed text, not the formatted money, is what gets saved as "result"
					// for the WeChat flow.
					String shownPrice =mMoney.getText().toString().trim();
					if(WechatPayment.isChecked()){
						if (shownPrice.equals("")) {
							Toast.makeText(MyselfVoucherActivity.this, "请输入你要充值的金额！", Toast.LENGTH_SHORT).show();
						}else{
							SharedPreferencesUtils.saveUserPrameter(context, "result", shownPrice);
							SharedPreferencesUtils.saveUserPrameter(context, "wxOrderNum", ordernumber);
							if(ordernumber!=null&&!ordernumber.equals("")){
								PayWxActivity payWxActivity = new PayWxActivity();
								// WeChat gets the formatted money, the description "充值" and the
								// flag "1".
								payWxActivity.PayWxMain(MyselfVoucherActivity.this, ordernumber, money, "充值", "1");
							}else{
								Toast.makeText(context, "订单号为空号", Toast.LENGTH_SHORT).show();
							}
						}
					}
					if(PayTreasurePay.isChecked()){//支付宝
						if (shownPrice.equals("")) {
							Toast.makeText(context, "请输入你要充值的金额！", Toast.LENGTH_SHORT).show();
						}else{
							if(ordernumber!=null&&!ordernumber.equals("")){
								// Alipay is started with the same order number and the formatted
								// amount.
								new AlipayUtil(context,"充值",money, "充值", ordernumber);
							}else{
								Toast.makeText(context, "订单号为空号", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
}
