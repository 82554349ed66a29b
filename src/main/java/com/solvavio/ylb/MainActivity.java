/*
 * Hosts the main screen: a bottom RadioGroup swaps fragments into the vp_main container, sends
 * users without a stored id to LoginActivity, and opens the scan screen for a result. Two speech
 * recognizers feed their text into ToolUtil.voiceOrderDialog, together with the shared
 * AsyncHttpClient. onCreate builds the HTTP client, the Baidu result listener, the cache and the
 * iFlytek dialog once. onResume rebuilds the views, the fragments and the tab listener on every
 * return to the foreground. The mark and mark_flage fields carry the selected tab between
 * setButton, initView and the listener.
 */
package com.solvavio.ylb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solvavio.ylb.activity.LoginActivity;
import com.solvavio.ylb.activity.MipcaActivityCapture;
import com.solvavio.ylb.activity.OrderAcivity;
import com.solvavio.ylb.fragment.BbsFragment;
import com.solvavio.ylb.fragment.MainFragemntZ;
import com.solvavio.ylb.fragment.MyFragment;
import com.solvavio.ylb.fragment.ShopFragment;
import com.solvavio.ylb.util.ACache;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * A committed FragmentTransaction cannot be reused, so every place that replaces a fragment
	 * first takes a new one from manager.beginTransaction().
	 */
	private FragmentTransaction transaction;
	private long userId;
	private MainFragemntZ frag_main;
	private ShopFragment frag_shop;
	private BbsFragment frag_bbs;
	private MyFragment frag_my;
	private RadioGroup rg_bottom;
	private RadioButton main;
	private FragmentManager manager;
	private Intent intent;
	/**
	 * Time in milliseconds of the previous back press, compared in onKeyDown to detect a second
	 * press within 1000 ms.
	 */
	private long lastTime;
	private Context context=this;
	/**
	 * Tab code: 5 is the main page, 4 is "my" and 3 is scan; initView shows frag_main only when it
	 * is 5.
	 */
	private int mark = 5;
	private ACache mCache;
	/**
	 * Set to "one" whenever the main tab is checked; setButton then re-checks the main button and
	 * changes it to "ooo", so that branch runs only once after each main-tab selection.
	 */
	private String mark_flage="two";
	private AsyncHttpClient client;
	// 百度识别参数
    private BaiduASRDigitalDialog mDialog;
    private DialogRecognitionListener mRecognitionListener;
    
    //讯飞识别
    private RecognizerDialog rd;
	/**
	 * Holds the full text of the last iFlytek session, built up in showReconigizerDialog.
	 */
	private String spokenText;
	private ImageButton button; // 编辑框里面的语音识别控件
	/**
	 * Request code passed to startActivityForResult when the scan screen is opened.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	protected static final String TAG = "ThirdActivity";
    private EditText msg;//编辑框
    /**
     * MainActivity初始化
     */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
		client=new AsyncHttpClient();
		initData(); // 初始化百度识别语音
		mCache = ACache.get(this);
		UmengUpdateAgent.update(this);
		//注册讯飞
		rd = new RecognizerDialog(this, "appid=YOUR_APP_ID");
	}
	
	/**
	 * Calling initView here re-creates the fragments and the listener on each resume, and
	 * re-reading the user id lets the login-gated tabs see a login finished in LoginActivity.
	 */
	protected void onResume() {
		super.onResume();
		initView();
		userId=SharedPreferencesUtils.getUserId(context);
	}
	
	  @Override
	    protected void onDestroy() {
	        // The Baidu dialog is dismissed before the activity is torn down so its window does
	        // not outlive the activity.
	        if (mDialog != null) {
	            mDialog.dismiss();
	        }
	        super.onDestroy();
	   }
  
  //百度识别回调函数用于显示识别结果
    private void initData() {
        mRecognitionListener = new DialogRecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // A null bundle or a missing or empty list is ignored; only the first candidate,
                // rs.get(0), is shown and sent as a voice order.
                ArrayList<String> rs = results != null ? results
                        .getStringArrayList("results_recognition") : null;
                if (rs != null && rs.size() > 0) {
                	ToolUtil.showToast(MainActivity.this, rs.get(0));
                	ToolUtil.voiceOrderDialog(MainActivity.this,rs.get(0),client);
                }
            }
        };

    }
    
    /**
     * 初始化控件
     */
    private void initView() {
    	// A new Intent on each initView; the listener branches reuse this same object, changing
    	// its class and extras before each startActivity.
    	intent=new Intent();
    	button =(ImageButton) findViewById(R.id.ibtn_talk); // 语音识别
    	button.setOnClickListener(MainActivity.this); 
    	if(intent.hasExtra("mark")){
    		String mark_=intent.getStringExtra("mark");
    		mark=Integer.valueOf(mark_);
    	}
		// setButton looks up rg_bottom, the manager and a transaction itself, because those fields
		// are only set further down in this method.
		setButton(mark);
		manager=getSupportFragmentManager();
    	transaction=manager.beginTransaction();
    	// Replaces the fragment instances that setButton just created, so the listener below works
    	// with this second set.
    	initFrag();
    	userId=SharedPreferencesUtils.getUserId(context);
		rg_bottom= (RadioGroup) findViewById(R.id.rg_main_bottom);
		main=(RadioButton) findViewById(R.id.rb_main_button);
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each check change starts its own transaction, because the transaction from
				// initView may already have been committed.
				transaction=manager.beginTransaction();
				switch (checkedId) {
				case R.id.rb_main_button:
					mark_flage="one";
					mark=5;
                    transaction.replace(R.id.vp_main,frag_main);
                    transaction.commit();
					break;
				case R.id.rb_main_bbs:
					// A user id of 0 means no login; the "skip" extra set to "order" goes to
					// LoginActivity in that case.
					if(userId==0){//如果未登录则不进行跳转
						intent.setClass(MainActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						intent.putExtra("skip", "order");	
					}else{
						intent.setClass(MainActivity.this, OrderAcivity.class);
						intent.putExtra("mark", mark);
						intent.putExtra("flag", true);					
					}
					 startActivity(intent);
					break;
				case R.id.rb_main_my:
					mark=4;
					mark_flage="four";
					if(userId==0){//如果未登录则不进行跳转
						intent.setClass(MainActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}else{
						transaction.replace(R.id.vp_main, frag_my);
						transaction.commit();
					}
					break;
				case R.id.rb_main_order:
					mark=3;
					// Checking the main button fires this listener again at once, which sets mark
					// back to 5 and shows frag_main. Trace: mark=3, then check(rb_main_button)
					// gives mark=5, and then login or the scan screen starts. The scan tab
					// therefore does not stay selected.
					rg_bottom.check(R.id.rb_main_button);
					// This check needs both a non-empty phone and a non-zero id, unlike the bbs
					// and my branches, which test only userId.
					if(SharedPreferencesUtils.getUserPhone(context).equals("")||SharedPreferencesUtils.getUserId(context)==0){//如果未登录则不进行跳转
						intent.setClass(MainActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}else{
						intent=new Intent();
						intent.setClass(MainActivity.this, MipcaActivityCapture.class);
						// CLEAR_TOP removes any activities above an existing scan screen, so the
						// user returns to a single scan instance.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
					}
					break;
				case R.id.ibtn_talk:
					if(SharedPreferencesUtils.getUserPhone(context).equals("")||SharedPreferencesUtils.getUserId(context)==0){//如果未登录则不进行跳转
						Toast.makeText(context, "只有登录了才可以一键说话", Toast.LENGTH_SHORT).show();
					}else{
					showReconigizerDialog();
					}
					break;
				default:
					break;
				}
			}
		});
		// The listener is already attached, so check(rb_main_button) triggers a second replace of
		// frag_main. commitAllowingStateLoss lets the first commit go through even if state has
		// been saved.
		if(mark==5){
			transaction.replace(R.id.vp_main, frag_main).commitAllowingStateLoss();
			rg_bottom.check(R.id.rb_main_button);
		}
	}
    /**
     * 选择不同的fragment
     */
	private void setButton(int mark) {
		// The fragments are created first so that frag_my exists before case 4 replaces the
		// container with it.
		initFrag();
		rg_bottom= (RadioGroup) findViewById(R.id.rg_main_bottom);
		manager=getSupportFragmentManager();
    	transaction=manager.beginTransaction();
		if(mark_flage.equals("one")){
			rg_bottom.check(R.id.rb_main_button);
			mark_flage="ooo";
		}else{
		// Case 3 only checks the order button, and the listener does the work, if it is attached
		// by then. Case 4 commits frag_my directly and then checks the my button.
		switch (mark) {
		case 3:
			rg_bottom.check(R.id.rb_main_order);
			break;
		case 4:
			transaction.replace(R.id.vp_main, frag_my);
			transaction.commit();
			rg_bottom.check(R.id.rb_main_my);
			break;
		default:
			break;
		}
		}
	}
    /*
     *初始化所有页面
     * */
	private void initFrag() {
		// The main and my fragments receive the activity context through setContext right after
		// construction, before any transaction adds them.
		frag_main=new MainFragemntZ();
		frag_main.setContext(context);
		frag_shop=new ShopFragment();
		frag_bbs=new BbsFragment();
		frag_my=new MyFragment();
	    frag_my.setContext(context);
	}
    /*
     * 监听手机返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long curTime = System.currentTimeMillis();
			// Example: a first press at t=0 stores lastTime=0, and a second press at t=800 passes
			// 800<1000, so the cached "FragmnetZimg" entry is removed and the activity finishes. A
			// press at t=1500 only resets lastTime and shows the toast again.
			if (curTime - lastTime < 1000) {
				mCache.remove("FragmnetZimg");
				finish();
				
			} else {
				lastTime = curTime;
				ToolUtil.showToast(MainActivity.this, "再按一次退出");
			}
			// Returning true consumes the back press, so the default handling does not also finish
			// the activity.
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_talk:
				// Voice ordering is offered only when a non-zero id and a non-empty phone are both
				// stored.
				if (SharedPreferencesUtils.getUserId(context) == 0 ||SharedPreferencesUtils.getUserPhone(context).equals("")) {// 如果未登录则不进行跳转
					Toast.makeText(context, "只有登录了才可以语音下单", Toast.LENGTH_SHORT).show();
				}else{
					showReconigizerDialog(); // 启动语音识别
				}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 讯飞识别
	 */
	public void showReconigizerDialog() {
		// Per the comments, this sets Chinese dictation with the "sms" engine and a 16 kHz
		// sampling rate, each time before the dialog is shown.
		rd.setEngine("sms", null,null);//中文听写
		rd.setSampleRate(SpeechConfig.RATE.rate16k);//设置采样率
		// A new builder for each call, so every dialog session starts empty; onResults may arrive
		// several times and appends each partial text.
		final StringBuilder sb = new StringBuilder();
		rd.setListener(new RecognizerDialogListener() {
			public void onResults(ArrayList<RecognizerResult> result,boolean isLast) {
				for (RecognizerResult recognizerResult : result) {
					sb.append(recognizerResult.text);
				}				
			}
			public void onEnd(SpeechError error) {
				Log.i("说的话", sb.toString());
				spokenText = sb.toString();
				// Empty recognized text does not open the voice order dialog.
				if(!spokenText.equals("")){
					ToolUtil.voiceOrderDialog(MainActivity.this,spokenText,client);
				}
			}
		});
		rd.show();
	}
}
