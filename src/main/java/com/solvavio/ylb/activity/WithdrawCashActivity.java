/*
 * Withdrawal form that reads the balance from the starting intent, requests the bank list and
 * wires the name, account and amount fields. Both network calls report to success with a tag: 100
 * for the bank list and 200 for the withdrawal request. The bank reply becomes one radio button
 * per bank, and each button's view id is the bank id. Because of this, the id that
 * onCheckedChanged stores is the bankId sent with the withdrawal. Confirm checks that the fields
 * are filled, that the amount is at least 100 and that it fits the balance before sending.
 */
package com.solvavio.ylb.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体现界面
 *
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XUtilsCallBack {

	/**
	 * 账户余额
	 */
	private float balance;
	/**
	 * 银行名称
	 */
	private RadioGroup mRgOne;

	/**
	 * Parallel lists filled in the same order from the reply: index i of bankNames names the bank
	 * whose id is at index i of bankIds.
	 */
	private List<String> bankNames;
	private List<Integer> bankIds;
	
	private RadioButton mRb;

	/**
	 * 选中的银行id
	 */
	private int checkedID;

	/**
	 * 体现姓名
	 */
	private EditText mEdtName;
	/**
	 * 体现账号
	 */
	private EditText mEdtAccount;

	/**
	 * 体现金额
	 */
	private EditText mEdtMoney;

	/**
	 * 提交
	 */
	private Button mBtnConfirm;

	private long userId;

	@Override
	protected void result(String result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_witchdraw_cash);
		initData();
		initViews();
	}

	private void initData() {
		// The balance defaults to 0 when the extra is missing, so any amount of 100 or more then
		// fails the balance check.
		balance = getIntent().getFloatExtra("balance", 0);
		// bankNames from server
		bankNames = new ArrayList<String>();
		bankIds = new ArrayList<Integer>();
		// userid from sharedpreference
		userId = SharedPreferencesUtils.getUserId(this);

		String url = Const.LOAD_BANK_LIST;
		LogUtils.e(url);
		// Tag 100 sends the reply to the bank-list branch of success.
		HttpXUtils.get(url, this, this, 100);
	}

	private void initViews() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.apply_withdraw_cash));

		mRgOne = (RadioGroup) findViewById(R.id.rg_witchdraw_one);
		mRgOne.setOnCheckedChangeListener(this);

		mEdtName = (EditText) findViewById(R.id.edt_withdraw_name);
		mEdtAccount = (EditText) findViewById(R.id.edt_withdraw_account);
		mEdtMoney = (EditText) findViewById(R.id.edt_withdraw_money);
		mBtnConfirm = (Button) findViewById(R.id.btn_withdraw_confirm);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw_confirm:
			// All three fields must be non-blank after trimming; otherwise only the "complete the
			// form" toast is shown.
			if (!(mEdtName.getText().toString().trim().isEmpty())
					&& !(mEdtAccount.getText().toString().trim().isEmpty())
					&& !(mEdtMoney.getText().toString().trim().isEmpty())) {

				// The amount is parsed as a whole number. For example, "50" gets the minimum-100
				// toast. "150" with a balance of 120.5 gets the insufficient-balance toast, and
				// "150" with a balance of 200 is submitted.
				if (Integer.parseInt(mEdtMoney.getText().toString().trim())>=100) {
					if(Integer.parseInt(mEdtMoney.getText().toString().trim())>balance){
						ToolUtil.showToast(this,"余额不足");
					}else {
						withdrawCash();
					}
					
				} else {
					ToolUtil.showToast(this, "提现金额不小于100");
				}

			} else {
				ToolUtil.showToast(this, "请完整信息");
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 提现
	 */
	private void withdrawCash() {
		// Account and name are URI-encoded because user text may hold characters that are reserved
		// in a query string. The amount goes as typed after trimming, and bankId is the checked
		// radio id, or 0 if none was ever checked.
		String url = Const.WITHDRAW_CASH + "?userId=" + userId + "&recharge.money="
				+ mEdtMoney.getText().toString().trim() + "&recharge.bankId=" + checkedID + "&recharge.info="
				+ Uri.encode(mEdtAccount.getText().toString().trim()) + "&recharge.userName="
				+ Uri.encode(mEdtName.getText().toString().trim());
		LogUtils.e(url);
		Log.d("ljl", "----体现url----" + url);
		// Tag 200 sends the reply to the withdrawal branch of success.
		HttpXUtils.get(url, this, this, 200);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.rg_witchdraw_one:
			// checkedId is the view id of the checked button, which success set to the bank's id.
			checkedID = checkedId;
			break;
		}

	}

	@Override
	public void fail(String str) {

	}

	@Override
	public void success(String str, int tag) {
		LogUtils.e(str);
		Log.d("ljl","体现数据展示----" + str);
		switch (tag) {
		case 100:
			try {
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = jsonObject.getJSONArray("bankList");
				// A reply without "bankList", or with an entry lacking "id" or "name", throws
				// JSONException and jumps to the catch block.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					int id = object.getInt("id");
					String name = object.getString("name");
					bankNames.add(name);
					bankIds.add(id);
				}
				// Buttons are added only after the whole array is parsed, so a parse failure
				// partway through adds no buttons at all.
				for (int i = 0; i < bankNames.size(); i++) {
					RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
					// Using the bank id as the view id lets RadioGroup.check and onCheckedChanged
					// work directly with bank ids.
					radioButton.setId(bankIds.get(i));
					radioButton.setText(bankNames.get(i));
					mRgOne.addView(radioButton);
				}
				if (!bankIds.isEmpty()) {
					// RadioGroup.check fires the change listener, so checkedID holds the first
					// bank id without any user action.
					mRgOne.check(bankIds.get(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 200:
			try {
				JSONObject jsonObject = new JSONObject(str);
				// Mark 0 means failure, 1 means success and closes the screen, and 2 means
				// insufficient balance; any other value shows nothing.
				int mark = jsonObject.getInt("mark");
				if(mark==0){
					ToolUtil.showToast(this, "提现请求失败请稍后再试！");
				}
				if(mark==1){
					ToolUtil.showToast(this, "提现请求成功，工作人员尽快完成提现");
					finish();
				}
				if(mark==2){
					ToolUtil.showToast(this, "余额不足");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void loading() {

	}

}
