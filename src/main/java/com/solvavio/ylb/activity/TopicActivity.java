/*
 * Displays one forum post and its replies, using the post id passed as the "postsId" extra.
 * onCreate builds two Volley requests from that id and sends the post-detail request at once. The
 * reply request for page 1 is sent on every onResume, after the list has been emptied. The detail
 * parser fills the header and image grid and records the author id. The reply parser appends
 * replies and stores maxPage, and the footer uses maxPage to fetch further pages through
 * RequestGet, whose text reaches result and goes through the same reply parser.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.TopicGridViewAdapter;
import com.solvavio.ylb.adapter.TopicListViewAdapter;
import com.solvavio.ylb.bean.TopicReply;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.CircularImage;
import com.solvavio.ylb.widget.MyListView;
import com.solvavio.ylb.widget.Utility;
import com.solvavio.ylb.widget.XListViewFooter;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题内容
 * 
 *
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvLeft, tvMiddle, tvRight, tvAuthorName, tvTopicFrom,
			tvTopicSection, tvTopicType, tvTopicTitle, tvDate, tvReadNum,
			tvTopicContext;
	private CircularImage ivAuthorImage;
	private GridView gridView;
	private MyListView listView;
	/**
	 * Reply paging is 1-based with 10 rows per page; maxPage comes from the server and stays 0
	 * until a reply page has been parsed.
	 */
	private int page = 1;
	private int rows = 10;
	private int maxPage;
	private List<String> imageList;

	private List<TopicReply> repliesList;

	private TopicListViewAdapter listViewAdapter;
	private TopicGridViewAdapter gridViewAdapter;
	private ScrollView sv;
	private XListViewFooter footer;
	private Intent intent = new Intent();
    private RelativeLayout rl ;
	private JsonObjectRequest postRequest;
	private JsonObjectRequest repliesRequest;

	private BitmapUtils bitmapUtils;

	private long authorId;
	private long postsId;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		initView();
		addListener();

		// initView defaults postsId to 0 when the extra is missing; then no request is built and
		// repliesRequest stays null, which onResume checks.
		if (postsId == 0) {
			Toast.makeText(TopicActivity.this, "加载失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			postRequest = new JsonObjectRequest(
					Const.getPostsInfo(postsId), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d("----帖子详情", response.toString());
							parsePostsInfoJSon(response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			// The URL is fixed here with page equal to 1, so every resend from onResume fetches
			// the first page.
			repliesRequest = new JsonObjectRequest(
					Const.getPostsReplyList(postsId, page, rows), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d("----帖子回复列表详情", response.toString());
							parsePostsReplyJSon(response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			// Only the detail request goes out here; the reply request is queued by onResume,
			// which runs after onCreate.
			mRequestQueue.add(postRequest);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		rl =(RelativeLayout) findViewById(R.id.rl_topic_author);
		// The queue and postsId are set in initView, so onCreate must call it before building
		// requests.
		mRequestQueue = Volley.newRequestQueue(this);
		postsId = getIntent().getLongExtra("postsId", 0);
		sv = (ScrollView) findViewById(R.id.sv_topic);
		sv.smoothScrollTo(0, 20);
		tvLeft = (TextView) findViewById(R.id.tv_title_left);
		tvLeft.setBackgroundResource(R.drawable.back);
		tvMiddle = (TextView) findViewById(R.id.tv_title_middle);
		tvMiddle.setText("话题");
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		tvRight.setBackgroundResource(R.drawable.topic_write);
		tvTopicFrom = (TextView) findViewById(R.id.tv_topic_2);
		tvTopicSection = (TextView) findViewById(R.id.tv_topic_3);
		tvTopicType = (TextView) findViewById(R.id.tv_topic_4);
		tvTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
		ivAuthorImage = (CircularImage) findViewById(R.id.iv_topic_head);
		tvAuthorName = (TextView) findViewById(R.id.tv_topic_name);
		tvDate = (TextView) findViewById(R.id.tv_topic_date);
		tvReadNum = (TextView) findViewById(R.id.tv_topic_read_num);
		tvTopicContext = (TextView) findViewById(R.id.tv_topic_context);
		gridView = (GridView) findViewById(R.id.gv_topic);
		listView = (MyListView) findViewById(R.id.lv_topic);
		listView.setFocusable(false);
		footer = new XListViewFooter(this);
		listView.addFooterView(footer);

		imageList = new ArrayList<String>();
		repliesList = new ArrayList<TopicReply>();
		listViewAdapter = new TopicListViewAdapter(repliesList, this);
		gridViewAdapter = new TopicGridViewAdapter(imageList, this);

		bitmapUtils = new BitmapUtils(this);
	}

	private void addListener() {
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		rl.setOnClickListener(this);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is raised before the check. With maxPage 3, a click on page 3 makes
				// page 4, shows the toast and leaves page at 4, so later clicks keep raising it
				// and keep showing the toast. Before any reply page has loaded, maxPage is 0 and
				// the first click only toasts.
				page++;
				if (maxPage < page) {
					Toast.makeText(TopicActivity.this, "已显示所有数据",
							Toast.LENGTH_SHORT).show();
				} else {
					// The base-class call passes its text to result below, which hands it to
					// parseJsonReply; that parser appends this page to the replies already shown.
					RequestGet("TopicActivity",
							Const.getPostsReplyList(postsId, page, rows));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(!ContinuousClick.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.tv_title_right:
				//判断用户是否登录
				if(SharedPreferencesUtils.getUserId(TopicActivity.this)== 0){
					startActivity(new Intent(TopicActivity.this, LoginActivity.class));
                }else{
					//进入回复帖子页面，需要Bundle值postsId
					intent.setClass(this, ReplyMessageActivity.class);
					intent.putExtra("postsId", postsId);
					startActivity(intent);
				}
				break;
			case R.id.rl_topic_author:
				//进入个人详情页面，通过Bundle值传入authorId
				intent.setClass(this, UserInfoActivity.class);
				// authorId stays 0 until the post detail has been parsed, so an early tap passes
				// uid 0.
				intent.putExtra("uid", authorId);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 帖子详情
	 * 
	 * @param response
	 */
	private void parsePostsInfoJSon(JSONObject response) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONObject jsonObject2 = null;
		try {
			jsonObject = new JSONObject(response.toString());
			jsonObject = jsonObject.optJSONObject("values");
			authorId = jsonObject.optLong("userId");
			tvTopicFrom.setText(jsonObject.optString("sectionName"));
			bitmapUtils.display(
					ivAuthorImage,
					Const.IMAGE_USER_HEAD_S
							+ jsonObject.optString("userHeadImg"));
			tvAuthorName.setText(jsonObject.optString("userNickName"));
			tvTopicTitle.setText(jsonObject.optString("title"));
			tvDate.setText(jsonObject.optString("createTime"));
			tvReadNum.setText("(" + jsonObject.optString("lookNum") + ")");
			tvTopicContext.setText(jsonObject.optString("context"));

			// Each entry's "image" string is appended; imageList is never cleared, which works
			// because the detail request is sent only once, from onCreate.
			jsonArray = jsonObject.optJSONArray("imgList");

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject2 = jsonArray.optJSONObject(i);
				imageList.add(jsonObject2.optString("image"));
			}

			gridViewAdapter.setList(imageList);
			gridView.setAdapter(gridViewAdapter);
			Utility.setGridViewHeightBasedOnChildren(gridView, 5);
			gridViewAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 帖子留言列表
	 */
	private void parsePostsReplyJSon(JSONObject response) {
		parseJsonReply(response.toString());
	}

	private void parseJsonReply(String result) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONObject jsonObject2 = null;
		TopicReply topicReply = null;
		try {
			jsonObject = new JSONObject(result);
			jsonObject = jsonObject.optJSONObject("values");
			// Each reply page overwrites maxPage, so the footer always compares against the latest
			// value from the server.
			maxPage = jsonObject.optInt("maxPage");
			jsonArray = jsonObject.optJSONArray("beanList");

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject2 = jsonArray.optJSONObject(i);
				topicReply = new TopicReply();
				topicReply.setUserHeadImg(jsonObject2.optString("userHeadImg"));
				topicReply.setFloorNum(jsonObject2.optString("floorNum"));
				topicReply.setUserId(jsonObject2.optLong("userId"));
				topicReply.setCreateTime(jsonObject2.optString("createTime"));
				topicReply
						.setUserNickName(jsonObject2.optString("userNickName"));
				topicReply.setContext(jsonObject2.optString("context"));
				// Appends rather than replaces, so later pages from the footer build on earlier
				// ones; onResume empties the list before page 1 is fetched again.
				repliesList.add(topicReply);
			}

			// The list and adapter are the same objects each time; setting the adapter again and
			// resizing keeps the list's height matched to its rows.
			listViewAdapter.setList(repliesList);
			listView.setAdapter(listViewAdapter);
			Utility.setListViewHeightBasedOnChildren(listView);
			listViewAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Volley's cancelAll with an object cancels pending requests whose tag equals this
		// activity.
		mRequestQueue.cancelAll(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared because the first reply page is requested again on every resume. Without this,
		// returning from the reply page would duplicate the replies. The footer goes on from page 1.
		repliesList.clear();
		page = 1;
		// The footer is added only when the list has none, so repeated resumes never stack a
		// second one.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footer);
		}
		// 没有帖子id时不会创建回复列表请求
		if (repliesRequest != null) {
			mRequestQueue.add(repliesRequest);
		}
	}

	@Override
	protected void result(String result) {
		// Receives the text of the footer's RequestGet pages and parses them like the first reply
		// page.
		parseJsonReply(result);
	}

}
