/*
 * Shows one estate's catering goods as a strip of category tabs over a ViewPager, where each page
 * holds a grid of products the user can tick and send to the shopping cart. At start-up the
 * category list is fetched, and its handler builds one tab and one page per category, then
 * requests the first category's products. Later product lists are fetched on each page change and
 * kept in shopMap and checkMap under the category id, with search results kept under key -1. The
 * cart button gathers the ticked products from those maps and submits them in one request, or
 * opens the login screen when the stored user id is 0.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.CateringFoodAdapter;
import com.solvavio.ylb.adapter.ClassfiyAdapter;
import com.solvavio.ylb.bean.ShopBean;
import com.solvavio.ylb.bean.ShopClassfiyBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateringFoodActivity extends BaseActivity implements  View.OnClickListener{
	
	private ImageView mBtnBack;//回退
	private EditText mEdtSearch;
	private ImageView mImgSearch;//搜索图标
	private LinearLayout searchLl;//搜索框
	private ImageView talk;//语音
	private Context context = this;
	private String Tag = "CateringFoodActivity";
	private boolean searchIsShow = false;//判断搜索栏是否显示
	private HorizontalListView classfiyLv;
	private ClassfiyAdapter classfiyAdapter;
	private ArrayList<ShopClassfiyBean> classfiyList = new ArrayList<ShopClassfiyBean>();
	private GridView shopGv;
	private CateringFoodAdapter goodsAdapter;
	private ArrayList<ShopBean> shopList;
	/**
	 * User id from preferences; 0 means nobody is logged in.
	 */
	private long uid;
	private ArrayList<Boolean> myCheck;
	/**
	 * Estate id sent with every product and search request.
	 */
	private long homeid;
	private AsyncHttpClient client;
	private ImageView titleSearch;//搜索图标
	private DialogRecognitionListener mRecognitionListener;
	private BaiduASRDigitalDialog mDialog = null;
	/**
	 * Id of the category now shown, used to scope a search; it starts at 1 and is replaced by the
	 * first category id once categories load, then by the id of each selected page.
	 */
	private int types = 1;
	/**
	 * Fixed value sent with the category request and the cart submit, and passed to the cart
	 * screen as its "types" extra.
	 */
	private int yid = 2;
	/**
	 * Index of the page whose grid CheckTab binds to shopGv; callers set it before calling
	 * CheckTab, and it is 0 on the first call.
	 */
	private int nowPage;
	private Intent intent;
	private ArrayList<ShopBean> selectShopList;
	/**
	 * Products per category id, with key -1 holding the latest search results.
	 */
	private Map<Integer,ArrayList<ShopBean>> shopMap = new HashMap<Integer, ArrayList<ShopBean>>();
	/**
	 * Tick flags kept in step with shopMap: for each key, flag i belongs to product i of the same
	 * key, and all flags are false when loaded.
	 */
	private Map<Integer,ArrayList<Boolean>> checkMap = new HashMap<Integer, ArrayList<Boolean>>();
	private ImageView addShop;//购物车

	private HorizontalScrollView m_tabScroll = null;
	private LinearLayout m_tabBar = null;
	/**
	 * Tab labels in category order; label i carries tag i, which CheckTab uses as the pager index.
	 */
	private ArrayList<TextView> m_tabList = new ArrayList<TextView>();
	private ViewPager m_contentPager = null;
	private TextView m_currentTab;
	/**
	 * One pre-inflated page view per category, in category order; the pager hands out these same
	 * views, so a page keeps its grid and adapter when it leaves the pager.
	 */
	private ArrayList<View> m_contentViewList = new ArrayList<View>();
	/**
	 * Tab item views in category order, whose underline CheckTab toggles.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private LayoutInflater m_Inflater = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catering_food);
		initViews();
		initClick();	
		client = new AsyncHttpClient();
		if (ToolUtil.isNetworkConnected(context)) {
			DialogUtil.showProgressDialog(context, false,"正在玩命加载中，请稍后");
			// Without a connection no category request is made and nothing on this screen repeats
			// it, so the tabs stay empty.
			client.get(context,Const.getShopClassfiy(yid), getTypssHandler);
			Log.i(Tag+"getTyps",Const.getShopClassfiy(yid));
		}else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	

	private void initViews(){
		// Read again by the cart submit, so a login made while this screen stays open is seen there.
		uid = SharedPreferencesUtils.getUserId(context);
		homeid = SharedPreferencesUtils.getEstateId(context);
		m_tabScroll = (HorizontalScrollView) findViewById(R.id.catering_tab_scroll);
		m_tabBar = (LinearLayout) findViewById(R.id.catering_tab_bar);
		m_contentPager = (ViewPager) findViewById(R.id.catering_tab_content_pager);
		mBtnBack =(ImageView) findViewById(R.id.btn_back);
		mEdtSearch = (EditText) findViewById(R.id.catering_food_search);	
		titleSearch = (ImageView) findViewById(R.id.image_search);
		mImgSearch = (ImageView) findViewById(R.id.catering_food_image_search);	
		addShop = (ImageView)findViewById(R.id.iv_voice_right);
		searchLl = (LinearLayout)findViewById(R.id.catering_food_search_ll);
		talk = (ImageView) findViewById(R.id.iv_voice);
		mImgSearch.setOnClickListener(this);
		titleSearch.setOnClickListener(this);
		talk.setOnClickListener(this);
		talk.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		TextView mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.catering));
		mRecognitionListener = new DialogRecognitionListener() { // 百度语音
				@Override
				public void onResults(Bundle results) {
					// Only the first recognition candidate is used; a null bundle or an empty list
					// does nothing.
					ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
					if (rs != null && rs.size() > 0) {
						Log.e("speechtest", rs.get(0));
						// Passes whichever client the field holds at the moment of recognition.
						ToolUtil.voiceOrderDialog(CateringFoodActivity.this,rs.get(0), client);
					}
				}
		};
	}

	private void initClick(){
		addShop.setOnClickListener(this);
	}
	/**
	 * Must be called in category order, because the index in m_contentViewList, viewList and
	 * m_tabList, and the tab tag, are all taken to equal position.
	 */
	private void addTab(int position){
		if (m_Inflater == null)
			m_Inflater = getLayoutInflater();
		View v = m_Inflater.inflate(R.layout.cater_content_template, null);
		m_contentViewList.add(v);
		
		View  v1 = m_Inflater.inflate(R.layout.item_classfiy, null);
		viewList.add(v1);
		TextView tab = (TextView)v1.findViewById(R.id.item_classfiy_name);
		m_tabList.add(tab);
		// The label gets its 1-based count as id; its clicks go to its own TabOnClickListener, not
		// to onClick.
		tab.setId(m_tabList.size());
		tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tab.setGravity(Gravity.CENTER);
		tab.setText(classfiyList.get(position).getName());
		tab.setTag(m_tabList.size() - 1);
		tab.setOnClickListener(new TabOnClickListener(position));
		tab.setBackgroundResource(R.drawable.tab_normal_shape);
		m_tabBar.addView(v1);	
	}
	/**
	 * Moves the selection to tab position (underline, colours, pager page and strip scroll), then
	 * binds shopGv to the grid of page nowPage with a new touch listener. A tab click reaches a
	 * product request through onPageSelected, which setCurrentItem fires when the page changes.
	 */
	private void CheckTab(View v, int position){
		for(int i = 0; i < viewList.size(); i++)
			viewList.get(i).findViewById(R.id.item_classfiy_view).setVisibility(View.INVISIBLE);
		View line = viewList.get(position).findViewById(R.id.item_classfiy_view);
		line.setVisibility(View.VISIBLE);
		if (m_currentTab != null){
			m_currentTab.setBackgroundResource(R.drawable.tab_normal_shape);
			m_currentTab.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		m_currentTab = (TextView)v;
		m_currentTab.setTextColor(context.getResources().getColor(R.color.app_color_org));
		m_currentTab.setBackgroundResource(R.drawable.tab_selected_shape);
		// Selecting the page that is already current fires no onPageSelected, so the call coming
		// from onPageSelected stops here.
		m_contentPager.setCurrentItem((Integer)m_currentTab.getTag(), true);
		int viewLeft = v.getLeft();
		int viewRight = v.getRight();
		int scrollLeft = m_tabScroll.getScrollX();
		int scrollRight = scrollLeft + m_tabScroll.getWidth();
		// Scrolls only as far as needed: with scrollX 100 and width 300 the visible span is 100 to
		// 400, so a tab spanning 380 to 450 scrolls by 50, and a tab starting at 60 scrolls to 60.
		if (viewLeft < scrollLeft)
			m_tabScroll.scrollTo(viewLeft, 0);
		else if (viewRight > scrollRight)
			m_tabScroll.scrollBy(viewRight - scrollRight, 0);
		
		// Uses nowPage, which equals position on every call here because callers set it first.
		shopGv = (GridView) m_contentViewList.get(nowPage).findViewById(R.id.catering_food_gridview);
		shopGv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					move_y = y;
					Log.i("move -- down", y+"");
					break;

				case MotionEvent.ACTION_UP:
					// A drag of more than 10 px from press to release shows the tab strip when
					// moving down and hides it when moving up; returning false leaves scrolling
					// and taps to the grid.
					if((y-move_y)>10){
						m_tabScroll.setVisibility(View.VISIBLE);
					}else if((y-move_y)<-10){
						m_tabScroll.setVisibility(View.GONE);
					}
					Log.i("move -- up", y+"");
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	/**
	 * Each category needs tid and tname; a missing field throws JSONException, which is only
	 * printed, so no tabs are built.
	 */
	private AsyncHttpResponseHandler getTypssHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			Log.i(Tag+"getTypes-result", new String(responseBody));
			DialogUtil.dismissDialog(context);
			classfiyList = new ArrayList<ShopClassfiyBean>();
			try {
				JSONObject object = new JSONObject(new String(responseBody));
				if ((object.getInt("mark")==1)) {
					JSONArray array = object.optJSONArray("values");
					if (array!=null) {//判断分类列表不为空
						for (int i = 0; i < array.length(); i++) {
							ShopClassfiyBean classfiyBean = new ShopClassfiyBean();
							classfiyBean.setId(array.optJSONObject(i).getInt("tid"));
							classfiyBean.setName(array.optJSONObject(i).getString("tname"));
							classfiyList.add(classfiyBean);
						}
					}
					if (classfiyList.isEmpty()) {//没有分类，无标签页可显示
						ToolUtil.showToast(context, "暂无分类");
						return;
					}
					// Searches start scoped to the first category.
					types = classfiyList.get(0).getId();
					for (int i = 0; i < classfiyList.size(); i++) {//为每个分类添加标签页
						addTab(i);
					}
				}else {
					ToolUtil.showToast(context, "获取数据失败");
					return;
				}

				// The adapter is set only after every page view is in m_contentViewList, since
				// getCount reads its size.
				m_contentPager.setAdapter(new TabContentViewPagerAdapter());
				m_contentPager.setOnPageChangeListener(new TabContentPager_OnPageChangeListener());
				// Page 0 is already current, so this selection fires no onPageSelected, and its
				// products are requested below.
				CheckTab(m_tabList.get(0), 0);
				client = new AsyncHttpClient();//一开始就把美食请求了放在handler里保证解析了数据
					client.get(context,Const.getCater(homeid,classfiyList.get(0).getId()), getShopHandler(classfiyList.get(0).getId(), 0));
					Log.i(Tag+"getShop",Const.getCater(homeid,classfiyList.get(0).getId()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
	/** 商品列表的网络请求返回结果，放进请求时的分类和那一页 */
	private AsyncHttpResponseHandler getShopHandler(final int kind, final int page) {
		return new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				Log.i(Tag+"getShop-result", new String(responseBody));
				DialogUtil.dismissDialog(context);
				shopList = new ArrayList<ShopBean>();
				myCheck = new ArrayList<Boolean>();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if ((object.getInt("mark")==1)) {
						JSONArray array = object.optJSONArray("values");
						if (array!=null) {//判断商品列表不为空
							for (int i = 0; i < array.length(); i++) {
								ShopBean shopBean = new ShopBean();
								shopBean.setSpid(array.getJSONObject(i).getInt("spid"));
								shopBean.setSpimg(array.getJSONObject(i).getString("spimg"));
								shopBean.setSpname(array.getJSONObject(i).getString("spname"));
								shopBean.setSppic(array.getJSONObject(i).getString("sppic"));
								shopList.add(shopBean);
								myCheck.add(false);
							}
						}
						// Because the first stored list is kept, ticks made in a category survive
						// when its page is requested again.
						if (!shopMap.containsKey(kind)) {
							shopMap.put(kind,shopList);
							checkMap.put(kind, myCheck);
						}
						// Binds to the grid of the requested page, which need not be the page now
						// on screen.
						GridView pageGv = (GridView) m_contentViewList.get(page).findViewById(R.id.catering_food_gridview);
						// The adapter reads the shared maps by key "kind", not the local lists, so a
						// category loaded earlier is shown from what was stored first.
						goodsAdapter = new CateringFoodAdapter(context, kind,shopMap,checkMap);
						pageGv.setAdapter(goodsAdapter);
						goodsAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "获取数据失败");
			}
		};
	}

	class TabOnClickListener implements View.OnClickListener{
		int position;
		public TabOnClickListener(int pos) {
			super();
			position = pos;
		}

		public void onClick(View v) {
			nowPage = position;
			CheckTab(v, position);
		}
		
	}
	
	/**
	 * Pages are the views addTab inflated; instantiateItem inserts the view itself and returns it
	 * as the key, so isViewFromObject is a plain identity test. saveState returns null, so the
	 * pager restores no page state.
	 */
	class TabContentViewPagerAdapter extends PagerAdapter{

		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(m_contentViewList.get(position));
		}

		public void finishUpdate(View container) {
			
		}

		public int getCount() {
			return m_contentViewList.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(m_contentViewList.get(position), 0);
			return m_contentViewList.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
			
		}

	}
	/**
	 * Parses the same product fields as a category response; a missing field drops the results
	 * with only a stack trace.
	 */
	private AsyncHttpResponseHandler getSearchHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			Log.i(Tag+"getShop-result", new String(responseBody));
			DialogUtil.dismissDialog(context);
			shopList = new ArrayList<ShopBean>();
			myCheck = new ArrayList<Boolean>();
			try {
				JSONObject object = new JSONObject(new String(responseBody));
				if ((object.getInt("mark")==1)) {
					JSONArray array = object.optJSONArray("values");
					if (array!=null) {//判断商品列表不为空
						for (int i = 0; i < array.length(); i++) {
							ShopBean shopBean = new ShopBean();
							shopBean.setSpid(array.getJSONObject(i).getInt("spid"));
							shopBean.setSpimg(array.getJSONObject(i).getString("spimg"));
							shopBean.setSpname(array.getJSONObject(i).getString("spname"));
							shopBean.setSppic(array.getJSONObject(i).getString("sppic"));
							shopList.add(shopBean);
							myCheck.add(false);
						}
					}
					// Unlike category lists, key -1 is overwritten on every successful search, so
					// ticks on earlier search results are lost.
					shopMap.put(-1, shopList);
					checkMap.put(-1, myCheck);
				}
				// Results are shown in the grid of the tab shown (CheckTab binds it), replacing that
				// category's adapter until the page is reloaded; with no kinds loaded there is none.
				if (m_contentViewList.isEmpty()) {
					return;
				}
				goodsAdapter = new CateringFoodAdapter(context,-1,shopMap,checkMap);
				shopGv.setAdapter(goodsAdapter);
				goodsAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
	/**
	 * On mark 1 opens the cart screen; otherwise shows the server's text under key "valuse". Ticks
	 * are left as they were in both cases.
	 */
	private AsyncHttpResponseHandler addShopHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			DialogUtil.dismissDialog(context);
			try {
				JSONObject object = new JSONObject(new String(responseBody));
				if ((object.getInt("mark")==1)) {
					intent = new Intent(context, MyShoppingCartActivity.class);
					intent.putExtra("types", yid);
					startActivity(intent);
				}else {
					ToolUtil.showToast(context, object.getString("valuse"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
	@Override
	protected void result(String result) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Touch y at the last ACTION_DOWN on the bound grid, compared with the y at release.
	 */
	private float move_y;
	class TabContentPager_OnPageChangeListener implements ViewPager.OnPageChangeListener{

		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}

		/**
		 * Each page change requests that category's products again; the response is stored under
		 * that category and shown on its page, whenever it arrives.
		 */
		public void onPageSelected(int position) {
			
			nowPage = position;
			// Only when connected do types and the tab highlight follow the swipe; offline, the
			// page changes but the tab strip and search scope stay on the old category.
			client = new AsyncHttpClient();
			if (ToolUtil.isNetworkConnected(context)) {
				DialogUtil.showProgressDialog(context, false,"正在玩命加载中，请稍后");
				client.get(context,Const.getCater(homeid,classfiyList.get(position).getId()), getShopHandler(classfiyList.get(position).getId(), position));
				Log.i(Tag+"getShop",Const.getCater(homeid,classfiyList.get(position).getId()));
				types = classfiyList.get(position).getId();
				CheckTab(m_tabList.get(position), position);
			} else {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.image_search:
			// Each tap on the title search icon flips the search bar between shown and gone.
			if(!searchIsShow){
				searchIsShow = true;
				searchLl.setVisibility(View.VISIBLE);
			}else{
				searchIsShow = false;
				searchLl.setVisibility(View.GONE);
			}		
			break;
			
		case R.id.iv_voice:	
			// Voice ordering needs a stored user id other than 0 and a non-empty stored phone.
			if (SharedPreferencesUtils.getUserId(context)!=0&&!SharedPreferencesUtils.getUserPhone(context).equals("")) {
				ToolUtil.talk(mDialog, this, mRecognitionListener);
				
			}else {
				Toast.makeText(context, "只有登录了才可以语音下单", Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.catering_food_image_search://搜索
		// Input that is blank after trimming is refused; a search is scoped to the category id in
		// types.
		String searchStr = mEdtSearch.getEditableText().toString().trim();
			if (!searchStr.equals("")) {
				client = new AsyncHttpClient();
				if (ToolUtil.isNetworkConnected(context)) {
					DialogUtil.showProgressDialog(context, false,"正在玩命加载中，请稍后");
					client.get(context,Const.getSearchCater(homeid,types,searchStr), getSearchHandler);
					Log.i(Tag+"getSearchShop",Const.getSearchCater(homeid,types,searchStr));
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}else {
				ToolUtil.showToast(context, "请输入商品名");
			}
			break;
		case R.id.iv_voice_right://购物车点击事件
				selectShopList = new ArrayList<ShopBean>();
				// Walks categories in tab order and then search results, so the submitted list
				// follows that order; only categories whose products have loaded have a checkMap
				// key, and flag j pairs with product j of the same key.
				for (int i = 0; i < classfiyList.size(); i++) {
					if (checkMap.containsKey(classfiyList.get(i).getId())) {//该分类已加载
						// goodsAdapter is assigned in the same response that adds a category key
						// to checkMap, so it exists whenever this branch runs.
						for (int j = 0; j < goodsAdapter.checkMap.get(classfiyList.get(i).getId()).size(); j++) {
							if (goodsAdapter.checkMap.get(classfiyList.get(i).getId()).get(j)) {//选中
								selectShopList.add(shopMap.get(classfiyList.get(i).getId()).get(j));
							}
						}
					}
				}
				
				if (checkMap.containsKey(-1)) {
					for (int i = 0; i < goodsAdapter.checkMap.get(-1).size(); i++) {
						if (goodsAdapter.checkMap.get(-1).get(i)) {
							selectShopList.add(shopMap.get(-1).get(i));
						}
					}
				}
			if (selectShopList.size()==0) {
				ToolUtil.showToast(context, "请选择商品");
			}else {
				// Builds name,spid pairs ended by ';': products A with spid 5 and B with spid 9
				// give "A,5;B,9;", and the substring drops the last ';' to give "A,5;B,9". The
				// list is non-empty here, so there is always a character to drop.
				StringBuffer spidBuffer = new StringBuffer();
				for (int i = 0; i < selectShopList.size(); i++) {
					spidBuffer.append(selectShopList.get(i).getSpname()).append(",").append(selectShopList.get(i).getSpid()).append(";");		
				}
				String nameid = spidBuffer.substring(0, spidBuffer.length()-1);
				client = new AsyncHttpClient();
				if (ToolUtil.isNetworkConnected(context)) {
					uid = SharedPreferencesUtils.getUserId(context);
					// With user id 0 nothing is sent and the login screen opens instead; the ticks
					// stay in place for another try.
					if (uid != 0) {
						DialogUtil.showProgressDialog(context, false,"正在提交，请稍后");
						client.get(context, Const.addShopCar(uid, yid, nameid), addShopHandler);
						Log.i(Tag+"addshop",Const.addShopCar(uid, yid, nameid));
					}else {
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}

				}else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		
	}
}
