/*
 * Lets the user pick a residential compound from a pinyin-sorted, searchable list for a fixed
 * city, then stores the choice in preferences. onCreate builds the list URL, and getMsg fills
 * SourceDateList either from the ACache entry "address" or, when that entry is empty, from an HTTP
 * GET whose response is cached under the same key. SortAdapter shows the list; SideBar letters and
 * the ClearEditText filter both work on SourceDateList. Tapping an item saves HOME_NAME and
 * HOME_ID, then either returns to the caller (flag 7) or opens MainActivity. Location callbacks
 * update the title-bar city text and the coordinate string.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.SortAdapter;
import com.solvavio.ylb.util.ACache;
import com.solvavio.ylb.util.CharacterParser;
import com.solvavio.ylb.util.ChooseApartmentItem;
import com.solvavio.ylb.util.ClearEditText;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.JiXiChooseApartment;
import com.solvavio.ylb.util.PinyinComparator;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.SideBar;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 小区选择
 */
public class ChooseXiaoquActivity extends Activity implements View.OnClickListener,
		AMapLocationListener {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private TextView right;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Full, unfiltered list from the server or the cache; filterData builds separate lists and
	 * leaves this one as it is.
	 */
	private List<ChooseApartmentItem> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private LocationManagerProxy mLocationManagerProxy;
	private ACache mCache;
	private AsyncHttpClient client;
	/**
	 * Stays -1 until an item is tapped.
	 */
	private long biotopeId = -1;
	private String biotopeName;
	private String city;
	/**
	 * Longitude first, then latitude, the same order onLocationChanged uses when it rebuilds the
	 * value.
	 */
	private String coordinate = "108.953795,34.341828";
	private int sourceFlag = -1;
	private Intent mIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosexiaoqu);
		// Missing extra gives 0; only 7 changes behaviour (back button shown, result returned to
		// the caller).
		sourceFlag = getIntent().getIntExtra("flag", 0);
		client = new AsyncHttpClient();
		mCache = ACache.get(this);
		city = "西安市";
		String url = Const.GET_HOME + "?cityname=" + city;
		initViews();
		// Runs after initViews because getMsg sets the adapter on sortListView, which initViews
		// looks up.
		getMsg(url);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_title_middle);
		title.setText("选择小区");
		TextView left = (TextView) findViewById(R.id.tv_title_left);
		SharedPreferencesUtils.saveUserPrameter(this, "city", city);
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText(city);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Guards against touches before any data has loaded, when adapter is still null.
				if (SourceDateList != null && SourceDateList.size() > 0) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no item starts with the touched letter, so the list does not
					// scroll.
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});
		// Without flag 7 the back button is hidden, so the screen is left only by choosing a
		// compound.
		if (sourceFlag == 7)
			left.setBackgroundResource(R.drawable.back);
		else
			left.setVisibility(View.GONE);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 小区名称和ID保存在条目视图的tag中
				biotopeName = view.findViewById(R.id.tv_item_cb_name).getTag()
						.toString().trim();
				biotopeId = (Long) view.findViewById(R.id.tv_item_cb_address)
						.getTag();
				if (biotopeName != null && !biotopeName.equals("")) {
					SharedPreferencesUtils.saveUserPrameter(
							ChooseXiaoquActivity.this, "HOME_NAME",
							biotopeName);
				}
				// An id of 0 is not written, so any earlier HOME_ID stays in place.
				if (biotopeId != 0) {
					SharedPreferencesUtils.saveUserPrameter(
							ChooseXiaoquActivity.this, "HOME_ID", biotopeId);
				}
				// Flag 7 hands the empty mIntent back with RESULT_CANCELED; the other path reuses
				// mIntent to launch MainActivity. Both paths finish this screen.
				if (sourceFlag == 7) {
					setResult(RESULT_CANCELED, mIntent);

				} else {
					mIntent
							.setClass(ChooseXiaoquActivity.this,
									MainActivity.class);
					startActivity(mIntent);
				}
				finish();
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box reloads through getMsg, which rebuilds the adapter with the
				// full list. The empty-filter branch of filterData does not update the adapter
				// itself.
				if (mClearEditText.getText().toString().trim().equals("")) {
					String url = Const.GET_HOME + "?cityname=" + city;
					getMsg(url);
				}
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<ChooseApartmentItem> filterDateList = new ArrayList<ChooseApartmentItem>();
		// An empty filter only aliases the source list here; nothing is pushed to the adapter in
		// this branch.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			if (SourceDateList != null && SourceDateList.size() > 0) {
				filterDateList.clear();
				for (ChooseApartmentItem sortModel : SourceDateList) {
					String name = sortModel.getEstatename();
					// An item matches if the typed text occurs anywhere in its name, or if the
					// name's pinyin produced by characterParser starts with the typed text.
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
			// 根据a-z进行排序; no match shows an empty list
			if (adapter != null) {
				// Sorted before display so the SideBar letter lookup still finds the first item of
				// each letter in the filtered list.
				Collections.sort(filterDateList, pinyinComparator);
				adapter.updateListView(filterDateList);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void setContent() {
		// With a null or empty list the adapter is not replaced and the progress dialog is not
		// dismissed here.
		if (SourceDateList != null && SourceDateList.size() > 0) {
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(ChooseXiaoquActivity.this, SourceDateList);
			sortListView.setAdapter(adapter);
			DialogUtil.dismissDialog(ChooseXiaoquActivity.this);
		}
	}

	private void getMsg(String url) {
		Log.e("xiaoqu", url);
		// A cache hit skips the network check, the progress dialog and the request completely.
		if (mCache.getAsString("address") != null
				&& !mCache.getAsString("address").equals("")) {
			String address = mCache.getAsString("address");
			System.out.println("---" + address);
			SourceDateList = new ArrayList<ChooseApartmentItem>();
			characterParser = CharacterParser.getInstance();
			SourceDateList = JiXiChooseApartment.JiXiApartment(address,
					characterParser);
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(ChooseXiaoquActivity.this, SourceDateList);
			sortListView.setAdapter(adapter);
		} else {
			if (ToolUtil.isNetworkConnected(ChooseXiaoquActivity.this)) {
				DialogUtil.showProgressDialog(ChooseXiaoquActivity.this, true,
						"正在玩命加载中，请稍后");
				client.get(ChooseXiaoquActivity.this, url, responseHandler);
			} else {
				Toast.makeText(ChooseXiaoquActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The bytes are decoded with the platform default charset.
			String data = new String(responseBody);
			Log.e("xiaoqu", data);
			if (data != null && !data.equals("")) {
				SourceDateList = JiXiChooseApartment.JiXiApartment(data,
						characterParser);
				// Caching the body means later getMsg calls, such as clearing the search box, are
				// served from the cache without a request.
				mCache.put("address", data);
				setContent();
			} else {
				// An empty response body falls back to the cached list and also shows the
				// connection-failure toast.
				String address = mCache.getAsString("address");
				SourceDateList = JiXiChooseApartment.JiXiApartment(address,
						characterParser);
				setContent();
				Toast.makeText(ChooseXiaoquActivity.this, "网络连接失败",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On failure only the dialog is closed; SourceDateList and the adapter keep whatever
			// they held before.
			DialogUtil.dismissDialog(ChooseXiaoquActivity.this);
			Toast.makeText(ChooseXiaoquActivity.this, "网络连接失败",
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 初始化高德定位
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests location through the "lbs" provider, with this activity as the listener.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);

		// 禁止使用gps
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(Location arg0) {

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
		// An error code of 0 means the fix succeeded. Only then are the shown city and the
		// coordinate replaced.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			right.setText(amapLocation.getCity());
			System.out.println("--dml" + amapLocation.getCity());
			// Stores the city field (the value set in onCreate), not the located city shown on the
			// line above.
			SharedPreferencesUtils.saveUserPrameter(this, "city", city);
			// 解析定位结果
			String latitude = String.valueOf(amapLocation.getLatitude());
			String longitude = String.valueOf(amapLocation.getLongitude());
			// Example: latitude 34.34 and longitude 108.95 give "108.95,34.34".
			coordinate = longitude + "," + latitude;

		} else {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

}
