/*
 * Lists the forum posts of one section for the user's estate, filtered by post type and loaded ten
 * rows per page. onCreate builds the views and then sends the types request. Its response fills
 * the horizontal type bar, makes the first type current and asks for page 1. Tapping a different
 * type restarts at page 1, and pulling up asks for the next page until maxPage is passed or a
 * short page arrives. Writing a post needs a stored user id; without one the login screen opens.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.HorizontalAdapter;
import com.solvavio.ylb.adapter.PostListAdapter;
import com.solvavio.ylb.bean.PostListBean;
import com.solvavio.ylb.bean.PostType;
import com.solvavio.ylb.getpicture.PublishedActivity;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.HorizontalListView;
import com.solvavio.ylb.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /** 返回 */
    private ImageButton back;
    /** 发帖 */
    private ImageButton write;

    private TextView mTxtTitle;

    /**
     * Created in initView; every request of this screen goes through it.
     */
    private RequestQueue mRequestQueue;
    private JsonObjectRequest typesRequest;//获取帖子类型
    private JsonObjectRequest postsRequest;//获取帖子列表

    private XListView xlstPost;

    /**
     * types and typeNames are filled together in parsePostsTypeJSon, so an index in the type bar
     * is also an index into types, which onItemClick relies on.
     */
    private ArrayList<PostType> types = new ArrayList<>();
    private ArrayList<String> typeNames = new ArrayList<>();
    /**
     * Shared with postListAdapter; rows are cleared and added in place.
     */
    private ArrayList<PostListBean> postListBeans = new ArrayList<>();
    private PostListAdapter postListAdapter;

    private HorizontalAdapter mHorizontalAdapter;
    private HorizontalListView mHorizontalListView;

    /**
     * Index of the highlighted type; tapping the type that is already highlighted sends no
     * request.
     */
    private int selectedTypePosition = 0;
    public static int cur_pos_qian = 0;

    /**
     * 0 when the intent has no such extra.
     */
    private int sectionId;//板块Id
    /**
     * Sent as the postsTypeId query value; it stays 0 until the types response sets it.
     */
    private long postsTypeId;
    private long estateId;
    /**
     * One-based number of the last page asked for. onLoadMore raises it before the request, and
     * the error handler lowers it again.
     */
    private int page = 1;
    /**
     * Taken from the last list response and 0 before that, so a load-more before any response ends
     * with the all-loaded toast.
     */
    private int maxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        initData();
        initView();
        // getTypeData only builds the request; it is sent on the next line.
        getTypeData();
        mRequestQueue.add(typesRequest);
    }

    private void initData(){
        estateId = SharedPreferencesUtils.getEstateId(this);
    }

    private void initView(){
        mRequestQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        sectionId = intent.getIntExtra("sectionId", 0);
        mTxtTitle = (TextView) findViewById(R.id.trade_title);
        mTxtTitle.setText(title);
        back = (ImageButton) findViewById(R.id.trade_back);
        xlstPost = (XListView) findViewById(R.id.xlst_post);
        postListAdapter = new PostListAdapter(this, postListBeans);
        xlstPost.setAdapter(postListAdapter);
        // Load-more is on and pull-to-refresh is off, with the header removed; onRefresh is empty
        // to match.
        xlstPost.setPullLoadEnable(true);
        xlstPost.setPullRefreshEnable(false);
        xlstPost.removeHead();
        xlstPost.setXListViewListener(this);
        xlstPost.setOnItemClickListener(this);

        write = (ImageButton) findViewById(R.id.trade_write);
        back.setOnClickListener(this);
        write.setOnClickListener(this);

        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizon_type);
        mHorizontalListView.setOnItemClickListener(this);
        mHorizontalAdapter = new HorizontalAdapter(this, typeNames);
        mHorizontalListView.setAdapter(mHorizontalAdapter);
    }

    /**
     * 获取帖子类别
     */
    private void getTypeData() {
        String url = Const.LOAD_POSTS_TYPE + "?sectionId=" + sectionId;
        typesRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("----帖子类型", response.toString());
                parsePostsTypeJSon(response);
            }
        }, new Response.ErrorListener() {
            // On failure nothing happens: the type bar stays empty and postsTypeId stays 0.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 获取帖子列表
     */
    private void getPostList() {
        // The dialog is dismissed in parsePostsListJSon or in the error handler.
        DialogUtil.showProgressDialog(this, false, "正在玩命加载中，请稍后");
        // For example, page 2 of type 5 in section 3 gives "...&sectionId=3&postsTypeId=5&page=2".
        // rows=10 matches the less-than-10 last-page check in parsePostsListJSon.
        String url = Const.LOAD_POSTS_LIST + "?rows=10&estateId=" + estateId + "&sectionId=" + sectionId + "&postsTypeId="
                + postsTypeId + "&page=" + page;
        postsRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("----帖子列表", response.toString());
                parsePostsListJSon(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.dismissDialog(PostActivity.this);
                xlstPost.stopLoadMore();
                // The failed page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
            }
        });
        mRequestQueue.add(postsRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_back:
                this.finish();
                break;
            case R.id.trade_write:
                // A stored user id of 0 means no user is logged in.
                if (SharedPreferencesUtils.getUserId(PostActivity.this) == 0) { //未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PublishedActivity.class);
                    // The whole type list goes along as a Serializable extra, together with the
                    // section, for the publishing screen.
                    intent.putExtra("types", types);
                    intent.putExtra("sectionId", sectionId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.horizon_type:
                // Taps repeated too quickly are ignored.
                if (!ContinuousClick.isFastDoubleClick()) { // 防止连续点击
                    if (position != selectedTypePosition) {
                        mHorizontalAdapter.setPosition(position);
                        mHorizontalAdapter.notifyDataSetChanged();
                        selectedTypePosition = position;
                        // Indexing types by the bar position works because both lists were filled
                        // in the same order.
                        postsTypeId = types.get(position).getPostsTypeId();
                        page = 1;
                        // Emptied before the request; parsePostsListJSon clears again for page 1
                        // when the response arrives.
                        postListBeans.clear();
                        getPostList();
                    }
                }
                break;
            case R.id.xlst_post:
                Intent intent = new Intent();
                // Opens the topic screen with the id of the tapped post.
                intent.putExtra("postsId", postListBeans.get(position).getId());
                intent.setClass(this, TopicActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the check. For example, with maxPage 3 and page 3, page becomes 4 and 3 <
        // 4, so the footer is removed, the toast shows and no request is sent.
        page++;
        if (maxPage < page){
            xlstPost.stopLoadMore();
            xlstPost.removeFoot();
            ToolUtil.showToast(this, "已加载全部信息");
            xlstPost.removeFoot();
        } else {
            getPostList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is also fetched from page 1 on every resume with the current postsTypeId. On
        // first start that happens before any type is known, and again once the types have loaded.
        page = 1;
        getPostList();
    }

    private void parsePostsTypeJSon(JSONObject response){
        try {
            // Re-parses the response text into a new object before reading the values array.
            JSONObject rootDic = new JSONObject(response.toString());
            JSONArray array = rootDic.getJSONArray("values");
            for (int i = 0; i < array.length(); i++) {
                JSONObject postTypeJSon = array.getJSONObject(i);
                int postsTypeId = postTypeJSon.getInt("postsTypeId");
                int sysPostsTypeId = postTypeJSon.getInt("sysPostsTypeId");
                String name = postTypeJSon.getString("name");
                PostType postType = new PostType(name, postsTypeId, sysPostsTypeId);
                typeNames.add(name);
                types.add(postType);
            }
            // The first type becomes current, which matches the initial 0 in
            // selectedTypePosition; a section without types keeps 0.
            if (!types.isEmpty()) {
                // postsTypeId is set before getPostList builds its URL, so the first typed request
                // uses the first type.
                postsTypeId = types.get(0).getPostsTypeId();
            }
            mHorizontalAdapter.notifyDataSetChanged();
            getPostList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parsePostsListJSon(JSONObject response) {
        DialogUtil.dismissDialog(PostActivity.this);
        // Page 1 replaces the rows shown and loads more again; a later page is added to them.
        if (page == 1) {
            postListBeans.clear();
            xlstPost.setPullLoadEnable(true);
        }
        try {
            JSONObject rootJSon = new JSONObject(response.toString());
            JSONObject valuesJson = rootJSon.getJSONObject("values");
            // Read before the rows so that onLoadMore can compare against it.
            maxPage = valuesJson.getInt("maxPage");
            JSONArray array = valuesJson.getJSONArray("beanList");
            // A page with fewer than 10 rows counts as the last one. The footer is removed and
            // pull-to-load is turned off until the next page 1.
            if(array.length() < 10){
                xlstPost.removeFoot();
                xlstPost.setPullLoadEnable(false);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject postJSon = array.getJSONObject(i);
                int id = postJSon.getInt("id");
                String title = postJSon.getString("title");
                String createTime = postJSon.getString("createTime");
                String userNickName = postJSon.getString("userNickName");
                PostListBean postListBean = new PostListBean(id, title, createTime, userNickName);
                postListBeans.add(postListBean);
            }
            postListAdapter.notifyDataSetChanged();
            xlstPost.stopLoadMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mRequestQueue.cancelAll(this);
    }
}
