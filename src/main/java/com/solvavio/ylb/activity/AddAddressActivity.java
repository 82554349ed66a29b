/*
 * Edits an existing delivery address that is passed in as a UserBean, and sends the change to the
 * server. initData reads the bean from the "userBean" extra and the estate and user ids from
 * SharedPreferences, and initView then fills the fields from that bean. Save checks the fields,
 * copies them into the bean and issues a GET to Const.CHANGE_ADDRESS. success() hands the updated
 * bean back to the caller with RESULT_OK.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.UserBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 添加新地址
 */
public class AddAddressActivity extends BaseActivity implements OnClickListener,XUtilsCallBack {

	private EditText mEdtName;
	private EditText mEdtPhone;
	private EditText mEdtStreet;
	private TextView mTxtCity;
	private UserBean bean;
	private long estateId;
	private long userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// initData has to come first, because initView reads the name, phone, detail and address
		// from bean.
		initData();
		initView();
	}
	
	private void initData(){
		bean = (UserBean) getIntent().getSerializableExtra("userBean");
		estateId = SharedPreferencesUtils.getEstateId(this);
		userId = SharedPreferencesUtils.getUserId(this);
	}
	
	private void initView() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.add_receiver_address));

		TextView mTxtSave = (TextView) findViewById(R.id.txt_right);
		mTxtSave.setText(getResources().getString(R.string.save));
		mTxtSave.setOnClickListener(this);

		mEdtName = (EditText) findViewById(R.id.edt_add_address_name);
		mEdtName.setText(bean.getName());
		
		mEdtPhone = (EditText) findViewById(R.id.edt_add_address_phone);
		mEdtPhone.setText(bean.getTele());
		
		mEdtStreet = (EditText) findViewById(R.id.edt_add_address_street);
		mEdtStreet.setText(bean.getDetail());
		
		mTxtCity = (TextView) findViewById(R.id.txt_add_address_city);
		// The city text is only displayed; save() does not send it.
		mTxtCity.setText(bean.getAddress());
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_right:
			// All three fields must be non-empty after trimming. Otherwise a toast is shown and
			// nothing is sent.
			if(mEdtName.getText().toString().trim().isEmpty() || mEdtPhone.getText().toString().trim().isEmpty()
					|| mEdtStreet.getText().toString().trim().isEmpty()){
				ToolUtil.showToast(this, "请完善信息");
			}else{
				save();
			}
			break;
		default:
			break;
		}
	}

	private void save(){
		String name = mEdtName.getText().toString().trim();
		String tele = mEdtPhone.getText().toString().trim();
		String detail = mEdtStreet.getText().toString().trim();
		// The bean is updated before the request goes out, so it holds the new values even when
		// the server rejects the change.
		bean.setName(name);
		bean.setTele(tele);
		bean.setDetail(detail);
		// Tag 100 sends the reply to the matching case in success(). The fields go into the query
		// string URL-encoded, so spaces, '&', '#' or Chinese text arrive as typed.
		HttpXUtils.get(Const.CHANGE_ADDRESS + "?estateId=" + estateId + "&userId=" + userId + "&address.id=" + bean.getId() + "&address.receiverName=" + Uri.encode(name) + 
				"&address.receiverPhone=" + Uri.encode(tele) + "&address.receiverAddress=" + Uri.encode(detail), this, this, 100);
	}
	
	@Override
	public void fail(String str) {
		
	}

	@Override
	public void success(String str, int tag) {
		LogUtils.e(str);
		switch (tag) {
		case 100:
			try {
				JSONObject object = new JSONObject(str);
				int mark = object.getInt("mark");
				// getInt throws when a key is missing. A reply without addressId therefore ends in
				// the catch block with no toast, even when mark is not 1.
				int addressId = object.getInt("addressId");
				// When mark is not 1 a toast is shown and the screen stays open without a result.
				if(mark != 1){
					ToolUtil.showToast(this, "修改地址失败");
					return;
				}
				// The fields are read again from the inputs. The server's addressId replaces the
				// bean's id before the bean is handed back under the same "userBean" key.
				bean.setName(mEdtName.getText().toString().trim());
				bean.setTele(mEdtPhone.getText().toString().trim());
				bean.setDetail(mEdtStreet.getText().toString().trim());
				bean.setId(addressId);
				Intent intent = new Intent();
				intent.putExtra("userBean", bean);
				setResult(RESULT_OK, intent);
				finish();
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
