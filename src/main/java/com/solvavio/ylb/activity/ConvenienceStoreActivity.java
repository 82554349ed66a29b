/*
 * Shows a convenience store screen whose goods come from a server, grouped by kind, with one tab
 * and one pager page per kind. The kinds request sent from onCreate must answer first: its handler
 * builds the tabs and pages, attaches the pager adapter, selects the first tab and loads the first
 * kind's goods, and later page selections load each kind's goods into that page's grid. Goods
 * lists and their check flags are shared through shopMap and checkMap, keyed by kind id, with key
 * -1 holding the latest search result. The add button gathers every checked item from those maps
 * into one string and sends it to the cart endpoint, opening the cart screen on success. Spoken
 * text from the voice dialog is passed to ToolUtil.voiceOrderDialog.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.solvavio.ylb.adapter.ClassfiyAdapter;
import com.solvavio.ylb.adapter.StoreGoodsAdapter;
import com.solvavio.ylb.bean.ShopBean;
import com.solvavio.ylb.bean.ShopClassfiyBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceStoreActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The activity itself, used as the context for toasts, dialogs, inflating and every request.
	 */
	private Context context = this;

	//搜索输入框
	private EditText mEdtSearch;

	//搜索按钮
	private ImageView titleSearch;

	//搜索图标
	private ImageView mImgSearch;

	//显示商品的gridview
	private GridView shopGv;

	//分类数据
	private ArrayList<ShopClassfiyBean> classfiyList;

	//分类商品数据
	private ArrayList<ShopBean> shopList;
	
	/**
	 * Kind id the search request is sent for; it starts at 1, becomes the first kind's id when
	 * kinds load, then follows the selected page.
	 */
	private int types = 1;

	/**
	 * Index of the page shown, set by tab clicks and page selection; CheckTab and the search
	 * handler both work on this page's grid.
	 */
	private int nowPage;

	/**
	 * Grid of the current page, reassigned by CheckTab and by each search reply.
	 */
	private GridView nowGv;

	/**
	 * Adapter most recently set on any grid; the add button reads check flags through its
	 * checkMap.
	 */
	private StoreGoodsAdapter goodsAdapter;

	/**
	 * Shared HTTP client; most requests first replace it with a new instance.
	 */
	private AsyncHttpClient client;

	/**
	 * Estate id read once in initViews and sent with every goods and search request.
	 */
	private long homeid;
	
	/**
	 * User id; reread just before a cart request, where 0 sends the user to the login screen.
	 */
	private long uid;

	private Intent intent;

	private ClassfiyAdapter classfiyAdapter;

	private String Tag = "ConvenienceStoreActivity";

	/**
	 * Check flags parallel to shopList, one false entry per parsed item.
	 */
	private ArrayList<Boolean> myCheck;

    private boolean searchIsShow = false;

    //返回
    private ImageView mBtnBack;
    //标题
    private TextView mTxtTitle;
	private ImageView addShop;
	/**
	 * Fixed at 1 here; sent with the kinds and cart requests and passed to the cart screen as
	 * "types".
	 */
	private int yid = 1;
	//购物车数据
	private ArrayList<ShopBean> selectShopList;
	/**
	 * Goods lists by kind id, with -1 for search results; index b of a list matches index b of the
	 * flag list under the same key in checkMap.
	 */
	private Map<Integer, ArrayList<ShopBean>> shopMap = new HashMap<Integer, ArrayList<ShopBean>>();
	/**
	 * Check flags by kind id, filled together with shopMap so both maps hold the same keys.
	 */
	private Map<Integer, ArrayList<Boolean>> checkMap = new HashMap<Integer, ArrayList<Boolean>>();

    private ImageView talk;

    private DialogRecognitionListener mRecognitionListener;
    //百度语音弹窗对象
    private BaiduASRDigitalDialog mDialog = null;

    private LinearLayout searchLl;

	/**
	 * iFlytek recognizer dialog, created in onCreate and configured again on each
	 * showReconigizerDialog call.
	 */
	private RecognizerDialog rd;

	private String spokenText;

	/**
	 * Y position of the last ACTION_DOWN on the current grid, compared against the ACTION_UP
	 * position.
	 */
	private float move_y;

	private HorizontalScrollView m_tabScroll = null;
	private LinearLayout m_tabBar = null;
	/**
	 * Tab, tab item and page lists are appended together in addTab, so index i in each matches
	 * classfiyList entry i.
	 */
	private ArrayList<TextView> m_tabList = new ArrayList<TextView>();
	private ViewPager m_contentPager = null;
	private ArrayList<View> m_contentViewList = new ArrayList<View>();
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Highlighted tab; null until the first CheckTab call.
	 */
	private TextView m_currentTab;

	private LayoutInflater m_Inflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_store);
		initViews();
		initClick();

        // 初始化识别对话框
        rd = new RecognizerDialog(this, "appid=" + "YOUR_IFLYTEK_APPID");

		client = new AsyncHttpClient();
		// Without a network only a toast is shown, so no tabs or pages are ever built on this
		// screen.
		if (ToolUtil.isNetworkConnected(context))
		{
			DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
			// getTypssHandler builds the tabs from this reply and then requests the first kind's
			// goods.
			client.get(context, Const.getShopClassfiy(yid), getTypssHandler);
			Log.i(Tag + "getTyps", Const.getShopClassfiy(yid));
		} else
		{
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

    private void initViews()
    {
        // Read once here; the cart step reads the user id again.
        homeid = SharedPreferencesUtils.getEstateId(context);
        uid = SharedPreferencesUtils.getUserId(context);

        mEdtSearch = (EditText) this.findViewById(R.id.edt_search);
        titleSearch = (ImageView) findViewById(R.id.image_search);
        mImgSearch = (ImageView) this.findViewById(R.id.convenience_store_image_search);

		m_tabScroll = (HorizontalScrollView)findViewById(R.id.convenience_tab_scroll);
		m_tabBar = (LinearLayout)findViewById(R.id.convenience_tab_bar);
		m_contentPager = (ViewPager)findViewById(R.id.convenience_tab_content_pager);

		addShop = (ImageView) findViewById(R.id.iv_voice_right);
        searchLl = (LinearLayout) findViewById(R.id.convenience_store_search);
        talk = (ImageView) findViewById(R.id.iv_voice);
        talk.setOnClickListener(this);
        mImgSearch.setOnClickListener(this);
        titleSearch.setOnClickListener(this);
        mBtnBack = (ImageView)findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTxtTitle = (TextView)findViewById(R.id.txt_title);
        mTxtTitle.setText(getResources().getString(R.string.convenience_store));

        // Baidu recognition callback: only the first candidate is used, passed to the order dialog
        // with the current client.
        mRecognitionListener = new DialogRecognitionListener() {

            @Override
            public void onResults(Bundle results) {
                // A null bundle or an empty result list is ignored.
                ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
                if (rs != null && rs.size() > 0) {
                    Log.e("demo_user",rs.get(0));
                    ToolUtil.voiceOrderDialog(ConvenienceStoreActivity.this,rs.get(0),client);
                }
            }
        };

    }

    // 显示讯飞语音识别对话框
    public void showReconigizerDialog() {
        // 设置识别参数
        rd.setEngine("sms", null, null);
        // 设置采样率
        rd.setSampleRate(SpeechConfig.RATE.rate16k);
        // Collects the partial texts of one dialog session; a new builder per call keeps text from
        // an earlier session out.
        final StringBuilder sb = new StringBuilder();
        rd.setListener(new RecognizerDialogListener() {
            // May be called several times per session; each batch is appended in order.
            public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
                for (RecognizerResult result : results) {
                    sb.append(result.text);
                }
            }

            public void onEnd(SpeechError error) {
                Log.i("说的话", sb.toString());
                spokenText = sb.toString();
                // An empty text, when nothing was recognized, opens no order dialog.
                if(!spokenText.equals("")){
                    ToolUtil.voiceOrderDialog(ConvenienceStoreActivity.this,spokenText, client);
                }
            }
        });
        rd.show();
    }


	private void initClick() {
		addShop.setOnClickListener(this);
	}
	
	/**
	 * Inflates one page and one tab item for classfiyList entry position and appends them; called
	 * for positions 0 upward, so the third call (position 2) gets id 3 and tag 2, the tag being
	 * the page index CheckTab selects.
	 */
	private void addTab(int position)
	{
		// The inflater is fetched on the first tab and kept for the rest.
		if (m_Inflater == null)
		{
			//对应inflate整个ViewPager的内容
			m_Inflater = getLayoutInflater();
		}
		
		View view = m_Inflater.inflate(R.layout.convenience_content_template, null);
		m_contentViewList.add(view);
		
		View vv = m_Inflater.inflate(R.layout.item_classfiy, null);
		viewList.add(vv);

		TextView tab = (TextView)vv.findViewById(R.id.item_classfiy_name);
		m_tabList.add(tab);
		tab.setId(m_tabList.size());
		tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tab.setGravity(Gravity.CENTER);
		tab.setText(classfiyList.get(position).getName());
		tab.setTag(m_tabList.size() - 1);
		tab.setOnClickListener(new TabOnClickListener(position));
		tab.setBackgroundResource(R.drawable.tab_normal_shape);
		// The whole item view, text plus underline, goes into the bar, which is why CheckTab finds
		// underlines through viewList.
		m_tabBar.addView(vv);
	}

	/**
	 * 选中Tab
	 * @param tabView tab
	 * @param position 页数
	 */
	private void CheckTab(View tabView, int position)
	{
		//隐藏所有tab的下划线，只显示选中的
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).findViewById(R.id.item_classfiy_view).setVisibility(View.INVISIBLE);
		}
		// position must index viewList, that is, be a built tab.
		View line = viewList.get(position).findViewById(R.id.item_classfiy_view);
		line.setVisibility(View.VISIBLE);
		// The previously chosen tab gets its normal look back before the new one is styled.
		if (m_currentTab != null)
		{
			m_currentTab.setBackgroundResource(R.drawable.tab_normal_shape);
            m_currentTab.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		
		m_currentTab = (TextView)tabView;
        m_currentTab.setTextColor(context.getResources().getColor(R.color.app_color_org));
		m_currentTab.setBackgroundResource(R.drawable.tab_selected_shape);
		// The tag holds the page index; when this changes the page, the pager fires
		// onPageSelected, which loads goods and calls CheckTab again for the same page, where no
		// further change happens.
		m_contentPager.setCurrentItem((Integer)m_currentTab.getTag(), true);
	
		// Scrolls the tab bar so the chosen tab is fully visible: with scroll 100 and width 300
		// the visible span is 100 to 400, so a tab at 380 to 460 scrolls by 60, and a tab at 40 to
		// 120 scrolls to 40.
		int viewLeft = tabView.getLeft();
		int viewRight = tabView.getRight();
		int scrollLeft = m_tabScroll.getScrollX();
		int scrollRight = scrollLeft + m_tabScroll.getWidth();
		if (viewLeft < scrollLeft)
		{
			m_tabScroll.scrollTo(viewLeft, 0);
		}
		else if (viewRight > scrollRight)
		{
			m_tabScroll.scrollBy(viewRight - scrollRight, 0);
		}

        // Uses nowPage rather than position; each caller sets nowPage first, and on the first load
        // it is still its default of 0.
        nowGv = (GridView) m_contentViewList.get(nowPage).findViewById(R.id.convenience_store_gridview);
        nowGv.setSelector(new ColorDrawable(0));
        nowGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // shopList is whichever list was parsed last, by a goods or search reply; a click
                // at its size opens nothing.
                if (pos != shopList.size())
                {
                    intent = new Intent(context, ShowPictureActivity.class);
                    intent.putExtra("img", shopList.get(pos).getSpimg2());
                    startActivity(intent);
                }
            }

        });
        //根据滑动方向显示或隐藏分类栏
        nowGv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float y_position = event.getY();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:// 手指第一次接触屏幕
                        move_y = y_position;
                        Log.i("move -- down", move_y + "");

                        break;
                    case MotionEvent.ACTION_UP:// 手指离开屏幕一瞬间
                        // A swipe down of more than 10 px shows the tab bar and up by more than 10
                        // hides it; for down at 200 and up at 150 the difference is -50, so it
                        // hides, and smaller moves change nothing.
                        if (y_position - move_y > 10)
                        {
                            m_tabScroll.setVisibility(View.VISIBLE);
                        } else if (y_position - move_y < -10)
                        {
                            m_tabScroll.setVisibility(View.GONE);
                        }
                        Log.i("move -- up", y_position + "");

		                break;
	                default:
		                break;
	                }
	
	
                // Returning false leaves the touch to the grid, so scrolling and item clicks still
                // work.
                return false;
            }
        });
	}
	
	/**
	 * Keeps the page index of one tab so a click selects that page.
	 */
	class TabOnClickListener implements android.view.View.OnClickListener
	{
		int position;
		
		public TabOnClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
            // nowPage is set before CheckTab, which binds listeners on nowPage's grid.
            nowPage = position;
			CheckTab(v, position);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
            case R.id.convenience_store_image_search:

                // The text is trimmed, so input of spaces only counts as empty and asks for a
                // goods name.
                String content = mEdtSearch.getEditableText().toString().trim();

                if (!content.equals(""))
                {

                    client = new AsyncHttpClient();
                    if (ToolUtil.isNetworkConnected(context))
                    {
                        DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
                        // Searches by estate, the current kind and the text; the reply is stored
                        // under key -1 and shown in the current page.
                        client.get(context, Const.getSearchConvenience(homeid, types, content), getSearchHandler);
                        Log.i(Tag + "getSearchShop", Const.getSearchConvenience(homeid, types, content));
                    } else
                    {
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ToolUtil.showToast(context, "请输入商品名");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.image_search:
                // Toggles the search bar and remembers its state in searchIsShow.
                if (searchIsShow) {
                    searchIsShow = false;
                    searchLl.setVisibility(View.GONE);
                } else {
                    searchIsShow = true;
                    searchLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_voice:

                // Voice ordering needs both a stored user id other than 0 and a non-empty phone.
                if (SharedPreferencesUtils.getUserId(context) != 0
                        && !SharedPreferencesUtils.getUserPhone(context).equals("")) {
                    showReconigizerDialog();
                } else {
                    Toast.makeText(context, "只有登录了才可以语音下单", Toast.LENGTH_SHORT).show();
                }
                break;

			case R.id.iv_voice_right:

				// Rebuilt on each press, from the current check flags.
				selectShopList = new ArrayList<>();

				if (classfiyList != null) {
					// Walks the kinds in tab order; for a kind with stored flags, each item whose
					// flag is true in goodsAdapter.checkMap is taken from shopMap at the same
					// index.
					for (int key = 0; key < classfiyList.size(); key++) {
						if (checkMap.containsKey(classfiyList.get(key).getId())) {
							for (int b = 0; b < goodsAdapter.checkMap.get(classfiyList.get(key).getId()).size(); b++) {
								if (goodsAdapter.checkMap.get(classfiyList.get(key).getId()).get(b)) {
									selectShopList.add(shopMap.get(classfiyList.get(key).getId()).get(b));
								}
							}
						}
					}
				}

				// Checked search results are added after all kinds, so an item checked both in its
				// kind and in a search is added once for each.
				if (checkMap.containsKey(-1)) {
					for (int b = 0; b < goodsAdapter.checkMap.get(-1).size(); b++) {
						if (goodsAdapter.checkMap.get(-1).get(b)) {
							selectShopList.add(shopMap.get(-1).get(b));
						}
					}
				}

				if (selectShopList.size() == 0){
					ToolUtil.showToast(context,"请选择商品");
					return;
				} else {

					// Builds "name,id;" per item: items A with id 5 and B with id 9 give
					// "A,5;B,9;", and the trailing ";" is cut below to give "A,5;B,9".
					StringBuffer buffer = new StringBuffer();

					for (int i = 0; i < selectShopList.size(); i++) {
						buffer.append(selectShopList.get(i).getSpname())
								.append(",")
								.append(selectShopList.get(i).getSpid())
								.append(";");
					}

					String nameId = buffer.substring(0,buffer.length() - 1);


					//购物车请求
					client = new AsyncHttpClient();
					if (ToolUtil.isNetworkConnected(context))
					{
                        // The uid is read again here, so a login made after this screen opened is
                        // seen.
                        uid = SharedPreferencesUtils.getUserId(context);
                        // With no logged-in user nothing is sent and the login screen opens.
                        if (uid != 0) {
                            DialogUtil.showProgressDialog(context, false, "正在提交，请稍后");
                            client.get(context, Const.addShopCar(uid,yid,nameId), addShopHandler);
                            Log.i(Tag + "addshop", Const.addShopCar(uid,yid,nameId));
                        } else {
                            intent = new Intent(context,LoginActivity.class);
                            startActivity(intent);
                        }

					} else
					{
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}

				}
				break;

			default:
				break;
		}

	}

	/**
	 * Handles the kinds reply: parses kinds, builds every tab and page, attaches the pager,
	 * selects the first tab and requests its goods.
	 */
	private AsyncHttpResponseHandler getTypssHandler = new AsyncHttpResponseHandler()
	{

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody)
		{
			Log.i(Tag + "getTypes-result", new String(responseBody));
			DialogUtil.dismissDialog(context);

			// Replaced on each reply, so tab positions always refer to the latest kinds list.
			classfiyList = new ArrayList<ShopClassfiyBean>();
            try
			{
				JSONObject object = new JSONObject(new String(responseBody));
				// A mark other than 1 shows a failure toast and builds no tabs.
				if (object.getInt("mark") == 1)
				{
					JSONArray array = object.optJSONArray("values");
					if (array != null)
					{
						for (int i = 0; i < array.length(); i++)
						{
							ShopClassfiyBean bean = new ShopClassfiyBean();
							// A missing tid or tname throws into the catch below before any tab is
							// added, so no tabs appear.
							bean.setId(array.optJSONObject(i).getInt("tid"));
							bean.setName(array.optJSONObject(i).getString("tname"));
							classfiyList.add(bean);
						}

					}

					// An empty or missing "values" array leaves no tab to show.
					if (classfiyList.isEmpty())
					{
						ToolUtil.showToast(context, "暂无分类");
						return;
					}
                    // The search starts out on the first kind.
                    types = classfiyList.get(0).getId();



					for (int i = 0; i < classfiyList.size(); i++)
					{
						addTab(i);
					}
				} else
				{
					ToolUtil.showToast(context, "获取数据失败");
					return;
				}

                // The adapter is set after all pages exist, since its count is the page list's
                // size.
                m_contentPager.setAdapter(new TabContentViewPagerAdapter());
                m_contentPager.setOnPageChangeListener(new TabContentPager_OnPageChangeListener());

                // The pager already rests on page 0, so selecting it fires no page change; the
                // first kind's goods are therefore requested directly below.
                CheckTab(m_tabList.get(0), 0);
                client = new AsyncHttpClient();
				client.get(context, Const.getConvenience(homeid,classfiyList.get(0).getId()), getShopHandler(classfiyList.get(0).getId(), 0));
				Log.i(Tag + "getShop", Const.getConvenience(homeid,classfiyList.get(0).getId()));

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};

	/** 商品列表的网络请求返回结果，放进请求时的分类和那一页 */
	private AsyncHttpResponseHandler getShopHandler(final int kind, final int page)
	{
		return new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody)
			{
				Log.i(Tag + "getShop-result", new String(responseBody));
				DialogUtil.dismissDialog(context);

				// Replaces the shared list and flags, which the grid click listener and later code
				// read.
				shopList = new ArrayList<ShopBean>();
				myCheck = new ArrayList<Boolean>();
				try
				{
					JSONObject object = new JSONObject(new String(responseBody));
					if (object.getInt("mark") == 1)
					{
						JSONArray array = object.optJSONArray("values");
						if (array != null)
						{
							for (int i = 0; i < array.length(); i++)
							{
								ShopBean bean = new ShopBean();
								bean.setSpid(array.getJSONObject(i).getInt("spid"));
								bean.setSpimg(array.getJSONObject(i).getString("spimg"));
								bean.setSpname(array.getJSONObject(i).getString("spname"));
								bean.setSppic(array.getJSONObject(i).getString("sppic"));
								bean.setSpimg2(array.getJSONObject(i).getString("spimg2"));
								shopList.add(bean);
								myCheck.add(false);
							}

						}

						// Only the first reply per kind is stored; later replies for that kind
						// leave the earlier list and its check flags in place.
						if (!shopMap.containsKey(kind)){
							shopMap.put(kind,shopList);
							checkMap.put(kind,myCheck);
						}

						GridView pageGv = (GridView) m_contentViewList.get(page).findViewById(R.id.convenience_store_gridview);
						// The adapter is given the kind and both maps, from which it reads that
						// kind's list and flags.
						goodsAdapter = new StoreGoodsAdapter(context, kind,shopMap,checkMap);
						pageGv.setAdapter(goodsAdapter);
						goodsAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				DialogUtil.dismissDialog(context);
				ToolUtil.showToast(context, "获取数据失败");
			}
		};
	}

	/**
	 * Handles a search reply: stores the results under key -1 and shows them in the current page's
	 * grid.
	 */
	private AsyncHttpResponseHandler getSearchHandler = new AsyncHttpResponseHandler()
	{

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody)
		{
			Log.i(Tag + "getShop-result", new String(responseBody));
			DialogUtil.dismissDialog(context);

			shopList = new ArrayList<ShopBean>();
			myCheck = new ArrayList<Boolean>();
			try
			{
				JSONObject object = new JSONObject(new String(responseBody));
				if (object.getInt("mark") == 1)
				{
					JSONArray array = object.optJSONArray("values");
					if (array != null)
					{
						for (int i = 0; i < array.length(); i++)
						{
							ShopBean bean = new ShopBean();
							bean.setSpid(array.getJSONObject(i).getInt("spid"));
							bean.setSpimg(array.getJSONObject(i).getString("spimg"));
							bean.setSpname(array.getJSONObject(i).getString("spname"));
							bean.setSppic(array.getJSONObject(i).getString("sppic"));
							bean.setSpimg2(array.getJSONObject(i).getString("spimg2"));
							shopList.add(bean);
							myCheck.add(false);
						}

					}

					// Always overwritten, so only the latest search is kept and its flags start
					// unchecked.
					shopMap.put(-1,shopList);
					checkMap.put(-1,myCheck);

				}

				// Search results are shown in the grid of the current page, replacing that
				// category's adapter until the tab is selected again; with no kinds loaded there is none.
				if (m_contentViewList.isEmpty())
				{
					return;
				}
				nowGv = (GridView) m_contentViewList.get(nowPage).findViewById(R.id.convenience_store_gridview);
				goodsAdapter = new StoreGoodsAdapter(context,-1,shopMap,checkMap);
				nowGv.setAdapter(goodsAdapter);
				goodsAdapter.notifyDataSetChanged();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "获取数据失败");
		}
	};
	
	/**
	 * On mark 1 opens the cart screen with yid as "types"; otherwise shows the server's message
	 * from "valuse".
	 */
	private AsyncHttpResponseHandler addShopHandler = new AsyncHttpResponseHandler()
	{

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody)
		{
			DialogUtil.dismissDialog(context);

			try {
				JSONObject object = new JSONObject(new String(responseBody));
				if (object.getInt("mark") == 1){
					intent = new Intent(context,MyShoppingCartActivity.class);
					intent.putExtra("types",yid);
					startActivity(intent);
				} else {
					ToolUtil.showToast(context,object.getString("valuse"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context,"获取数据失败");
		}
	};

	/**
	 * Overrides BaseActivity's hook with no action.
	 */
	@Override
	protected void result(String message)
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses the Baidu dialog if one exists before the activity goes away.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Loads goods for each selected page; without a network nowPage still moves but no request is
	 * sent and the tab is not restyled.
	 */
	class TabContentPager_OnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position)
		{
            nowPage = position;

			// Reselecting a page sends the request again, but the stored list for that kind stays
			// the first one received.
			client = new AsyncHttpClient();
			if (ToolUtil.isNetworkConnected(context))
			{
				DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
				client.get(context, Const.getConvenience(homeid, classfiyList.get(position).getId()), getShopHandler(classfiyList.get(position).getId(), position));
				Log.i(Tag + "getShop", Const.getConvenience(homeid, classfiyList.get(position).getId()));
                // types is the kind shown, which the search goes by; the goods answer goes under
                // the kind and page it was asked for, whenever it arrives.
                types = classfiyList.get(position).getId();
                CheckTab(m_tabList.get(position), position);
			} else
			{
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		}
		
	}

	/**
	 * Pager adapter over the prebuilt pages in m_contentViewList: it adds and removes those same
	 * views and saves no state.
	 */
	class TabContentViewPagerAdapter extends PagerAdapter {

		public TabContentViewPagerAdapter() {}

		@Override
		public void destroyItem(View container, int position, Object arg2)
		{
			((ViewPager)container).removeView(m_contentViewList.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public int getCount()
		{
			return m_contentViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(m_contentViewList.get(position),0);
			return m_contentViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// A page object is its own view, so identity decides the match.
			return view==object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
	}

}
