/*
 * Application object that starts Baidu location once per process and stores each fix in
 * locationmap. It sets up Universal Image Loader and two display option sets for image views. It
 * exposes itself through a static instance set in onCreate. login posts credentials, stores the
 * returned UserMsgBean and reports back to the calling WelcomeActivity. On each launch it clears
 * the cached "FragmnetZimg" and "address" entries.
 */
package com.solvavio.ylb;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvavio.ylb.activity.WelcomeActivity;
import com.solvavio.ylb.bean.UserMsgBean;
import com.solvavio.ylb.util.ACache;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ToolJson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @功能说明
 * APP常用使用，地图初始化等
 * 
 * 
 */
public class MyApplication extends Application {
	
	//百度地图相关
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Keys are "jingdu" (longitude), "weidu" (latitude) and "city", all stored as strings; the map
	 * stays empty until the first location callback.
	 */
	public HashMap<String, String> locationmap;
	
	
	private AsyncHttpClient client;
	/**
	 * Stays null until onCreate runs, so getInstance returns null before that point.
	 */
	private static MyApplication instance = null;
	private  UserMsgBean userMsgBean;//用户信息 
	public UserMsgBean getUserMsgBean() {
		return userMsgBean;
	}
	/**
	 * Shared mutable map for passing values between screens; setMap replaces the whole map rather
	 * than merging into it.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();//全局传值，用于联动菜单
	public TextView mLocationResult; 
	public static String location_address;
	public HashMap<String, Object> getMap() {
		return map;
	}
	public void setMap(HashMap<String, Object> map) {
		this.map = map;
	}
	public Vibrator mVibrator;
	private ACache mCache;

	@Override
	public void onCreate() {
		super.onCreate();
		mCache=ACache.get(this);
		instance=this;
		locationmap=new HashMap<String, String>();
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start() so the first fix is not missed.
		mLocationClient.registerLocationListener(mMyLocationListener);// 注册定位监听
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		// The options must be set before start() for the first request to use them.
		initLocation();// 配置百度地图
		mLocationClient.start();// 启动定位
	    client=new AsyncHttpClient();
		initImageLoader();
		//每次启动程序删除存储的使用图片
		mCache.remove("FragmnetZimg");
		mCache.remove("address");
		
	}
	/**
	 * 得到实例
	 */
	public static MyApplication getInstance(){
		return instance;
	}

	/**
	 * 初始化imageloader（用于管理图片的请求，下载，缓存等操作）
	 */
	public DisplayImageOptions displayImageOptions;
	public DisplayImageOptions my;
	/**
	 * LIFO processing loads the most recently requested images first. Lower thread priority keeps
	 * decoding below UI work. Each URI keeps a single size in memory. Disk file names are MD5
	 * hashes of the URI.
	 */
	public void initImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getBaseContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// 设置显示的图片默认参数
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.d1)
				.showImageForEmptyUri(R.drawable.d1)
				.showImageOnFail(R.drawable.d1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same settings as displayImageOptions but with the txbj placeholder. RGB_565 uses 2 bytes
		// per pixel instead of the 4 used by ARGB_8888.
		my = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.txbj)
		.showImageForEmptyUri(R.drawable.txbj)
		.showImageOnFail(R.drawable.txbj)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	PendingIntent restartIntent;
	/**
	 * 登陆密码是否正确
	 */
	public void login(final String phone, final String pass,final WelcomeActivity activity) {
		// Sends the credentials as "phone" and "pwd" form fields to Const.LOGIN.
		RequestParams params = new RequestParams("phone", phone, "pwd", pass);
		client.post(this, Const.LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// 在这里处理返回的数据
				if (responseBody != null && !new String(responseBody).equals("")) {
					String rest = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(rest);
						// A "mark" of 1 means success; the "values" JSON string is then mapped to
						// UserMsgBean and kept for getUserMsgBean.
						if (jsonObject.getInt("mark") == 1) {
							userMsgBean = ToolJson.JsonToObject(jsonObject.getString("values"), UserMsgBean.class);
							activity.onLoginSuccess();
						} else {
							activity.onError();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable arg3) {
				// On a network failure the welcome screen is closed and MainActivity opens.
				// NEW_TASK is needed because startActivity is called on the Application context
				// rather than on an activity.
				Intent intent = new Intent();
				intent.setClass(activity, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
				activity.finish();
				startActivity(intent);
			}
		});
	}


	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	//定位
	
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);// 设置定位模式
		// Results in bd09ll mean that the longitude and latitude stored in locationmap use Baidu's
		// coordinate system.
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		int span = 0;
		
		option.setScanSpan(span);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);// 返回的定位结果是否考虑gps仿真信息
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
	}
	/**
	 * Each fix overwrites the previous entries. The coordinates become strings through
	 * concatenation, for example 116.4 becomes "116.4", and the city is stored as returned by
	 * getCity.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			locationmap.put("jingdu", location.getLongitude()+"");
			locationmap.put("weidu", location.getLatitude()+"");
			locationmap.put("city", location.getCity());
			Log.e("dizhi", location.getCity()+"");
		}

		
	}
}
