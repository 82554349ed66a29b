/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout, binds views and click
 * listeners in initView, then sends one GET for the user's details keyed by the stored uid. The
 * shared responseHandler fills the avatar, name, balance and VIP level from the reply and stores
 * the grade in preferences. onClick opens a different activity for each tapped row through one
 * reused Intent. Every Android call uses the Context given through setContext when there is one,
 * and otherwise the host activity.
 */
package com.solvavio.ylb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.DeductionVolumeActivity;
import com.solvavio.ylb.activity.ExpressNewActivity;
import com.solvavio.ylb.activity.FitnessCardActivity;
import com.solvavio.ylb.activity.MoneryActivity;
import com.solvavio.ylb.activity.MyJoinActivity;
import com.solvavio.ylb.activity.MyShoppingCartActivity;
import com.solvavio.ylb.activity.MyselfMessageActivity;
import com.solvavio.ylb.activity.MyselfVoucherActivity;
import com.solvavio.ylb.activity.OrderAcivity;
import com.solvavio.ylb.activity.QuanActivity;
import com.solvavio.ylb.activity.SettingActivity;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 fragment
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	private CircularImage ivHead;
	private TextView vip;
	private TextView tvUserName;
	private TextView tvUserMoney, tvUserJob;
	/**
	 * Root of the inflated layout; initView looks up every child view through it, so onCreateView
	 * must set it before calling initView.
	 */
	private View view;
	private String headUrl;
	private BitmapUtils bitmapUtils;
	/**
	 * Set only through setContext; wherever it is null, the code uses getActivity() instead.
	 */
	private Context context;
	private RelativeLayout rl;
	private TextView right, middle;
	/**
	 * Built once in initView and reused by every click; each tap changes only its target class
	 * before starting it.
	 */
	private Intent intent;
	private LinearLayout mLlMyCart;
	private LinearLayout mLlMyMail;
	private LinearLayout mLlMyDeduction;
	private LinearLayout mLlMyBbs;
	private LinearLayout mLlMySet;
	private LinearLayout mLMyQuan;
	private LinearLayout mLlMyvoucher;
	private AsyncHttpClient client;
	private BitmapUtils bitmap;
	/**
	 * Read from preferences in both initView and onCreateView, and sent as the uid query parameter
	 * of the profile request.
	 */
	private long uid;
	private LinearLayout wallet;
	private ImageButton mImbWallet;
	private LinearLayout mLlMyGoodbody;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, container, false);
		// Views must be bound by initView() before getmsg() is called, because the response handler
		// writes into ivHead, tvUserName, tvUserMoney and vip.
		if(context != null){
			client = new AsyncHttpClient();
			bitmapUtils = new BitmapUtils(context);
			initView();
			uid = SharedPreferencesUtils.getUserId(context);
			// For a stored uid of 42 this gives Const.GET_PHON + "?uid=42".
			String url = Const.GET_PHON+"?uid="+uid;
			Log.e("mylog", url);
			getmsg(url);
		}else{
			// Same steps as above, with the host activity standing in for the missing context.
			client = new AsyncHttpClient();
			bitmapUtils = new BitmapUtils(getActivity());
			initView();
			uid = SharedPreferencesUtils.getUserId(getActivity());
			String url = Const.GET_PHON+"?uid="+uid;
			Log.e("mylog", url);
			getmsg(url);
		}
		
		return view;
	}

	/*
	 * 值初始化和控件的初始化
	 */
	private void initView() {
		intent = new Intent();
		// Runs before uid is read below, so on the first call it logs the field's default of 0.
		Log.i("------------", "*******" + uid);
		tvUserJob = (TextView) view.findViewById(R.id.myself_jobcentont);
		if(context != null){
			uid = SharedPreferencesUtils.getUserId(context);
			bitmap = new BitmapUtils(context);
			tvUserJob.setText(SharedPreferencesUtils.getUserSignatyre(context));
		}else{
			uid = SharedPreferencesUtils.getUserId(getActivity());
			bitmap = new BitmapUtils(getActivity());
			tvUserJob.setText(SharedPreferencesUtils.getUserSignatyre(getActivity()));
		}
		ivHead = (CircularImage) view.findViewById(R.id.myself_hander);
		vip = (TextView) view.findViewById(R.id.myself_vip);
		tvUserName = (TextView) view.findViewById(R.id.myself_name);
		tvUserMoney = (TextView) view.findViewById(R.id.money_show);
		rl = (RelativeLayout) view.findViewById(R.id.myself_message);
		right = (TextView) view.findViewById(R.id.tv_luceney_title_right);
		middle = (TextView) view.findViewById(R.id.tv_luceney_title_middle);
		wallet = (LinearLayout) view.findViewById(R.id.monery_wallet);
		middle.setText("个人中心");
		rl.setOnClickListener(this);
		wallet.setOnClickListener(this);
		right.setOnClickListener(this);
		mLlMyCart = (LinearLayout) view.findViewById(R.id.ll_cent_my_cart);
		mLlMyCart.setOnClickListener(this);
		mLlMyMail = (LinearLayout) view.findViewById(R.id.ll_cent_my_mail);
		mLlMyMail.setOnClickListener(this);
		mLlMyDeduction = (LinearLayout) view
				.findViewById(R.id.ll_cent_my_deduction_volume);
		mLlMyDeduction.setOnClickListener(this);
		mLlMyBbs = (LinearLayout) view.findViewById(R.id.ll_cent_my_bbs);
		mLMyQuan = (LinearLayout) view.findViewById(R.id.ll_cent_my_quan);
		mLlMyBbs.setOnClickListener(this);
		mLMyQuan.setOnClickListener(this);
		mLlMySet = (LinearLayout) view.findViewById(R.id.ll_cent_my_set);
		mLlMySet.setOnClickListener(this);
		//我的号码牌
		mLlMyGoodbody = (LinearLayout) view.findViewById(R.id.ll_cent_my_good_body);
		mLlMyGoodbody.setOnClickListener(this);
		//我的优惠券
		mLlMyvoucher = (LinearLayout) view.findViewById(R.id.myself_voucher);
		mLlMyvoucher.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// When ContinuousClick.isFastDoubleClick() returns true the click is ignored and nothing
		// is launched.
		if(!ContinuousClick.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.myself_message:// 点击头像
				if(context != null){
					intent.setClass(context,
							MyselfMessageActivity.class);
				}else{
					intent.setClass(getActivity(),
							MyselfMessageActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.tv_luceney_title_right:// 我的经营
				if(context != null){
					intent.setClass(context, MyJoinActivity.class);
				}else{
					intent.setClass(getActivity(), MyJoinActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.monery_wallet:// 钱包
				if(context != null){
					intent.setClass(context, MoneryActivity.class);
				}else{
					intent.setClass(getActivity(), MoneryActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.myself_voucher:// 优惠券
				if(context != null){
					intent.setClass(context, MyselfVoucherActivity.class);
				}else{
					intent.setClass(getActivity(), MyselfVoucherActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_cart:// 购物车
				if(context != null){
					intent.setClass(context, MyShoppingCartActivity.class);
				}else{
					intent.setClass(getActivity(), MyShoppingCartActivity.class);
				}
				// The flag value set here stays on the shared intent, so launches from later taps
				// carry it as well.
				intent.setFlags(100);
				startActivity(intent);
				break;
			case R.id.ll_cent_my_mail:// 健康消费订单
				if(context != null){
					intent.setClass(context, OrderAcivity.class);
				}else{
					intent.setClass(getActivity(), OrderAcivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_bbs:// 物流订单
				if(context != null){
					intent.setClass(context, ExpressNewActivity.class);
				}else{
					intent.setClass(getActivity(), ExpressNewActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_deduction_volume:// 抵价卷
				if(context != null){
					intent.setClass(context, DeductionVolumeActivity.class);
				}else{
					intent.setClass(getActivity(), DeductionVolumeActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_quan:// 我收藏的圈子
				if(context != null){
					intent.setClass(context, QuanActivity.class);
				}else{
					intent.setClass(getActivity(), QuanActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_set:// 设置
				if(context != null){
					intent.setClass(context, SettingActivity.class);
				}else{
					intent.setClass(getActivity(), SettingActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_cent_my_good_body://我的号码卡
				if(context != null){
					intent.setClass(context, FitnessCardActivity.class);
				}else{
					intent.setClass(getActivity(), FitnessCardActivity.class);
				}
				startActivity(intent);
			default:
				break;
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void result(String result) {

	}
	/*
	 * 获取个人信息
	 */
	private void getmsg(String url) {

	// The request is asynchronous; its reply reaches responseHandler only after onCreateView has
	// returned the view.
	if(context != null){
		client.get(context, url, responseHandler);
	}else{
		client.get(getActivity(), url, responseHandler);
	}
	}
	public void setContext(Context context ){
		this.context=context;
	}
	/**
	 * Created as a field initializer with the fragment instance, so it already exists when
	 * onCreateView calls getmsg.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String res = new String(responseBody);
				JSONObject jsonObject = new JSONObject(res);
				// Only a mark of 1 updates the screen; any other mark, or a JSONException such as
				// a missing key, leaves the views as the layout set them.
				if (jsonObject.getInt("mark") == 1) {
					Log.e("myinfo", res);
					JSONObject values = jsonObject.getJSONObject("values");
					String userName = values.getString("name").toString();
					String userMoney = values.getString("blebalance").toString();
					// An empty img skips the avatar load; otherwise the relative path is appended
					// to Const.GET_PHONES and loaded into ivHead with the application's display
					// options.
					if (!TextUtils.isEmpty(values.getString("img"))) {
						headUrl = Const.GET_PHONES+values.getString("img");
						ImageLoader.getInstance().displayImage(headUrl, ivHead, MyApplication.getInstance().my);
						Log.e("myinfo1", headUrl);
					}
					tvUserName.setText(userName);
					tvUserMoney.setText(userMoney);
					// A grade of 3 shows as "VIP 3"; the same grade is saved under the
					// USERID_Gender key.
					vip.setText("VIP "+values.getInt("grade"));
					if (context != null) {
						SharedPreferencesUtils.saveUserPrameter(context,
								"USERID_Gender", values.getInt("grade"));
					}else{
						SharedPreferencesUtils.saveUserPrameter(getActivity(),
								"USERID_Gender", values.getInt("grade"));
					}
					
					Log.e("mylog", values.getString("name"));
					Log.e("mylog", Const.GET_PHONES+values.getString("img"));
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// A network failure does nothing, so the profile views keep their layout defaults.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

		}
	};
}
