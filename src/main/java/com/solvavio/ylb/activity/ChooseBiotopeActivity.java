/*
 * Shows a list of residential communities for a city and saves the one the user picks. onCreate
 * fetches the list for a fixed city through AsyncHttpClient. The AMap location callback stores the
 * located city and coordinate, then fetches the same URL again. The search link sends the trimmed
 * keyword to Const.GET_FINDHOME. Both fetches share responseHandler, which parses the reply with
 * JiXiChooseApartment and replaces the adapter. Tapping a row saves its name and id under
 * HOME_NAME and HOME_ID, then either returns to the caller when the launch flag is 7 or opens
 * MainActivity.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.ChooseBiotopeAdapter;
import com.solvavio.ylb.util.CharacterParser;
import com.solvavio.ylb.util.ChooseApartmentItem;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ItemList;
import com.solvavio.ylb.util.JiXiChooseApartment;
import com.solvavio.ylb.util.PinyinComparator;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.SideBar;
import com.solvavio.ylb.widget.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 * 选择小区页面
 */
public class ChooseBiotopeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AMapLocationListener {
	private static final String TAG = "ChooseBiotopeActivity";
	private boolean flag = true;
	private List<ItemList> biotopesList;
	private long biotopeId = -1;
	/**
	 * Launch flag taken from the "flag" extra, 0 when absent; 7 means the screen was opened for a
	 * result and shows a back button.
	 */
	private int sourceFlag = -1;
	/**
	 * Carries no extras; it is either handed back to the caller or reused to start MainActivity.
	 */
	private Intent mIntent = new Intent();
	private PinyinComparator pinyinComparator;
	private AsyncHttpClient client;
	private JsonObjectRequest getmsg;
	/**
	 * Longitude then latitude, comma-separated, the same layout onLocationChanged builds from a
	 * fix.
	 */
	private String coordinate = "108.953795,34.341828";

	private int page = 1;
	private String word = "";
	private int resultCode = 0;
	private String sortType = "1";
	/**
	 * Built once in onCreate from the city at that moment; later location fixes change city but do
	 * not rebuild this.
	 */
	private String url;

	private int maxPage;
	/**
	 * 顶部布局
	 */
	private TextView left;
	private TextView middle;
	private TextView right;
	
	
	/**
	 * 显示字母
	 */
	private TextView dialog;

	/**
	 * 小区搜索
	 */
	private EditText etSearch;
	
	private String city;
	
	
	
	/**
	 * 点击搜索的按钮
	 */

	private TextView tvSearch;
	/**
	 * 字母侧边栏
	 */
	private SideBar sideBar;
	/**
	 * listview
	 */
	private ListView listView;

	private XListViewFooter footer;

	private ChooseBiotopeAdapter mAdapter;
	/**
	 * RequestQueue volley请求队列
	 */
	private RequestQueue requestQueue;

	/**
	 * CharacterParser 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	private String biotopeName;

	InputMethodManager imm;

	private boolean isOpen;
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_biotope);

		sourceFlag = getIntent().getIntExtra("flag", 0);

		requestQueue = Volley.newRequestQueue(this);

		city = "西安市";
		
		url = Const.GET_HOME + "?cityname=" + city;
		client = new AsyncHttpClient();
		// The fetch starts before init and initView run; responseHandler uses listView and
		// characterParser, which initView assigns.
		getMsg(url);

		init();
		initView();
		addListener();

		coordinate = "108.953795,34.341828";
	}

	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the AMap proxy for network-based ("lbs") fixes delivered to this activity's
		// onLocationChanged(AMapLocation); GPS is switched off right after the request.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initView() {
		resultCode = 2;
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		biotopesList = new ArrayList<ItemList>();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		isOpen = imm.isActive();

		left = (TextView) findViewById(R.id.tv_title_left);
		
		// The starting city is saved under "city" before any fix arrives, and overwritten when a
		// good fix comes in.
		SharedPreferencesUtils.saveUserPrameter(ChooseBiotopeActivity.this, "city",city);

		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("选择小区");

		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText(city);
		
		

		etSearch = (EditText) findViewById(R.id.et_cb_search);

		tvSearch = (TextView) findViewById(R.id.tv_choose_biotope_search);

		dialog = (TextView) findViewById(R.id.choose_sb_dialog);
		sideBar = (SideBar) findViewById(R.id.cb_sidrbar);
		sideBar.setTextView(dialog);
		listView = (ListView) findViewById(R.id.lv_cb);
		sideBar.setVisibility(View.VISIBLE);

		// A letter touch scrolls the list to the first row of that section. The touch is ignored
		// when there is no adapter yet, the letter is empty, or getPositionForSection returns -1.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mAdapter == null || s.equals(""))
					return;
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// Only when opened with flag 7 does the left title act as a back button; otherwise it is
		// hidden, though location fixes still write the city into it.
		if (sourceFlag == 7) {
			left.setBackgroundResource(R.drawable.back);

		} else {
			left.setVisibility(View.GONE);
		}
	}

	private void addListener() {

		left.setOnClickListener(this);
		
		tvSearch.setOnClickListener(this);
		
		right.setOnClickListener(this);

		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks on the right title have a listener but no case, so they reach the default case
		// and do nothing.
		switch (v.getId()) {
		case R.id.tv_choose_biotope_search:
			if (etSearch.getText().toString().trim() == null
					|| etSearch.getText().toString().trim().equals("")) {
				Toast.makeText(ChooseBiotopeActivity.this, "请输入搜索内容",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The keyword goes into the query as typed, and the city parameter is always the fixed
			// city, not the located one.
			String findurl = Const.GET_FINDHOME + "?keywords="
					+ etSearch.getText().toString().trim() + "&&cityname="
					+ "西安市";
			findMsg(findurl);
			break;
			
		case R.id.tv_title_left:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The four android.location callbacks are empty; position handling lives in the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only when it is non-null and its AMap error code is 0. The city then falls
		// back to the fixed city when null, is shown and saved, and the coordinate is rebuilt; for
		// example, longitude 116.4 and latitude 39.9 become "116.4,39.9".
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			
			city = amapLocation.getCity() == null ? "西安市"
					: amapLocation.getCity();
			
			left.setText(city);
			
			SharedPreferencesUtils.saveUserPrameter(ChooseBiotopeActivity.this,
					"city", city);
			String latitude = String.valueOf(amapLocation.getLatitude());
			String longitude = String.valueOf(amapLocation.getLongitude());
			coordinate = longitude + "," + latitude;
		} else {
			Log.e("AmapErr",
					"Location ERR:" + (amapLocation == null ? "null"
							: amapLocation.getAMapException().getErrorCode()));
		}
		// Runs after good and failed fixes alike and reuses url from onCreate, so the list is
		// fetched again for the original city.
		getMsg(url);
	}

	private void getMsg(String url) {
		Log.e("ylbdebug", url);
		// Each fetch shows a progress dialog that responseHandler dismisses on both success and
		// failure.
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
		client.get(this, url, responseHandler);
	}

	/**
	 * 条件搜索
	 */
	private void findMsg(String findurl) {
		Log.e("ylbdebug", findurl);
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
		client.get(this, findurl, responseHandler);
	}

	/**
	 * Shared by getMsg and findMsg. Whichever reply arrives builds a brand-new adapter from its
	 * whole list, so a search result replaces the shown list rather than adding to it.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Bytes are decoded with the platform default charset before parsing.
			String data = new String(responseBody);
			Log.e("ylbdebug", data);
			ArrayList<ChooseApartmentItem> list = JiXiChooseApartment
					.JiXiApartment(data, characterParser);

			mAdapter = new ChooseBiotopeAdapter(ChooseBiotopeActivity.this, list);
			listView.setAdapter(mAdapter);
			DialogUtil.dismissDialog(ChooseBiotopeActivity.this);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// On failure the previous adapter, if any, stays on screen with its old rows.
			DialogUtil.dismissDialog(ChooseBiotopeActivity.this);
			Toast.makeText(ChooseBiotopeActivity.this, "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Name and id come from tags set on the row's views; the address view's tag must be a Long
		// or the cast throws.
		biotopeName = view.findViewById(R.id.tv_item_cb_name).getTag()
				.toString().trim();
		biotopeId = (Long) view.findViewById(R.id.tv_item_cb_address).getTag();
		// A blank name or an id of 0 is not saved, so any earlier stored value remains.
		if (biotopeName != null && !biotopeName.equals("")) {
			SharedPreferencesUtils.saveUserPrameter(this, "HOME_NAME",
					biotopeName);

		}
		if (biotopeId != 0) {
			SharedPreferencesUtils.saveUserPrameter(this, "HOME_ID", biotopeId);

		}

		// Flag 7 returns to the caller with RESULT_CANCELED and the empty intent; any other flag
		// starts MainActivity. In both cases this screen then finishes.
		if (sourceFlag == 7) {
			setResult(RESULT_CANCELED, mIntent);
		} else {
			mIntent.setClass(ChooseBiotopeActivity.this, MainActivity.class);
			startActivity(mIntent);
		}
		finish();

	}
}
