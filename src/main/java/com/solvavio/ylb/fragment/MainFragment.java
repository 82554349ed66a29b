/*
 * Builds the home screen: a title bar with city, estate name and an express link, an ad banner
 * loaded over HTTP, a grid of service icons, and a post list with a footer. onCreateView calls
 * initView, which reads the stored user, estate, city and home name and wires every view. It then
 * requests the ads for that estate and user, and responseHandler turns the JSON answer into banner
 * pages. Title taps open login, express or the estate chooser. The chooser's answer returns
 * through onActivityResult, and the lifecycle methods reset the list and stop the two request
 * clients.
 */
package com.solvavio.ylb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.activity.CateringFoodActivity;
import com.solvavio.ylb.activity.ChooseXiaoquActivity;
import com.solvavio.ylb.activity.ConvenienceStoreActivity;
import com.solvavio.ylb.activity.DrycleanActivity;
import com.solvavio.ylb.activity.ExpressNewActivity;
import com.solvavio.ylb.activity.LoginActivity;
import com.solvavio.ylb.adapter.AppAdapter;
import com.solvavio.ylb.adapter.MainInfoAdapter;
import com.solvavio.ylb.bean.PostsInfo;
import com.solvavio.ylb.bean.ServiceLogo;
import com.solvavio.ylb.bean.adInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.PageControl;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.MyImgScroll;
import com.solvavio.ylb.widget.XListViewFooter;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the three title labels share one onClick that switches on
 * the view id.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private static final float APP_PAGE_SIZE = 8.0F;
    private final static String TAG = "MainFragment";
    private List<PostsInfo> postsInfosList;
    private MainInfoAdapter adapter;
    private XListViewFooter footer;
    private ListView listView;
    private int maxPage;
    // 页码
    private int page;
    private int rows;
    // 异步http请求
    private AsyncHttpClient client;
    private Activity activity;
    private RequestQueue mRequestQueue;
    private TextView tvLeft;
    private TextView tvMiddle;
    private TextView tvRight;
    private TextView tvRightNum;
    private ImageView ivMiddle;
    /**
     * Shared by all title clicks; each branch sets its target class before starting it.
     */
    private Intent intent;
    // 楼盘Id
    private long estateId;

    private String city;
    private String biotopeName;
    /**
     * Read once in initView; 0 means no stored user and sends the express label to login.
     */
    private long userId = 0;
    private int resultCode = 0;
    private int countNum = 0;
    private GridView mainGd;
    private Map<Integer, GridView> map;
    private PageControl pageControl;
    private ViewPager viewPager;
    // Context
    private Context context;
    private View view;
    /** Logo集合 */
    private ArrayList<ServiceLogo> serviceLogos;
    //最上面的图片滚动效果
    private MyImgScroll imgScroll;
    private ScrollView scrollView;
    private LinearLayout linear;
    private List<adInfo> adInfoList = new ArrayList<adInfo>();
    private BitmapUtils bitmapUtils;
    private long adImageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the request, because it reads estateId and sets up imgScroll,
        // linear and bitmapUtils, which the answer handler uses.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        serviceLogos = new ArrayList<ServiceLogo>();
        client = new AsyncHttpClient();
        initView();
        // Read again here rather than taken from userId; both come from the same stored value.
        long uid = SharedPreferencesUtils.getUserId(getActivity());
        getImg(Const.getAd(estateId, uid));
        return view;
    }

    private void getImg(String url) {
        client.get(getActivity(), url, responseHandler);
        Log.e("--debuglog", url);
    }


    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // An empty body skips parsing and the banner, and shows a short "no data" toast.
            if (new String(responseBody) != null && !new String(responseBody).equals("")) {
                try {

                    String result = new String(responseBody);
                    Log.e("debuglog",result);
                    JSONObject json = new JSONObject(result);
                    // Only mark 1 replaces the ads; any other mark leaves adInfoList as it was,
                    // and the banner below is still rebuilt from it.
                    if (json.getInt("mark") == 1) {
                        // A view made again asks again; the ads of the last answer are dropped.
                        adInfoList.clear();
                        JSONArray array = json.getJSONArray("values");
                        for (int i = 0; i < array.length(); i++) {
                            adInfo info = new adInfo();
                            // Each element of values is taken as an image path, e.g. " a/b.jpg "
                            // becomes "a/b.jpg", which is later appended to Const.HOST_IMG.
                            info.setUrl(array.get(i).toString().trim());
                            adInfoList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged; the banner is still rebuilt from whatever
                    // adInfoList held.
                    e.printStackTrace();
                }


                // Built from the whole adInfoList, which holds the ads of the last answer with mark 1.
                ArrayList<View> imgList = new ArrayList<View>();
                for (int i = 0; i < adInfoList.size(); i++) {
                    // Uses the context field, not getActivity(), so setContext must have been
                    // called.
                    View v = new View(context);
                    System.out.println("---" + adInfoList.get(i).getUrl());
                    bitmapUtils.display(v, Const.HOST_IMG + adInfoList.get(i).getUrl());
                    Log.e("debuglog", Const.HOST_IMG + adInfoList.get(i).getUrl());
                    imgList.add(v);
                }

                // Hands the views to the scroller together with linear, an item layout and two
                // drawables; with no ads the list passed is empty.
                imgScroll.start(getActivity(),imgList, 2, linear, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
            } else {
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
            }
        }

        // Failures are dropped: no toast, and the banner is not started.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
        }
    };

    /**
     * Wires the title bar, list and banner, then fills the grid last; createGridView needs mainGd
     * set here and serviceLogos created in onCreateView.
     */
    private void initView() {
        mainGd = (GridView) view.findViewById(R.id.myviewpager);
        mRequestQueue = Volley.newRequestQueue(getActivity());
        userId = SharedPreferencesUtils.getUserId(getActivity());
        // Paging starts at page 1 with 10 rows; onResume resets page to 1 again.
        page = 1;
        rows = 10;
        estateId=SharedPreferencesUtils.getEstateId(getActivity());
        intent = new Intent();
        postsInfosList = new ArrayList<PostsInfo>();
        activity = getActivity();
        tvLeft = (TextView) view.findViewById(R.id.tv_main_title_left);
        city = SharedPreferencesUtils.getUserStringParameter(getActivity(),"city");
        tvLeft.setText(city);
        tvLeft.setOnClickListener(this);
        tvMiddle = (TextView) view.findViewById(R.id.tv_main_title_middle);
        biotopeName = SharedPreferencesUtils.getUserStringParameter(getActivity(),"HOME_NAME");
        tvMiddle.setText(biotopeName);
        tvRight = (TextView) view.findViewById(R.id.tv_main_title_right);
        tvRight.setText("我的快递");
        tvRight.setOnClickListener(this);
        tvRightNum = (TextView) view.findViewById(R.id.tv_main_title_num);
        ivMiddle = (ImageView) view.findViewById(R.id.iv_main_title_middle);
        ivMiddle.setBackgroundResource(R.drawable.location);
        ivMiddle.setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.lv_mylistview);
        listView.setFocusable(false);
        footer = new XListViewFooter(getActivity());
        // Added here and re-added in onResume only if the list has no footer.
        listView.addFooterView(footer);
        adapter = new MainInfoAdapter(activity, postsInfosList);
        listView.setAdapter(adapter);

       imgScroll = (MyImgScroll) view.findViewById(R.id.main_banner);
        // Touch and page listeners go on before the banner has any pages.
        Viewpager(imgScroll);

        linear = (LinearLayout) view.findViewById(R.id.main_vb);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels ;
        // The banner height is half the screen width, e.g. 1080 px wide gives 1080*8/16 = 540 px;
        // integer division drops any fraction.
        int height = width*8/16;
        imgScroll.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        bitmapUtils = new BitmapUtils(getActivity());

        tvMiddle.setOnClickListener(this);
        createGridView();
    }


    /**
     * Must be called by whoever creates the fragment before the ad answer is handled.
     */
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A tap that ContinuousClick reports as a fast repeat is dropped, so one double tap opens
        // one screen.
        if (ContinuousClick.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_main_title_right:
                // userId is read once in initView, so a login made after the view was built is
                // seen here only once the view is made again.
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ExpressNewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_main_title_left:
                intent.setClass(getActivity(), ChooseXiaoquActivity.class);
                intent.putExtra("flag",7);
                // Request code 0 ties the answer to onActivityResult, which then re-reads the home
                // name.
                startActivityForResult(intent, 0);
                break;
            // Behaves exactly like the left label: both open the chooser with flag 7.
            case R.id.tv_main_title_middle: //选择小区
                intent.setClass(getActivity(), ChooseXiaoquActivity.class);
                intent.putExtra("flag",7);
                startActivityForResult(intent, 0);
                break;
        }

    }


    /**  填充服务图标网格并设置点击跳转  */

    private void createGridView() {
        // imgs and apps pair by index; the loop runs over apps.length and reads imgs[i], so imgs
        // must be at least as long as apps.
        int[] imgs = {R.drawable.main_store, R.drawable.main_catering, R.drawable.main_wash, R.drawable.main_nail, R.drawable.main_train,
                R.drawable.main_upbring};
        String[] apps = {"便利店", "小吃", "干洗", "培训班", "保洁", "维修"};
        for (int i = 0; i < apps.length; i++) {
            ServiceLogo logo = new ServiceLogo();
            logo.setIcon(imgs[i]);
            logo.setName(apps[i]);
            serviceLogos.add(logo);
        }
        mainGd.setAdapter(new AppAdapter(getActivity(), serviceLogos));
        mainGd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();

                // Positions follow the order of apps: 0 opens the store, 1 the snacks screen and 2
                // dry cleaning.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), ConvenienceStoreActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), CateringFoodActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getActivity(), DrycleanActivity.class);
                        startActivity(intent);
                        break;

                }

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name comes from stored preferences, not from data; data only has to be non-null, so
        // the new name shows only if the chooser stored HOME_NAME.
        if (requestCode == 0 && data != null) {
            tvMiddle.setText(SharedPreferencesUtils.getUserStringParameter(getActivity(),"HOME_NAME"));
        }
    }

    @Override
    protected void result(String result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment starts the post list over at page 1 with an empty list.
        page = 1;
        postsInfosList.clear();
        if (listView.getFooterViewsCount() == 0) { // 如果底部视图没有挂载，则挂载上
            listView.addFooterView(footer);
        }
        listView.setFocusable(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels Volley requests tagged with this fragment; the ad request uses the separate
        // loopj client and is cancelled only in onDestroyView.
        mRequestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue and the ad request are made with the view; they end with it, so no late ad
        // answer reaches a fragment that has left its activity.
        mRequestQueue.stop();
        client.cancelAllRequests(true);
    }

    /**
     * Keeps the surrounding scroll container from taking the banner's swipes, both on first touch
     * and while a page scrolls.
     */
    private void Viewpager(MyImgScroll view) {
        view.setOnTouchListener(new View.OnTouchListener() {//阻止父容器拦截轮播图的触摸事件
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the banner still handle the touch itself.
                return false;
            }
        });

        view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                view.getParent().requestDisallowInterceptTouchEvent(true);//滑动时阻止父容器拦截
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * Combines the same parent-intercept blocking with moving the page indicator; the selected
     * index goes to pageControl, so viewPager and pageControl must be set before this is attached.
     */
    class MyListener implements ViewPager.OnPageChangeListener, View.OnTouchListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            viewPager.getParent().requestDisallowInterceptTouchEvent(true);

        }

        //        滑动翻页时
        @Override
        public void onPageSelected(int i) {
            pageControl.selectPage(i);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
}
