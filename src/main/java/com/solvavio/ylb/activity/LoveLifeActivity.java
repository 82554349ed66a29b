/*
 * Shows a catalogue split into categories, one tab and one swipeable page per category. onCreate
 * asks the server for the category list; its handler builds a tab and a page for each entry and
 * then loads the first category's items. Tapping a tab or swiping to a page makes that page
 * current, loads its category's items into that page's ListView and marks the tab as selected.
 * classfiyList, m_tabList, viewList and m_contentViewList are parallel lists indexed by category
 * position, and nowPage must be set before CheckTab runs, since CheckTab uses it to find the list
 * to wire up.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.LoveLifeAdapter;
import com.solvavio.ylb.bean.LoveLifeBean;
import com.solvavio.ylb.bean.ShopClassfiyBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveLifeActivity extends BaseActivity {

	private String Tag = "LoveLifeActivity";

	private Context context = this;
	private TextView m_currentTab = null;
	private HorizontalScrollView m_tabScroll = null;
	private LinearLayout m_tabBar = null;
	private ViewPager m_contentPager = null;
	/**
	 * One inflated page per category, in the same order as classfiyList; the pager adapter serves
	 * these views directly.
	 */
	private ArrayList<View> m_contentViewList = new ArrayList<View>();
	private ImageView mBtnBack,titleSearch;
	private TextView mTxtTitle;
	/**
	 * Root view of each tab item, kept so CheckTab can reach each tab's indicator view.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private ListView mListView;// 当前页的列表
	private ArrayList<ShopClassfiyBean> classfiyList;// 分类列表
	private ArrayList<LoveLifeBean> list;// 当前分类的结果列表
	private LoveLifeAdapter adapter;// 结果列表适配器
	private ArrayList<TextView> m_tabList = new ArrayList<TextView>();
	private LayoutInflater m_Inflater = null;
	private AsyncHttpClient client;
	/**
	 * Read once in initView and sent with every item request, so a change made while the screen is
	 * open is not seen.
	 */
	private long homeid;
	/**
	 * Index of the page whose ListView CheckTab wires up.
	 */
	private int nowPage;
	/**
	 * Y position of the last ACTION_DOWN on the list, compared on ACTION_UP to tell a downward
	 * swipe from an upward one.
	 */
	private float move_y;
	private int types=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_life);
		initView();
		setListener();
		client = new AsyncHttpClient();
		// With no network only a toast is shown, and no tabs or pages are ever built on this
		// screen.
		if (ToolUtil.isNetworkConnected(context)) {
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			client.get(context, Const.LOVE_LIFE_CLASSFIY, getTypssHandler);
			Log.i(Tag + "getTyps", Const.LOVE_LIFE_CLASSFIY);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		homeid=SharedPreferencesUtils.getEstateId(context);
		m_tabScroll = (HorizontalScrollView) findViewById(R.id.love_life_tab_scroll);
		m_tabBar = (LinearLayout) findViewById(R.id.love_life_tab_bar);
		m_contentPager = (ViewPager) findViewById(R.id.love_life_tab_content_pager);
		mBtnBack=(ImageView) findViewById(R.id.btn_back);
		titleSearch=(ImageView) findViewById(R.id.image_search);
		titleSearch.setVisibility(View.GONE);
		mTxtTitle=(TextView) findViewById(R.id.txt_title);
		mTxtTitle.setText(getResources().getString(R.string.main_title_love_life));
	}

	private void setListener() {
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoveLifeActivity.this.onBackPressed();
			}
		});
	}

	/** 添加自定义Tab和内容 **/
	private void addTab(int i) {
		// 实例化List(动态加载View并实例化)
		if (m_Inflater == null) {
			m_Inflater = getLayoutInflater();
		}

		// 动态加载ListView容器，填充List
		View contentView = m_Inflater.inflate(R.layout.love_life_content_template, null);
		m_contentViewList.add(contentView);
		View tabView = m_Inflater.inflate(R.layout.item_classfiy, null);
		viewList.add(tabView);
		TextView tab = (TextView) tabView.findViewById(R.id.item_classfiy_name);
		m_tabList.add(tab);
		// The view id counts from 1, while the tag below counts from 0 and is the page index that
		// CheckTab passes to the pager.
		tab.setId(m_tabList.size());
		tab.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, // width
				LinearLayout.LayoutParams.MATCH_PARENT)); // height
		tab.setGravity(Gravity.CENTER);
		tab.setText(classfiyList.get(i).getName());
		tab.setTag(m_tabList.size() - 1); // 设置该View的索引值（从0开始）
		// i equals the tag, because tabs are added in the same order as classfiyList.
		tab.setOnClickListener(new TabOnClickListener(i)); // 添加Tab的点击事件监听
		tab.setBackgroundResource(R.drawable.tab_normal_shape);

		m_tabBar.addView(tabView);
	}

	class TabOnClickListener implements OnClickListener {
		int position;

		public TabOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Set before CheckTab, which reads nowPage to pick the list to wire up.
			nowPage = position;
			CheckTab(v, position);
		}
	};

	/** 定义Tab内容切换监听 **/
	class TabContentPager_OnPageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// nowPage must be updated before CheckTab below, which uses it to find this page's
			// list.
			nowPage = position;
			client = new AsyncHttpClient();
			if (ToolUtil.isNetworkConnected(context)) {
				DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
				// Every page change starts a new request and replaces client; an earlier in-flight
				// request still delivers, to the page it was made for.
				client.get(context, Const.getLoveLife(homeid, classfiyList.get(nowPage).getId()), getShopHandler(nowPage));
				Log.i(Tag + "getShop", Const.getLoveLife(homeid, classfiyList.get(nowPage).getId()));
				types=classfiyList.get(position).getId();
				// CheckTab sets the pager to the page that is already current, so this listener is
				// not called again.
				CheckTab(m_tabList.get(position),position);
			} else {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	class TabContentViewPagerAdapter extends PagerAdapter {
		public TabContentViewPagerAdapter() {
			super();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(m_contentViewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// One page per category, so the count is zero until the category response has been
			// handled.
			return m_contentViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(m_contentViewList.get(position), 0);
			return m_contentViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after a restore the pages come from the lists rebuilt by the
			// category request.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	// 设置底部滑块移动方法
	private void CheckTab(View v, int position) {
		// Every indicator is hidden first, so exactly one, the chosen tab's, ends up visible.
		for (int i = 0; i < viewList.size(); i++) {
			View view=viewList.get(i).findViewById(R.id.item_classfiy_view);
			view.setVisibility(View.INVISIBLE);
		}
		View view=viewList.get(position).findViewById(R.id.item_classfiy_view);
		view.setVisibility(View.VISIBLE);
		
		// Null only before the first selection; after that the previous tab is put back to the
		// normal look.
		if (m_currentTab != null) {
			m_currentTab.setBackgroundResource(R.drawable.tab_normal_shape);
			m_currentTab.setTextColor(context.getResources().getColor(
					R.color.text_color));
		}
		m_currentTab = (TextView) v;
		m_currentTab.setTextColor(context.getResources().getColor(
				R.color.app_color_org));
		m_currentTab.setBackgroundResource(R.drawable.tab_selected_shape);

		// The tag holds the 0-based page index; when the page changes, this call triggers
		// onPageSelected, which fetches that category.
		m_contentPager.setCurrentItem((Integer) (m_currentTab.getTag()), true);

		// Brings the tab fully into view. For example, with scroll at 0, a view width of 480 and a
		// tab spanning 500 to 600, it scrolls by 120 so the tab's right edge meets the visible
		// edge.
		int viewLeft = v.getLeft();
		int viewRight = v.getRight();
		int scrollLeft = m_tabScroll.getScrollX();
		int scrollRight = scrollLeft + m_tabScroll.getWidth();

		if (viewLeft < scrollLeft) {
			m_tabScroll.scrollTo(viewLeft, 0);
		} else if (viewRight > scrollRight) {
			m_tabScroll.scrollBy(viewRight - scrollRight, 0);
		}

		// Uses nowPage rather than the position argument; the two match because every caller sets
		// nowPage first.
		mListView = (ListView) m_contentViewList.get(nowPage)
				.findViewById(R.id.love_life_listview);
		// Listeners are set again on each call; setting them replaces the earlier ones on the same
		// list.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, LoveLifeDetialActivity.class);
				// The row's own item, as list holds the latest response, whichever page it was for.
				intent.putExtra("lifeid", ((LoveLifeBean) parent.getItemAtPosition(position)).getLifeid());
				startActivity(intent);
			}
		});
		// 列表下滑时显示分类栏，上滑时隐藏
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release more than 10 pixels below the press shows the tab bar, and one more
				// than 10 above hides it. For example, down at 200 and up at 250 gives +50, so the
				// bar is shown.
				float y=event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					move_y=y;
					Log.i("move -- down", move_y+"");
					break;
				case MotionEvent.ACTION_UP:
					if (y-move_y>10) {
						m_tabScroll.setVisibility(View.VISIBLE);	
					}else if (y-move_y<-10) {
						m_tabScroll.setVisibility(View.GONE);
					}
					Log.i("move -- up", y+"");
					break;
				}
				// Returning false leaves the event to the ListView, so scrolling and row clicks
				// still work.
				return false;
			}
		});
		
	}

	/** 得到分类的网络请求返回结果 */
	AsyncHttpResponseHandler getTypssHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String str = new String(responseBody);
			Log.i(Tag + "getTypes-result", str);
			// Rebuilt on each response; tabs are appended with addTab and never removed.
			classfiyList = new ArrayList<ShopClassfiyBean>();
			try {
				JSONObject jsonObject = new JSONObject(str);
				int mark = jsonObject.getInt("mark");
				// On failure the server puts an error message in "values" instead of an array.
				if (mark != 1) {
					String error = jsonObject.getString("values");
					ToolUtil.showToast(context, error);
					DialogUtil.dismissDialog(context);
					return;
				} else {
					// optJSONArray gives null when "values" is missing or is not an array, so no
					// tabs are built in that case.
					JSONArray array = jsonObject.optJSONArray("values");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							ShopClassfiyBean bean = new ShopClassfiyBean();
							bean.setId(array.optJSONObject(i).getInt("id"));
							bean.setName(array.optJSONObject(i).getString(
									"typename"));
							classfiyList.add(bean);
						}
					}
					// No kinds, no tabs to show.
					if (classfiyList.isEmpty()) {
						DialogUtil.dismissDialog(context);
						return;
					}
					// Starts as the first category, which is the page shown first.
					types=classfiyList.get(0).getId();
					
					for (int i = 0; i < classfiyList.size(); i++) {
						addTab(i);
					}
				}
				
				// The adapter is set only after every page exists, so getCount sees them all.
				m_contentPager
						.setAdapter(new LoveLifeActivity.TabContentViewPagerAdapter());
				m_contentPager
						.setOnPageChangeListener(new TabContentPager_OnPageChangeListener());
				// Page 0 is already current, so the pager does not report a page change and the
				// first fetch is made directly below.
				CheckTab(m_tabList.get(0), 0);
				
				client = new AsyncHttpClient();
				client.get(context, Const.getLoveLife(homeid, classfiyList.get(0).getId()), getShopHandler(0));
				Log.i(Tag + "getShop", Const.getLoveLife(homeid, classfiyList.get(0).getId()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
	
	/** 得到当前分类列表的网络请求返回结果，放进请求时的那一页 */
	private AsyncHttpResponseHandler getShopHandler(final int page) {
		return new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String str=new String(responseBody);
				Log.i(Tag+"getShop-result", str);
				// The dialog is closed before parsing, so a parse error does not leave it on
				// screen.
				DialogUtil.dismissDialog(context);
				// Replaced on each response; a failed or errored response still sets an empty
				// list, which clears the page.
				list=new ArrayList<LoveLifeBean>();
				try {
					JSONObject jsonObject=new JSONObject(str);
					int mark=jsonObject.getInt("mark");
					if (mark==1) {
						JSONArray array = jsonObject.optJSONArray("values");
						if (array!=null) {
							for (int i = 0; i < array.length(); i++) {
								LoveLifeBean bean=new LoveLifeBean();
								bean.setImg(array.getJSONObject(i).getString("img"));
								bean.setContext(array.getJSONObject(i).getString("context"));
								bean.setLifeid(array.getJSONObject(i).getInt("lifeid"));
								list.add(bean);
							}
						}
					}else {
						String error=jsonObject.getString("values");
						ToolUtil.showToast(context, error);
					}
					// The list view is that of the page the request was made for, so a fast page switch
					// leaves each category's results on its own page.
					mListView = (ListView) m_contentViewList.get(page)
							.findViewById(R.id.love_life_listview);
					// A new adapter over the new list each time, so the page shows only the latest
					// results for its category.
					adapter=new LoveLifeAdapter(context, list);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// On failure the page keeps whatever it showed before.
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "获取数据失败");
			}
		};
	}

	@Override
	protected void result(String str) {
		
	}
}
