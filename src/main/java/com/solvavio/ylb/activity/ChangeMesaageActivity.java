/*
 * Lets the user edit one profile field at a time, chosen by the integer "tag" extra: nickname (1),
 * sex (2), job (3), specialty (4), signature (6) or address (7). initView shows the matching input
 * and fills it from the "str" extra or from SharedPreferences. saveUserInfo builds a GET URL into
 * the shared url field, and sendUserInfo sends it with request code 200. success stores the same
 * value in SharedPreferences and closes the screen unless the server answers mark 2. For the job
 * field, a second request with code 100 loads job names and ids when the screen opens.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class ChangeMesaageActivity extends BaseActivity implements View.OnClickListener,XUtilsCallBack  {

	/**
	 * Which field is edited. It is read once in initData and used by initView, saveUserInfo and
	 * success, where it must be written as this.tag because that callback's parameter of the same
	 * name is the request code.
	 */
	private int tag;
	private EditText mEdtChangeInfo;
	/**
	 * Replaced in initData by the "str" extra, the field's current value.
	 */
	private String originalText = "";
	private LinearLayout mLlChangeSex;
	private RadioButton mRbMan;
	private RadioButton mRbWoman;
	private TextView mTxtChooseJob;
	/**
	 * Filled together with mJobIds from the code-100 reply, so index i in one list matches index i
	 * in the other.
	 */
	private List<String>mJobs;
	private final int NC = 2;// 昵称
	private final int XB = 3;// 性别
	private final int ZY = 4;// 职业
	private final int DH = 5;
	private final int QM = 6;// 签名
	private final int DZ = 7;//地址 
	private List<String> mJobIds;
	private EditText mEdtChangezc;
	private EditText mEdtChangezy;
	private EditText mEdtChangeqm;
	private LinearLayout address;
	private LinearLayout medtChangePwd;
	private long useId;//用户id
	private String chooiceId;
	private EditText community;//小区 
	private EditText building;//楼 
	private EditText room;//室 
	/**
	 * initData must run before initView, because the switch in initView reads tag and
	 * originalText, which initData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemessage);
		initData();
		initView();
	}

	private void initData() {
		// Sent as uid in every save URL.
		useId=SharedPreferencesUtils.getUserId(ChangeMesaageActivity.this);
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing, which matches no case, so no editor is made
		// visible.
		tag = intent.getIntExtra("tag", -1);
		originalText = intent.getStringExtra("str");
		mJobs = new ArrayList<String>();
		mJobIds = new ArrayList<String>();
	}

	private void initView() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		TextView mTxtSave = (TextView) findViewById(R.id.txt_right);
		mTxtSave.setVisibility(View.VISIBLE);
		ImageView image_search=(ImageView) findViewById(R.id.image_search);
		image_search.setVisibility(View.GONE);
		mTxtSave.setText("保存");
		mTxtSave.setOnClickListener(this);
		address=(LinearLayout) findViewById(R.id.address);
		mEdtChangeInfo = (EditText) findViewById(R.id.edt_change_info);
		mEdtChangezy = (EditText) findViewById(R.id.edt_change_zhiye);
		community=(EditText) findViewById(R.id.community);
		// The community box is filled from HOME_NAME for every field, but it is only shown and
		// sent for the address case.
		String	biotopeName = SharedPreferencesUtils.getUserStringParameter(ChangeMesaageActivity.this, "HOME_NAME");
		community.setText(biotopeName);
		building=(EditText) findViewById(R.id.building);
		room=(EditText) findViewById(R.id.room);
		mEdtChangezc = (EditText) findViewById(R.id.edt_change_zhuanchang);
		mEdtChangeqm = (EditText) findViewById(R.id.edt_change_qianming);
		mLlChangeSex = (LinearLayout) findViewById(R.id.ll_sex_choose);
		mRbMan = (RadioButton) findViewById(R.id.radio_man);
		mRbWoman = (RadioButton) findViewById(R.id.radio_woman);
		mTxtChooseJob = (TextView) findViewById(R.id.txt_choose_job);
		mTxtChooseJob.setOnClickListener(this);
		mTxtChooseJob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});

		// Picks the title and the one input to show from tag; the numbering here is tag's, not the
		// types code sent later.
		switch (tag) {
		case 1:
			mTxtTitle.setText("我的昵称");
			mEdtChangeInfo.setVisibility(View.VISIBLE);
			mEdtChangeInfo.setText(originalText);
			// Puts the cursor after the prefilled text.
			mEdtChangeInfo.setSelection(mEdtChangeInfo.getText().length());
			break;
		case 2:
			mTxtTitle.setText("选择性别");
			mLlChangeSex.setVisibility(View.VISIBLE);
			// 0 means male, the same encoding saveUserInfo sends.
			if (SharedPreferencesUtils.getUserSex(ChangeMesaageActivity.this) == 0) {
				mRbMan.setChecked(true);
			} else {
				mRbWoman.setChecked(true);
			}
			break;
		case 3:
			mTxtTitle.setText("我的职业");
			mEdtChangezy.setVisibility(View.VISIBLE);
			mEdtChangezy.setText(originalText);
			// Only the job field triggers the job-list request.
			getJobs();
			break;
		case 6:
			mTxtTitle.setText("我的签名");
			mEdtChangeqm.setVisibility(View.VISIBLE);
			mEdtChangeqm.setText(originalText);
			mEdtChangeqm.setSelection(mEdtChangeqm.getText().length());
			break;
		case 4:
			mTxtTitle.setText("我的专长");
			mEdtChangezc.setVisibility(View.VISIBLE);
			mEdtChangezc.setText(originalText);
			break;
		case 7:
			address.setVisibility(View.VISIBLE);
			mTxtTitle.setText("修改地址");
			// Building and room come from the values success stored under HOME_DONG and HOME_SHI
			// after the last address save.
			building.setText(SharedPreferencesUtils.getEstatedong(ChangeMesaageActivity.this));
			room.setText(SharedPreferencesUtils.getEstateshi(ChangeMesaageActivity.this));
			break;
		default:
			break;
		}

	}

	// 获取职业
	private void getJobs() {
		// Request code 100 routes the reply to the job-list branch of success.
		HttpXUtils.get(Const.GET_JOBS, ChangeMesaageActivity.this, this, 100);
	}

	@Override
	protected void result(String utf8) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_right:
			saveUserInfo();
			break;
		default:
			break;
		}
	}
	
	private String url=null;
	/**保存 */
	private void saveUserInfo() {
		// Each case sets url to CHANGE_USER_INFO with uid, a numeric types code and the value,
		// then sends it; types does not always equal tag, e.g. nickname has tag 1 but sends
		// types=2, and specialty sends 6454.
		switch (tag) {
		case 1:
			// Uri.encode percent-escapes the text so characters such as & or spaces cannot break
			// the query string; "a&b" becomes "a%26b".
			url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types=2"+"&values="+Uri.encode(mEdtChangeInfo.getText().toString().trim());
			Log.i("_________________________-url",url);
			sendUserInfo();
			break;
		case 2:
			// Starts at 0, so if neither radio button is checked the request sends male.
			int sex = 0;
			if (mRbMan.isChecked()) {
				sex = 0;
			} else if (mRbWoman.isChecked()) {
				sex = 1;
			}
			url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types=3"+"&values="+sex;
			sendUserInfo();
			return;
		case 3:
			url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types=4"+"&values="+Uri.encode(mEdtChangezy.getText().toString().trim());
			sendUserInfo();
			break;
		case 6:
			url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types=6"+"&values="+Uri.encode(mEdtChangeqm.getText().toString().trim());
			sendUserInfo();
			break;
		case 4:
			url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types="+6454+"&values="+Uri.encode(mEdtChangezc.getText().toString().trim());
			sendUserInfo();
			break;
		case 7:
			// All three parts must be non-blank after trimming; otherwise nothing is sent and a
			// toast asks the user to complete the form.
			if(!community.getText().toString().trim().equals("")&&!building.getText().toString().trim().equals("")&&!room.getText().toString().trim().equals("")){
				// Joins the parts with fixed unit words before encoding, e.g. community "A",
				// building "3", room "201" gives "A小区3幢201室".
				url=Const.CHANGE_USER_INFO+"?uid="+useId+"&types=7"+"&values="+Uri.encode(community.getText().toString().trim()+"小区"+building.getText().toString().trim()+"幢"+room.getText().toString().trim()+"室");
				sendUserInfo();
			}else{
				Toast.makeText(ChangeMesaageActivity.this, "请完善信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	
	private void sendUserInfo(){
		// Code 200 routes the reply to the save branch of success.
		LogUtils.e(url);
		HttpXUtils.get(url, ChangeMesaageActivity.this, this, 200);
	}

	@Override
	public void fail(String utf8) {
		// Shown for either request code, so a failed job-list load also reports an upload failure.
		ToolUtil.showToast(ChangeMesaageActivity.this, "上传失败！");
		
	}

	@Override
	public void success(String utf8, int tag) {
		LogUtils.e(utf8);
		switch (tag) {
		case 100:
			try {
				Log.i("+++++信息++++++", utf8);
				// If parsing throws, the loop stops there; entries already added stay in both
				// lists.
				JSONArray data=new JSONObject(utf8).getJSONArray("proList");
				for(int i=0;i<data.length();i++){
					JSONObject obj=data.getJSONObject(i);
					mJobs.add(obj.getString("name"));
					mJobIds.add(obj.getString("id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 200:
			Log.i("+++++信息++++++",utf8);
			try {
				JSONObject json=new JSONObject(utf8);
				int mark= json.getInt("mark");
				// Only mark 2 counts as failure; this break leaves the outer switch, so nothing is
				// stored locally. Any other mark, or a body that cannot be parsed, goes on to the
				// local save.
				if(mark==2){
					ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息失败");
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Stores the value read again from the views, not from the reply, under a key chosen
			// by the edited field.
			switch (this.tag) {
			case 1:
				SharedPreferencesUtils.saveUserPrameter(
						ChangeMesaageActivity.this, "USER_NAME",
						mEdtChangeInfo.getText().toString().trim());
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				finish();
				break;
			case 2:
				if (mRbMan.isChecked()) {
					SharedPreferencesUtils.saveUserPrameter(
							ChangeMesaageActivity.this, "USER_SEX",0);
				} else 
					SharedPreferencesUtils.saveUserPrameter(
							ChangeMesaageActivity.this, "USER_SEX",1);
				
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				finish();
				break;
			case 3:
				SharedPreferencesUtils.saveUserPrameter(
						ChangeMesaageActivity.this, "workName",
						mEdtChangezy.getText().toString().trim());
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				finish();
				break;
			case 6:
				SharedPreferencesUtils.saveUserPrameter(
						ChangeMesaageActivity.this, "USER_SIGNATURE",
						mEdtChangeqm.getText().toString().trim());
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				finish();
				break;
			case 4:
				SharedPreferencesUtils.saveUserPrameter(
						ChangeMesaageActivity.this, "strong",
						mEdtChangezc.getText().toString().trim());
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				finish();
				break;
			case 7:
				
				// The full address is stored as one string, and building and room are also stored
				// separately so case 7 of initView can refill them next time.
				SharedPreferencesUtils.saveUserPrameter(
						ChangeMesaageActivity.this, "USER_ADDRESS",
						community.getText().toString().trim()+"小区"+building.getText().toString().trim()+"幢"+room.getText().toString().trim()+"室");
				ToolUtil.showToast(ChangeMesaageActivity.this, "修改信息成功");
				SharedPreferencesUtils.saveUserPrameter(ChangeMesaageActivity.this,"HOME_DONG", building.getText().toString().trim());
				SharedPreferencesUtils.saveUserPrameter(ChangeMesaageActivity.this,"HOME_SHI", room.getText().toString().trim());
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void loading() {
		
	}

}
