/*
 * Shows the user's wallet recharge records as a pull-to-refresh paged list. onCreateView sets up
 * the list, adapter and refresh listener and asks for page 1; MyListener restarts from page 1 on a
 * pull down or moves to the next page on a pull up, and both go through getMesg. getMesg shows a
 * progress dialog and sends the GET; its handler appends the parsed rows to records, which the
 * adapter displays, then ends the pull with a success or failure code. When setContext was not
 * called before onCreateView, none of this is set up.
 */
package com.solvavio.ylb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.MoneryAdapter;
import com.solvavio.ylb.bean.MoneryReacherBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeFragmne extends BaseFragment {
	private View view;
	private Context context;
	private ListView listView;
	private AsyncHttpClient client;
	private MoneryAdapter adapter;
	private PullToRefreshLayout ptrl;
	/**
	 * page is the 1-based page number sent as pageNo. It goes back to 1 on refresh and goes up by
	 * one on each load-more, and down by one again when that load fails.
	 */
	private boolean isFirstIn=true;
	private int page=1;
	
	/**
	 * backPush is set only by the response handlers, which run asynchronously after a request is
	 * sent, and which then finish the refresh or load-more with it.
	 */
	boolean backPush = false;//标记刷新返回的结果判断是不是成功了
	/**
	 * The same list object is handed to the adapter, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MoneryReacherBean> records;//专用于存储记录的集合


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_wallet, container, false);
		// Without a context from setContext the layout is returned with no adapter, no refresh
		// listener and no request.
		if(context != null){
			// 获取ListView对象
			listView = (ListView) view.findViewById(R.id.content_view);
			records = new ArrayList<MoneryReacherBean>();
			adapter = new MoneryAdapter(context, records);
			listView.setAdapter(adapter);
			client = new AsyncHttpClient();
			ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
			ptrl.setOnRefreshListener(new MyListener());
			// For uid 42 this gives Const.MONERY_MESSAGE + "?uid=42&flg=1&pageNo=1".
			String url = Const.MONERY_MESSAGE
					+ "?uid="+SharedPreferencesUtils.getUserId(context)+"&flg=1"
					+"&pageNo="+page;
			Log.e("钱包", url);
			getMesg(url);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void result(String result) {

	}
	/*
	 * 抽取上拉和下拉刷新
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Clearing records and binding a fresh adapter before the request makes page 1 replace
			// the old rows instead of being added after them.
			records.clear();
			page=1;
			String url= Const.MONERY_MESSAGE
					+ "?uid="+SharedPreferencesUtils.getUserId(context)+"&flg=1"
					+"&pageNo="+page;
			Log.e("钱包", url);
			adapter = new MoneryAdapter(context, records);
			listView.setAdapter(adapter);
			// The request is asynchronous; its answer finishes the refresh.
			getMesg(url);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Advanced before the request is sent, so after page 2 this asks for pageNo=3.
			page=page+1;
			String url= Const.MONERY_MESSAGE
					+ "?uid="+SharedPreferencesUtils.getUserId(context)+"&flg=1"
					+"&pageNo="+page;
			Log.e("钱包", url);
			getMesg(url);
			}
		}
	/*
	 * 获取商城消费和充值记录等信息
	 */
		private void getMesg(String url) {
			AsyncHttpResponseHandler recordsHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// 获取数据成功
					Log.e("钱包", new String(responseBody));
					if (context != null) {
						DialogUtil.dismissDialog(context);
					} else {
						DialogUtil.dismissDialog(getActivity());
					}
					try {
						JSONObject object = new JSONObject(new String(
								responseBody));
						// For any mark other than 1, 2 or 3, backPush keeps the value the previous
						// response left, and that decides the finish code below.
						int mark = object.getInt("mark");
						if(mark==1){
							backPush=true;
							ArrayList<MoneryReacherBean> pageRecords;
							pageRecords=new ArrayList<MoneryReacherBean>();
							// values holds a JSON array as a string; each element's ordernum,
							// ctime, money and str fill one bean, and a missing key throws, so the
							// whole page is dropped.
							JSONArray array = new JSONArray(
									object.getString("values"));
							for (int i = 0; i < array.length(); i++) {
								MoneryReacherBean bean=new MoneryReacherBean();
								JSONObject row = new JSONObject(array
										.get(i).toString().trim());
								
								bean.setOrdernum(row.getString("ordernum"));
								bean.setCtime(row.getString("ctime"));
								bean.setMoney(row.getString("money"));
								bean.setStr(row.getString("str"));
								pageRecords.add(bean);
							}
							if (pageRecords != null
									&& pageRecords.size() > 0) {
								records.addAll(pageRecords);
							}
							// Empty records after appending means the user has no records at all,
							// so the toast shows; an empty later page leaves earlier rows on
							// screen and shows no toast.
							if (records != null
									&& records.size() > 0) {
								adapter.notifyDataSetChanged();
							} else {
								ToolUtil.showToast(context,"您没有任何交易记录");
							}
						}
						else if (mark == 2) {
							backPush=false;
							if (page > 1) {
								page--;
							}
							ToolUtil.showToast(context, "获取数据失败请稍后再试");
						}else if(mark == 3){//没有更多数据了
							// No more rows still ends the pull as a success, and page keeps its
							// advanced value, so the next load-more asks for a page beyond it.
							backPush=true;
							ToolUtil.showToast(context, "再没有更多数据");
						}
					} catch (JSONException e) {
						backPush=false;
						e.printStackTrace();
					}
					// loadmoreFinish takes 0 for success and 1 for failure, from this response.
					if(backPush){
						ptrl.loadmoreFinish(0);
					}else{
						ptrl.loadmoreFinish(1);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
					// A network failure ends the refresh or load-more as unsuccessful, and the
					// failed page is asked for again on the next load-more.
					backPush=false;
					if (page > 1) {
						page--;
					}
					ptrl.loadmoreFinish(1);
					if (context != null) {
						DialogUtil.dismissDialog(context);
					} else {
						DialogUtil.dismissDialog(getActivity());
					}
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}

			};
			// The progress dialog is always shown through getActivity() before the request, and
			// both handlers dismiss it when the answer or failure arrives.
			if (context != null) {
				DialogUtil.showProgressDialog(getActivity(), true,
						"正在玩命加载中，请稍后");
				client.get(context, url, recordsHandler);
			} else {
				DialogUtil.showProgressDialog(getActivity(), true,
						"正在玩命加载中，请稍后");
				client.get(getActivity(), url, recordsHandler);
			}
		}
}
