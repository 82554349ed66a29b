/*
 * Shows the signed-in user's posts in a paged list, fetched as JSON through a Volley request
 * queue. onCreate sets the paging defaults and wires the views in initView, then sends the first
 * request. Successful responses go to parseMyPosts, which replaces the list while resultCode is 1
 * and appends once onLoadMore has set it to 2. The fields page, maxPage and resultCode are shared
 * by the load-more handler, the request error path and the parser. Tapping a row opens
 * TopicActivity for that post.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.MyPostsAdapter;
import com.solvavio.ylb.bean.PostsInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子列表界面
 *
 */

public class MyPostsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private String TAG = "MyPostsActivity";
	private TextView left;
	private TextView middle;
	private RequestQueue mRequestQueue;
	private RadioGroup myRadioGroup;
	private XListView xlvPosts;
	private MyPostsAdapter myPostsAdapter;
	private List<PostsInfo> postLists;
	private int page;
	private int rows;
	private int type;
	private int resultCode;
	private int maxPage;
	private long userId;
	private JsonObjectRequest jsonObjectRequest;
	private JsonObjectRequest jsonObjectRequest1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_posts);
		initView();
		addListener();
		// initView must run first because it creates mRequestQueue and xlvPosts, which the request
		// and its callbacks use; the first call sends type 1, page 1, rows 10 for the stored user
		// id.
		request(type,page,rows,userId);
	}

	private void request(int type, int page, int rows, long userId) {
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
		Log.d("----帖子详情",Const.loadMyPosts(type, page, rows, userId));
		// On success the progress dialog is left for parseMyPosts to dismiss, while the error
		// listener dismisses it directly and ends the load-more spinner.
		jsonObjectRequest = new JsonObjectRequest(Const.loadMyPosts(type, page, rows, userId), null, new Response.Listener<JSONObject>
					() {
					@Override public void onResponse(JSONObject response) {
						Log.d("----帖子详情", response.toString());
						parseMyPosts(response);
					}
				}, new Response.ErrorListener() {
					@Override public void onErrorResponse(VolleyError error) {
						DialogUtil.dismissDialog(MyPostsActivity.this);
						xlvPosts.stopLoadMore();
						// The failed page is asked for again on the next load-more.
						if (page > 1) {
							MyPostsActivity.this.page = page - 1;
						}
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	private void initView() {
		mRequestQueue = Volley.newRequestQueue(this);
		page = 1;
		rows=10;
		type = 1;
		resultCode = 1;
		// The user id is read once here and reused for every later page request.
		userId = SharedPreferencesUtils.getUserId(this);

		left = (TextView) findViewById(R.id.tv_luceney_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_luceney_title_middle);
		middle.setText("包裹");
		xlvPosts = (XListView) findViewById(R.id.xlv_my_post);
		postLists = new ArrayList<PostsInfo>();

		myPostsAdapter = new MyPostsAdapter(postLists, this);
		xlvPosts.setAdapter(myPostsAdapter);
		// Only pull-up load-more is enabled; pull-to-refresh is off, which fits the empty
		// onRefresh.
		xlvPosts.setPullLoadEnable(true);
		xlvPosts.setPullRefreshEnable(false);
		xlvPosts.removeHead();
		xlvPosts.setXListViewListener(this);
		xlvPosts.setOnItemClickListener(this);
	}

	private void addListener() {
		left.setOnClickListener(this);
		middle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that ContinuousClick reports as a fast double click are dropped; only the left
		// title view has a case, so taps on the middle title do nothing.
		if (!ContinuousClick.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_luceney_title_left:
				this.finish();
				break;

			}
		}
	}

	@Override
	protected void result(String string) {

	}



	private void parseMyPosts(JSONObject json) {
		DialogUtil.dismissDialog(this);
		String result = json.toString();
		if (result != null && !result.isEmpty()) {
			// Nothing sets resultCode back to 1, so after the first load-more every response
			// appends.
			if (resultCode == 1) {
				postLists.clear();
				xlvPosts.setSelection(0);
			}
			try {
				JSONObject object = new JSONObject(result);
				// optInt gives 0 when maxPage is missing, so the next load-more sees 0 < 2 and
				// stops without a request.
				maxPage = object.optInt("maxPage");
				JSONArray array = object.optJSONArray("beanList");
				// A missing beanList skips the loop but still refreshes the adapter, which clears
				// the list on a first-page load.
				for (int i = 0; array != null && i < array.length(); i++) {
					PostsInfo bean = new PostsInfo();
					JSONObject ob = array.optJSONObject(i);
					// The opt getters turn missing fields into an empty string or 0 rather than
					// throwing.
					bean.setAuthorName(ob.optString("userNickName"));
					bean.setPostId(ob.optLong("id"));
					bean.setTitle(ob.optString("title"));
					bean.setCreateTime(ob.optString("createTime"));
					postLists.add(bean);
				}
				myPostsAdapter.notifyDataSetChanged();
				xlvPosts.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MyPostsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Paging steps: page is advanced before the check and stays advanced, so with maxPage 3 a
	 * fourth pull sets page to 4, shows the toast and sends nothing; a failed request steps it back.
	 * resultCode 2 makes the next response append rather than replace.
	 */
	@Override
	public void onLoadMore() {
		resultCode = 2;
		page++;
		if (maxPage < page) {
			xlvPosts.stopLoadMore();
			Toast.makeText(this, "已显示所有数据", Toast.LENGTH_SHORT).show();
			return;
		}
		request(type,page,rows,userId);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The row position indexes postLists directly, and the post id is passed under the key
		// "postsId".
		intent.putExtra("postsId", postLists.get(position).getPostId());
		intent.setClass(this, TopicActivity.class);
		startActivity(intent);
	}
}
