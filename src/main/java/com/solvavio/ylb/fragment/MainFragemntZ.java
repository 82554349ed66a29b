/*
 * Shows a home screen with an auto-scrolling ad banner, a grid of six service shortcuts, and title
 * views that open other activities. On each resume it reads the estate and user ids from shared
 * preferences and builds the ad URL. It then either fetches that URL with the async HTTP client
 * or, when a JSON object is cached under "FragmnetZimg", parses the cached object instead. Both
 * paths fill adInfoList, the dots in tips and the page views in imageViews, then attach MyAdapter
 * and MyPageChangeListener to the pager. A single-thread scheduler advances currentItem every four
 * seconds and posts to a Handler, which turns the page on the main thread. setContext has to be
 * called before the view is created, and onStop shuts the scheduler down and cancels requests.
 */
package com.solvavio.ylb.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.CardActivity;
import com.solvavio.ylb.activity.ChooseXiaoquActivity;
import com.solvavio.ylb.activity.CleanActivity;
import com.solvavio.ylb.activity.ConvenienceStoreActivity;
import com.solvavio.ylb.activity.DrycleanActivity;
import com.solvavio.ylb.activity.ExpressNewActivity;
import com.solvavio.ylb.activity.LoginActivity;
import com.solvavio.ylb.activity.LoveLifeActivity;
import com.solvavio.ylb.activity.TheLuckyRollerActivity;
import com.solvavio.ylb.adapter.AppAdapter;
import com.solvavio.ylb.bean.ServiceLogo;
import com.solvavio.ylb.bean.adInfo;
import com.solvavio.ylb.util.ACache;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragemntZ extends BaseFragment implements View.OnClickListener{

	/**
	 * Created anew by startAd on each resume and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Ads of the latest parsed answer, one image path per entry, replaced by a new list on each
	 * parse. MyAdapter.getCount and the size of tips both follow it.
	 */
	private List<adInfo> adInfoList;
	/**
	 * Grid entries, rebuilt by createGridView on each resume.
	 */
	private ArrayList<ServiceLogo> serviceLogos;
	private TextView prize;
	private TextView name;
	private TextView address;
	private ImageView phone;
	/**
	 * Number taken from the answer's "phone" field and dialled by the phone icon. It stays null
	 * until an answer with mark 1 is parsed.
	 */
	private String phonestring;

	/**
	 * Index of the banner page to show next. ScrollTask writes it on the scheduler thread and the
	 * handler reads it on the main thread.
	 */
	private int currentItem = 0;

	/**
	 * Page views, one per ad and in the same order as adInfoList, which instantiateItem reads by
	 * position. Parsing appends to this list, and onStop clears it.
	 */
	private List<ImageView> imageViews;
	/**
	 * Dot indicators, one per ad, indexed by page position in the page change listener.
	 */
	private ImageView[] tips;

	/**
	 * Set only through setContext. The view setup, the grid adapter and every new ImageView depend
	 * on it.
	 */
	private Context context;
	private AsyncHttpClient client;

	private View view;
	private LinearLayout layout;
	private GridView mainGd;
	private ViewPager pager;

	private TextView tvLeft;
	private TextView tvMiddle;
	private TextView shouqi;
	private BitmapUtils bitmapUtils;

	/**
	 * Shared by the title branches of onClick, while the phone branch builds its own Intent.
	 */
	private Intent intent;
	/**
	 * Read once in initView. A value of 0 sends the guarded grid and title clicks to
	 * LoginActivity.
	 */
	private long userId=0;

	/**
	 * Holds the last ad answer under "FragmnetZimg". Removing that key forces a new request on the
	 * next resume.
	 */
	private ACache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmnet_mainz, container, false);
		// Without a context set beforehand, initView never runs, so the views, client and lists stay
		// null.
		if( context != null) {
			serviceLogos = new ArrayList<ServiceLogo>();
			client = new AsyncHttpClient();
			initView();
		}
		return view;
	}

	@Override
	public void onResume() {
		// The cache is looked up before any request is made, so the response handler, which writes
		// to it, finds it set.
		mCache = ACache.get(getActivity());
		Long estateId=SharedPreferencesUtils.getEstateId(getActivity());
		long uid = SharedPreferencesUtils.getUserId(getActivity());
		//获取广告图片
		String url= Const.getAd(estateId, uid);
		Log.e("zhangzheng", url);
		// When offline, the placeholder main_img is shown and no ad is loaded, but the scroller
		// and grid are still set up below.
		if (ToolUtil.isNetworkConnected(context)){
			// A request is made only when nothing is cached or the cached object has no keys.
			// Otherwise the cached answer is parsed here by the same rules as onSuccess.
			if (mCache.getAsJSONObject("FragmnetZimg")==null || mCache.getAsJSONObject("FragmnetZimg").length()<=0) {
				client.get(getActivity(), url, responseHandler);
			}else{
				System.out.println("----------------");
				adInfoList = new ArrayList<adInfo>();
				try {
					JSONObject cached = mCache.getAsJSONObject("FragmnetZimg");
					int mark=cached.getInt("mark");
					// Only mark 1 is read as a usable answer. Any other value leaves adInfoList
					// empty and skips setImg, so no pager adapter is set. For example, imgs ["
					// a.jpg","b.jpg "] gives two ads, "a.jpg" and "b.jpg".
					if(mark==1){
						JSONObject vobject=cached.getJSONObject("values");
						JSONArray array = vobject.getJSONArray("imgs");
						for(int i=0;i<array.length();i++){
							adInfo info = new adInfo();
							info.setUrl(array.get(i).toString().trim());
							adInfoList.add(info);
						}
						address.setText(vobject.get("addr").toString().trim());
						phonestring= vobject.get("phone").toString().trim();
						setImg();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			ImageView img= (ImageView)view.findViewById(R.id.main_img);
			img.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Both calls run on every resume, whatever the network state.
		startAd();
		createGridView();
		super.onResume();
	}





	/**
	 * Parses the live ad answer into the same fields the cached path fills.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			adInfoList = new ArrayList<adInfo>();
			if (new String(responseBody) != null && !new String(responseBody).equals("")) {

				try {
					String data=new String(responseBody);
					Log.e("zhangzheng", data);
					JSONObject object=new JSONObject(data);
					// The whole answer is cached before mark is checked, so even an answer with
					// another mark is reused by later resumes without a new request.
					mCache.put("FragmnetZimg",object);
					int mark=object.getInt("mark");
					if(mark==1){
						JSONObject vobject= object.getJSONObject("values");
						JSONArray array = vobject.getJSONArray("imgs");
						for(int i=0;i<array.length();i++){
							adInfo info = new adInfo();
							info.setUrl(array.get(i).toString().trim());
							adInfoList.add(info);
						}
						address.setText(vobject.get("addr").toString().trim());
						phonestring= vobject.get("phone").toString().trim();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike setImg, this part runs even when no ad was parsed. The dots and pages
				// then stay empty, and an adapter with zero pages is still attached.
				tips = new ImageView[adInfoList.size()];
				if( context != null) {
					// The dots of an earlier resume are dropped, so there is one dot per page.
					layout.removeAllViews();
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView imageView = new ImageView(context);
						// Each dot is a square one twentieth of the screen width, for example 36
						// px on a screen 720 px wide.
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ToolUtil.getScreenWidth(context) / 20,
								ToolUtil.getScreenWidth(context) / 20));
						tips[i] = imageView;
						if (i == 0) {
							tips[i].setBackgroundResource(R.drawable.dot_focused);
						} else {
							tips[i].setBackgroundResource(R.drawable.dot_normal);
						}
						layout.addView(imageView);
					}
					//将图片装载到数组中
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Each image URL is Const.HOST_IMG followed by the trimmed path from the
						// answer.
						ImageLoader.getInstance().displayImage(Const.HOST_IMG + adInfoList.get(i).getUrl(), imageView, MyApplication.getInstance().displayImageOptions);
						imageViews.add(imageView);
					}
				}
				pager.setAdapter(new MyAdapter());
				pager.setOnPageChangeListener(new MyPageChangeListener());
			} else {
				// Reached only when the response body is empty.
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed request shows the placeholder image instead of the banner.
			ImageView img= (ImageView)view.findViewById(R.id.main_img);
			img.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Builds the dots and pages for the cached path. With an empty list it only shows a toast and
	 * leaves the pager without a new adapter.
	 */
	private void setImg() {
			if (adInfoList.size()>0) {
				tips = new ImageView[adInfoList.size()];
				if( context != null){
					// The dots of an earlier resume are dropped, so there is one dot per page.
					layout.removeAllViews();
					//将圆点图片添加到LinearLayout中
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ToolUtil.getScreenWidth(context) / 20, ToolUtil.getScreenWidth(context) / 20));
						tips[i] = imageView;
						if (i == 0) {
							tips[i].setBackgroundResource(R.drawable.dot_focused);
						} else {
							tips[i].setBackgroundResource(R.drawable.dot_normal);
						}
						layout.addView(imageView);
					}
					//将图片装载到数组中
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(Const.HOST_IMG + adInfoList.get(i).getUrl(), imageView, MyApplication.getInstance().displayImageOptions);
						imageViews.add(imageView);
					}
				}
				// A fresh adapter is attached each time, so the pager reads the page count and
				// views again.
				pager.setAdapter(new MyAdapter());
				pager.setOnPageChangeListener(new MyPageChangeListener());
			} else {
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			}
	}


	@Override
	protected void result(String result){

	}

	/**
	 * Looks up every view used later. onResume and the HTTP callbacks touch these views, which is
	 * why onCreateView calls this only when a context is set.
	 */
	private void initView(){

		mainGd= (GridView)view.findViewById(R.id.myviewpagerz);
		pager = (ViewPager)view.findViewById(R.id.main_bannerz);
		prize = (TextView)view.findViewById(R.id.tv_main_title_numz);
		layout = (LinearLayout)view.findViewById(R.id.main_vbz);
		tvMiddle = (TextView) view.findViewById(R.id.tv_main_title_middlez);
		shouqi = (TextView)view.findViewById(R.id.main_shouqi);
		name = (TextView)view.findViewById(R.id.name_main);
		address = (TextView)view.findViewById(R.id.address_main);
		phone = (ImageView)view.findViewById(R.id.main_phone);

		// The title texts come from the shared preference keys "HOME_NAME" and "city".
		String biotopeName = SharedPreferencesUtils.getUserStringParameter(getActivity(), "HOME_NAME");
		tvMiddle.setText(biotopeName);
		name.setText("服务网点");

		tvLeft = (TextView) view.findViewById(R.id.tv_main_title_leftz);
		String city=SharedPreferencesUtils.getUserStringParameter(getActivity(),"city");
		tvLeft.setText(city);
		tvLeft.setOnClickListener(this);
		tvMiddle.setOnClickListener(this);

		imageViews = new ArrayList<>();
		bitmapUtils = new BitmapUtils(getActivity());
		intent=new Intent();
		// Read only here, so the click handlers keep this value for as long as the view exists.
		userId=SharedPreferencesUtils.getUserId(getActivity());

		phone.setOnClickListener(this);
		prize.setOnClickListener(this);
		shouqi.setOnClickListener(this);
	}

	//创建GridView
	private void createGridView() {
		// Icons and labels are paired by index, so both arrays need the same length and order. The
		// positions 0 to 5 in the click switch follow this order.
		int[] icons={R.drawable.main_exp,R.drawable.main_store,R.drawable.main_wash,R.drawable.main_clean,R.drawable.main_catering,R.drawable.main_upbring};
		String[] name={"快递","便利店","干洗","保洁","车险","爱生活"};
		// Runs on every resume, so the entries of the last one are dropped first.
		if(serviceLogos!=null){
			serviceLogos.clear();
		}
		for(int i=0;i<name.length;i++){
			ServiceLogo item = new ServiceLogo();
			item.setIcon(icons[i]);
			item.setName(name[i]);
			if(serviceLogos!=null){
				serviceLogos.add(item);
			}else{
				serviceLogos = new ArrayList<ServiceLogo>();
				serviceLogos.add(item);
			}
		}
		// With a context the adapter is built from it. Without one, getActivity() is used, but
		// only if the grid view exists.
		if(context == null || serviceLogos==null || serviceLogos.size()<=0){
			if(serviceLogos!=null && serviceLogos.size()>0 && mainGd!=null){
				mainGd.setAdapter(new AppAdapter(getActivity(),serviceLogos));
			}
		}else{
			mainGd.setAdapter(new AppAdapter(context,serviceLogos));
		}

		if(mainGd!=null) {
			mainGd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					switch (position) {
						// Positions 0, 2 and 3 open login with a "skip" extra naming the target
						// when no user is set. Position 4 opens login without that extra, and
						// positions 1 and 5 open directly.
						case 0:
							if (userId==0) {
								intent.setClass(context, LoginActivity.class);
								intent.putExtra("flag", true);
								intent.putExtra("skip", "exp");
							} else {
								intent.setClass(context, ExpressNewActivity.class);
							}
							startActivity(intent);
							break;
						case 1:
							intent.setClass(getActivity(), ConvenienceStoreActivity.class);
							startActivity(intent);
							break;
						case 2:
							if (userId==0) {
								intent.setClass(getActivity(), LoginActivity.class);
								intent.putExtra("skip", "dry");
							} else {
								intent.setClass(getActivity(), DrycleanActivity.class);
							}
							startActivity(intent);
							break;
						case 3:
							if (userId==0) {
								intent.setClass(getActivity(), LoginActivity.class);
								intent.putExtra("skip", "clean");
							} else {
								intent.setClass(getActivity(), CleanActivity.class);
							}
							startActivity(intent);
							break;
						case 4:
							if (userId==0) {
								intent.setClass(getActivity(), LoginActivity.class);
							} else {
								intent.setClass(getActivity(), CardActivity.class);
							}
							startActivity(intent);
							break;
						case 5:
							intent.setClass(getActivity(), LoveLifeActivity.class);
							startActivity(intent);
							break;
					}
				}
			});
		}
	}

	//添加上下文
	public void setContext(Context context) {
		// Has to be called before onCreateView, because with a null context the layout is shown
		// without any setup.
		this.context=context;
	}

	/**
	 * Hands out the prebuilt views in imageViews instead of inflating pages, so imageViews needs
	 * at least getCount views.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per ad, as there is one dot per ad; with no ads there is no page to swipe to.
			return adInfoList!=null?adInfoList.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the view itself, since instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = null ;
			// With no ads, null is returned and nothing is added to the container.
			if (adInfoList!=null && adInfoList.size()>0) {

				imageView = imageViews.get(position);
				container.addView(imageView);

				final adInfo adInfo = adInfoList.get(position);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			return imageView;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}


	/**
	 * Moves the focused dot from the last selected page to the new one. oldPosition starts at 0,
	 * which matches the dot focused when the dots are built.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// For example, going from page 2 to page 0 sets tips[2] to normal and tips[0] to
			// focused, then remembers 0.
			tips[oldPosition].setBackgroundResource(R.drawable.dot_normal);
			tips[position].setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	private void startAd() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//每隔4s更新viewpager
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}

	//自动轮播
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// The lock is taken on pager, so pager has to be non-null by the time the first tick
			// runs.
			synchronized (pager) {
				// Until the ad answer has filled imageViews there is no page to move to; the task
				// keeps running and starts turning pages once they are there.
				if (imageViews.size() > 0) {
					// With 3 pages, currentItem goes 1, 2, 0, 1, wrapping at the end.
					currentItem = (currentItem + 1) % imageViews.size();
					// The page turn is left to the handler because this task runs on the scheduler
					// thread.
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	//在主线程切换到当前广告页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// setCurrentItem also triggers onPageSelected, so the dots follow the automatic
			// scrolling.
			pager.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks that ContinuousClick reports as a fast double click are dropped.
		if (ContinuousClick.isFastDoubleClick()){
			return;
		}else{
			switch (v.getId()){
				case R.id.tv_main_title_leftz:
					// Choosing another estate drops the cached ad answer, so the next resume
					// requests ads again. ChooseXiaoquActivity is opened with "flag" 7.
					mCache.remove("FragmnetZimg");
					intent.setClass(getActivity(), ChooseXiaoquActivity.class);
					intent.putExtra("flag", 7);
					startActivity(intent);
					break;
				case R.id.tv_main_title_middlez:
					mCache.remove("FragmnetZimg");
					intent.setClass(getActivity(), ChooseXiaoquActivity.class);
					intent.putExtra("flag", 7);
					startActivity(intent);
					break;
				case R.id.tv_main_title_numz:
					if (userId==0){
						intent.setClass(context,LoginActivity.class);
					}else{
						intent.setClass(getActivity(), TheLuckyRollerActivity.class);
					}
					startActivity(intent);
					break;
				case R.id.main_phone: {
					Intent intent;
					// Calls the number from the ad answer, or a fixed number when none was parsed.
					// ACTION_CALL dials directly rather than opening the dialer.
					if(phonestring!=null && !phonestring.equals("")){
						intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonestring));
						startActivity(intent);
					}else{
						intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "02900000000"));
						startActivity(intent);
					}
					break;
				}
				case R.id.main_shouqi:
					if (userId==0){
						intent.setClass(context,LoginActivity.class);
					}else{
						intent.setClass(getActivity(), TheLuckyRollerActivity.class);
					}
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// imageViews is only non-null when initView ran, which is also when the client and executor
		// exist.
		if (imageViews!=null){
			imageViews.clear();
			scheduledExecutorService.shutdown();
			client.clearCredentialsProvider();
			client.cancelAllRequests(true);
		}
		// Dismisses the shared loading dialog if it is still showing, and clears the static
		// reference only in that case.
		if(DialogUtil.loadingDialog!=null){
			if(DialogUtil.loadingDialog.isShowing()){
				DialogUtil.loadingDialog.dismiss();
				DialogUtil.loadingDialog=null;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Empties the ad list, so getCount reports zero if the adapter is queried afterwards.
		if (adInfoList!=null && adInfoList.size()>0){
			adInfoList.clear();
		}
		super.onDestroy();
	}

}
