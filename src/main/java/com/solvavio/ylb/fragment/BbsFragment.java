/*
 * Shows a forum screen for the user's estate: a banner carousel of ads on top and a list of forum
 * sections below, where each section opens PostActivity. onCreateView inflates and caches the
 * layout once, runs initView to create the Volley queue and widgets, and builds both
 * JsonObjectRequests, but it queues only the ad request. onResume clears the section list and
 * queues the section request every time the fragment resumes. The ad response is parsed into
 * adInfoList and banner Views handed to MyImgScroll, and the section response into bbsList shown
 * through BbsAdapter. The inherited HTTP helpers go unused, so result() is empty.
 */
package com.solvavio.ylb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.AdActivity;
import com.solvavio.ylb.activity.PostActivity;
import com.solvavio.ylb.adapter.BbsAdapter;
import com.solvavio.ylb.bean.BbsData;
import com.solvavio.ylb.bean.adInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.MyImgScroll;
import com.solvavio.ylb.widget.Utility;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛Fragment
 */
public class BbsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Inflated once and reused; later onCreateView calls only detach it from its old parent and
     * return it.
     */
    private View view;
    private Context context;
    private ListView listView;
    private BbsAdapter bbsAdapter;
    // 获取论坛列表数据
    private RequestQueue mRequestQueue;
    private JsonObjectRequest adRequest;// 轮播图片
    /**
     * Built once in onCreateView and added to the queue again on each onResume through getType.
     */
    private JsonObjectRequest sectionRequest;// 板块内容
    /**
     * List behind the section rows; onResume clears it and parseTypesJSon fills it, so each resume
     * shows the contents of one server response.
     */
    private ArrayList<BbsData> bbsList = new ArrayList<BbsData>();
    /**
     * One Intent shared by every banner click; each click overwrites its adId extra before
     * starting AdActivity.
     */
    private Intent intent;
    private long estateId;// 小区id
    private MyImgScroll imgScroll; //本view 架包imgScroll
    private BitmapUtils bitmapUtils;//网络图片显示
    /**
     * Appended to on each ad response and never cleared in this class; the same holds for views.
     */
    private List<adInfo> adInfoList = new ArrayList<adInfo>();  //轮播图片集合
    private LinearLayout linear;//轮播图标
    private ArrayList<View> views = new ArrayList<View>();//轮播图View集合
    private TextView tvMiddle;//标题头
    private  ScrollView sv;//滚动


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * @Title 加载界面
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Layout and requests are created only on the first call, so estateId and uid are read
        // once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_bbs, container, false);
            // estateId, used by both request URLs below, is set only inside initView, which is why
            // both requests are built after initView runs.
            long uid = SharedPreferencesUtils.getUserId(getActivity());
            //初始化控件
            this.initView();
            //  思路 首先 请求轮播图片服务器get方法 在请求类别服务器get方法
            //请求轮播图片服务器get方法
            adRequest = new JsonObjectRequest(Const.getAd(estateId, uid), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("----活动详情", response.toString());
                            // 解析图片
                            parseAdInfoJSon(response);

                        }
                    }, new Response.ErrorListener() {
                // An ad failure is ignored: no toast is shown and the banner stays empty.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });


            //请求类别服务器get方法
            sectionRequest = new JsonObjectRequest(Const.getForum(estateId), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("----帖子列表详情", response.toString());
                            // 解析论坛板块
                            parseTypesJSon(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A section failure closes the progress dialog that getType opened and shows
                    // an error toast.
                    DialogUtil.dismissDialog(context);
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });

            //开始请求轮播图片服务器
            mRequestQueue.add(adRequest);

        } else {
            // When the hierarchy is recreated, the cached view may still be attached to the old
            // container; it has to be removed before it can be returned again.
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Must run after view is inflated, because it looks up every widget in it; it also creates the
     * request queue used by onCreateView and getType.
     */
    private void initView() {
        // 初始化请求队列
        mRequestQueue = Volley.newRequestQueue(getActivity());
        //意图赋初值
        intent = new Intent();
        sv = (ScrollView) view.findViewById(R.id.sv_bbs);
        // Scrolls the outer ScrollView to y = 20; onResume does the same.
        sv.smoothScrollTo(0, 20);
        // 获取小区id
        estateId = SharedPreferencesUtils.getEstateId(context);
        //标头
        tvMiddle = (TextView) view.findViewById(R.id.tv_title_middle);
        tvMiddle.setText("论坛");
        //轮播图片
        imgScroll = (MyImgScroll) view.findViewById(R.id.bbs_banner);
        //是ViewPage嵌套让其禁止父类滑动
        this.viewpager(imgScroll);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The banner is screen-wide and half as tall, e.g. a 1080 px wide screen gives a 1080×540
        // banner.
        imgScroll.setLayoutParams(new FrameLayout.LayoutParams(width, width / 2));
        //轮播图标
        linear = (LinearLayout) view.findViewById(R.id.bbs_vb);
        //创建图片加载Cache对象
        bitmapUtils = new BitmapUtils(context);
        // 适配器
        bbsAdapter = new BbsAdapter(context, bbsList);
        //论坛类别
        listView = (ListView) view.findViewById(R.id.lv_bbs);
        // Keeps the list from taking focus; onResume sets this again.
        listView.setFocusable(false);
        listView.setOnItemClickListener(this);
        bbsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {
        Log.d("BbsFragment", "-----数据的长度----" + bbsList.size() + "----------点击位置-------" + position);
        parent.getAdapter().getItem(position);
        // ContinuousClick drops fast repeated taps, so one tap opens one PostActivity.
        if (!ContinuousClick.isFastDoubleClick()) {
            Intent intent = new Intent(getActivity(), PostActivity.class);
            // bbsList is empty between the clear in onResume and the next section response; a tap
            // in that window does nothing.
            if (bbsList != null && bbsList.size() > 0) {
                intent.putExtra("title", bbsList.get(position).getName());
                intent.putExtra("sectionId", bbsList.get(position).getSectionId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty, because the Volley requests deliver straight to their own listeners.
     */
    @Override
    protected void result(String jsonStr) {

    }

    /**
     * 轮播图片
     *
     * @param response
     */
    private void parseAdInfoJSon(JSONObject response) {
        // If the "list" key is missing, or an entry lacks a numeric "id" or an "image" string,
        // JSONException is thrown and caught; ads parsed before the failure stay in adInfoList and
        // banners are still built.
        if (response.toString() != null && !response.toString().equals("")) {
            // 解析数据
            try {
                JSONArray adInfolist = new JSONObject(response.toString()).getJSONArray("list");
                for (int i = 0; i < adInfolist.length(); i++) {
                    adInfo adInfo = new adInfo();
                    JSONObject adObject = adInfolist.getJSONObject(i);
                    //活动id
                    adInfo.setId(adObject.getLong("id"));
                    //活动图片转实体类集合
                    adInfo.setUrl(adObject.getString("image"));
                    adInfoList.add(adInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Makes one banner View for each entry in adInfoList, including ads kept from earlier
            // responses.
            for (int i = 0; i < adInfoList.size(); i++) {
                View view = new View(getActivity());
                // j captures this pass's index so each click handler opens its own ad, e.g.
                // tapping the third banner puts adInfoList.get(2)'s id into adId.
                final int j = i;
                // The image URL is Const.IMAGE_ACTIVITY followed by the ad's "image" value.
                bitmapUtils.display(view, Const.IMAGE_ACTIVITY
                        + adInfoList.get(i).getUrl());
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        intent.putExtra("adId",
                                adInfoList.get(j).getId());
                        intent.setClass(getActivity(),
                                AdActivity.class);
                        startActivity(intent);
                    }

                });
                views.add(view);
            }
            // Starts the carousel at page 0, with dots inflated into linear from ad_bottom_item
            // and switched between the focused and normal drawables.
            imgScroll.start(getActivity(), views, 0, linear, R.layout.ad_bottom_item,
                    R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
            // 如果data为空
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 解析论坛板块
     *
     * @param response
     */
    private void parseTypesJSon(JSONObject response) {
        // Closes the dialog before any parsing, so a response that fails to parse still dismisses
        // it.
        DialogUtil.dismissDialog(getActivity());
        if (response.toString() != null && !response.toString().equals("")) {
            // 解析数据
            try {
                JSONObject json = new JSONObject(response.toString());
                // mark == 2 返回数据成功
                int mark = json.optInt("mark");
                // Only mark 2 means success. For other marks the list is not updated.
                if (mark == 2) {
                    JSONObject jsonObject = json.optJSONObject("values");
                    // 板块列表
                    JSONArray jsonArrayType = jsonObject
                            .getJSONArray("sectionList");
                    // Missing section keys become "" or 0 through optString/optInt instead of
                    // throwing.
                    for (int i = 0; i < jsonArrayType.length(); i++) {
                        JSONObject jsonT = jsonArrayType.getJSONObject(i);
                        BbsData bbsData = new BbsData();
                        bbsData.setImage(jsonT.optString("image"));
                        bbsData.setContext(jsonT.optString("context"));
                        bbsData.setName(jsonT.optString("name"));
                        bbsData.setSectionId(jsonT.optInt("sectionId"));
                        bbsData.setSysSectionId(jsonT.optInt("sysSectionId"));
                        bbsList.add(bbsData);
                    }
                    // The adapter is attached only by a successful section response.
                    listView.setAdapter(bbsAdapter);
                    //重新定义高度
                    Utility.setListViewHeightBasedOnChildren(listView);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 如果data为空
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, so the list redraws from whatever bbsList holds, including the empty
        // state left by onResume when parsing failed.
        bbsAdapter.notifyDataSetChanged();
    }

    /**
     * 界面 获取数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing before requesting makes the new response replace the rows instead of being
        // appended to them.
        bbsList.clear();
        bbsAdapter.notifyDataSetChanged();
        listView.setFocusable(false);
        sv.smoothScrollTo(0, 20);
        // Shows the progress dialog and queues the same sectionRequest object built in
        // onCreateView.
        getType();
    }

    private void getType() {
        // 显示提示框
        DialogUtil.showProgressDialog(getActivity(), false, "正在玩命加载中，请稍后");
        //开始请求类别服务器
        mRequestQueue.add(sectionRequest);
    }

    /**
     * 停止 取消请求队列中的所有网络请求
     */
    @Override
    public void onStop() {
        super.onStop();
        mRequestQueue.cancelAll(this);
    }

    /**
     * @Title 设置ViewPage是嵌套滑动导致的问题
     */
    private void viewpager(final MyImgScroll view) {
        // While a finger is on the banner, its parent is told not to intercept touches, so the
        // enclosing ScrollView does not take horizontal swipes; returning false still lets
        // MyImgScroll handle the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 拦截点击事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
