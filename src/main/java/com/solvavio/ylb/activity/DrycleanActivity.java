/*
 * Runs the dry-cleaning screen: three fragments switched by a bottom radio group, plus a dialog
 * that sends a pickup request. Tapping the send image opens the dialog, prefilled with the stored
 * phone number and address. Confirming checks the number, shows a progress dialog and sends a GET
 * built by Const.sendExpress. The reply arrives in result, which closes the progress dialog, shows
 * the server's message and dismisses the send dialog. A voice recognition listener is also
 * prepared that passes the first recognized phrase to ToolUtil.voiceOrderDialog.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solvavio.ylb.R;
import com.solvavio.ylb.fragment.DrycleanFragmentOne;
import com.solvavio.ylb.fragment.DrycleanFragmentThree;
import com.solvavio.ylb.fragment.DrycleanFragmentTwo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发干洗的控制器类
 */
public class DrycleanActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	// 导航
	private TextView tvLeft, tvMiddle;
	// 发快递
	private ImageView ivSendDryclean;
	// 底部
	private RadioGroup rgBottom;

	// 弹窗
	private AlertDialog dialog;
	/**
	 * addr is never null after initView, since null is replaced by an empty string; showDialog
	 * reads it again, as the address may have been changed through the dialog's address link.
	 */
	private String addr, phoneNum;
	/**
	 * Stored user and estate ids, read once in initView and put into every send request.
	 */
	private long userId, estateId;
	private AsyncHttpClient client;

	// 初始化 fragmnet
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * The three fragments are created once in initView and reused on every tab switch, so
	 * switching back shows the same instance.
	 */
	private DrycleanFragmentOne fragmentOne;
	private DrycleanFragmentTwo fragmentTwo;
	private DrycleanFragmentThree fragmentThree;
    
//   百度语音识别的框
	private BaiduASRDigitalDialog mDialog = null;
	private DialogRecognitionListener mRecognitionListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dryclean);
		
		client = new AsyncHttpClient();
		// 初始化view
		initView();

		// 初始化数据
		initData();
		// 设置监听
		setListener();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
//		发干洗的image
		ivSendDryclean = (ImageView) findViewById(R.id.iv_dryclean);
//		 三个fragment
		fragmentOne = new DrycleanFragmentOne();
		fragmentTwo = new DrycleanFragmentTwo();
		fragmentThree = new DrycleanFragmentThree();
//		导航
		tvLeft = (TextView) findViewById(R.id.tv_title_left);
		tvLeft.setBackgroundResource(R.drawable.back);
		tvMiddle = (TextView) findViewById(R.id.tv_title_middle);
		tvMiddle.setText("干洗");
//		底部
		rgBottom = (RadioGroup) findViewById(R.id.rg_dryclean);
//		初始化checkedid
		rgBottom.check(R.id.rb_dryclean_one);
//		设置fm
		manager = getSupportFragmentManager();
//		事务开启
		transaction = manager.beginTransaction();
//		替换布局
		transaction.replace(R.id.dryclean, fragmentOne).commit();
	    // 获取地址
		addr = SharedPreferencesUtils.getUserAddress(this);
		if (addr == null) {
			addr = "";
		}

		userId = SharedPreferencesUtils.getUserId(this);
		estateId = SharedPreferencesUtils.getEstateId(this);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		ivSendDryclean.setOnClickListener(this);
		tvLeft.setOnClickListener(this);
		rgBottom.setOnCheckedChangeListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		发干洗
		case R.id.iv_dryclean:
			showDialog();
			break;
//		弹出发干洗的取消
		case R.id.tv_pop_send_dryclean_cancel:
			dialog.dismiss();
			break;
//		返回
		case R.id.tv_title_left:
			finish();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new transaction is taken on each change, because one that has been committed cannot be
		// committed again.
		transaction = manager.beginTransaction();
		switch (checkedId) {
		case R.id.rb_dryclean_one:
			transaction.replace(R.id.dryclean, fragmentOne);
			break;
		case R.id.rb_dryclean_two:
			transaction.replace(R.id.dryclean, fragmentTwo);
			break;
		case R.id.rb_dryclean_three:
			transaction.replace(R.id.dryclean, fragmentThree);
			break;
		}
		transaction.commit();
	}

	/**
	 * 设置回调，根据回调的内容生成相应的词条
	 */
	private void initData() {
		
		mRecognitionListener = new DialogRecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// The first entry of "results_recognition" is taken as the phrase. Null results or
				// an empty list do nothing.
				ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					ToolUtil.voiceOrderDialog(DrycleanActivity.this,  rs.get(0), client);
				}
			}
		};
	}

	// 弹出发干洗的对话框
	@SuppressWarnings("deprecation")
	private void showDialog() {
		dialog = new AlertDialog.Builder(this).create();
		// show comes before window.setContentView, so the custom layout replaces the content the
		// dialog builds when it is shown.
		dialog.show();
		// 清除FLAG，启用AlertDialog的EditText
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 打开软键盘
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = dialog.getWindow();
		// 设置要显示的view
		window.setContentView(R.layout.pop_send_dryclean);
		// 初始化popwindow
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_pop_send_dryclean_cancel);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_pop_send_dryclean_ok);
		final EditText etNum = (EditText) window.findViewById(R.id.et_pop_send_dryclean_num);
		TextView tvAdress = (TextView) window.findViewById(R.id.tv_pop_send_dryclean_address);
		// 地址可能已经通过下面的地址链接修改过
		addr = SharedPreferencesUtils.getUserAddress(this);
		if (addr == null || addr.equals("")) {
			tvAdress.setText("· 十分钟后友邻来帮您");
		} else {
			tvAdress.setText(" " + addr);
		}
		tvAdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DrycleanActivity.this, ChangeMesaageActivity.class);
				intent.putExtra("tag", 7);
				startActivity(intent);
				// The dialog closes on leaving for the address screen, and showDialog must be
				// opened again to read the changed address.
				dialog.dismiss();
			}
		});
		etNum.setFocusable(true);
		phoneNum = SharedPreferencesUtils.getUserPhone(this);
		etNum.setText(phoneNum);
		// Puts the cursor after the prefilled number so the user edits from its end.
		etNum.setSelection(phoneNum.length());
		// Cancel goes through onClick, which dismisses this dialog.
		tvCancel.setOnClickListener(this);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = etNum.getText().toString();
				if ((phoneNum != null && !phoneNum.equals(""))) {
					// The entered number must pass ToolUtil.matchesFormat with mode 2 before the
					// request is sent.
					if (ToolUtil.matchesFormat(phoneNum, 2)) {
						// This progress dialog stays up until result closes it.
						DialogUtil.showProgressDialog(DrycleanActivity.this, true, "正在玩命加载中，请稍后");
						sendExpress();
						dialog.dismiss();
					} else {
						Toast.makeText(DrycleanActivity.this, "手机号码不规范", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DrycleanActivity.this, "请填写联系方式", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	/**
	 * 发快递
	 */
	private void sendExpress() {
		if (ToolUtil.isNetworkConnected(this)) {
			// The address is sent with a "gx:" prefix, so an address "A" goes out as "gx:A" and an
			// empty address as just "gx:".
			Log.i("---", Const.sendExpress(phoneNum, "gx:" + addr, userId, estateId));
			RequestGet("Dryclean", Const.sendExpress(phoneNum, "gx:" + addr, userId, estateId));
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void result(String result) {
		DialogUtil.dismissDialog(this);
		// A null or empty response counts as a failed send. A mark other than 1 shows the server's
		// message, as a success does.
		if (result != null && !result.isEmpty()) {
			try {
				JSONObject object = new JSONObject(result);
				// optInt gives 0 and optString an empty string when a key is missing, so such a
				// reply falls to the default case and shows an empty toast.
				int mark = object.optInt("mark");
				String msg = object.optString("values");
				switch (mark) {
				case 1:
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					break;

				default:
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "寄件失败", Toast.LENGTH_SHORT).show();
		}
		// The send dialog is dismissed on every reply, whether it parsed or not.
		dialog.dismiss();
	}
	
}
