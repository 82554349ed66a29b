/*
 * Shows the signed-in user's transaction records as a paged list fetched from the server, with
 * pull-to-refresh and load-more. setContext must be called before onCreateView, because the list,
 * adapter, HTTP client and first request are set up only when context is non-null. A refresh
 * empties records and asks for page 1, while load-more asks for the next page. Both go through
 * getMesg, whose handler reads the JSON "mark", appends rows to records, adjusts page and closes
 * the pull layout according to backPush.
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
 * 交易记录
 * */
public class TradingFragment extends BaseFragment {
	private View view;
	private ListView listView;
	private MoneryAdapter adapter;
	private AsyncHttpClient client;
	private ArrayList<MoneryReacherBean> records;
	/**
	 * Page number sent as pageNo, starting at 1. A refresh resets it, load-more raises it, and a
	 * failure lowers it again, though never below 1.
	 */
	private int page = 1;
	private PullToRefreshLayout ptrl;
	private boolean isFirstIn = true;
	private Context context;
	/**
	 * Set by each response: true finishes the pull layout with state 0, false with state 1.
	 */
	boolean backPush = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_wallet, container, false);
		// With no context set, only the empty inflated layout is returned and no request is made.
		if (context != null) {
			listView = (ListView) view.findViewById(R.id.content_view);
			records = new ArrayList<MoneryReacherBean>();
			adapter = new MoneryAdapter(context, records);
			listView.setAdapter(adapter);
			client = new AsyncHttpClient();
			ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
			ptrl.setOnRefreshListener(new TradingMyListener());
			// With user id 42 on page 1, this builds MONERY_MESSAGE + "?uid=42&flg=2&pageNo=1".
			String url = Const.MONERY_MESSAGE + "?uid="
					+ SharedPreferencesUtils.getUserId(context) + "&flg=2"
					+ "&pageNo=" + page + "";
			Log.e("钱包", url);
			getMesg(url);
		}

		return view;
	}

	public void setContext(Context context) {
		this.context = context;
	}


	/**
	 * 上拉刷新页面刷新事件
	 */
	public class TradingMyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			records.clear();
			page = 1;
			String url = Const.MONERY_MESSAGE + "?uid="
					+ SharedPreferencesUtils.getUserId(context) + "&flg=2"
					+ "&pageNo=" + page + "";
			Log.e("钱包", url);
			// The refreshed list is bound through a new adapter over the same, now empty, records
			// list, which is the list getMesg appends to.
			adapter = new MoneryAdapter(context, records);
			listView.setAdapter(adapter);
			// getMesg only starts an asynchronous call; its answer finishes the refresh.
			getMesg(url);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// page is raised before the request and lowered again on failure or on mark 2, so a
			// failed page is asked for again on the next load.
			page = page+1;
			String url = Const.MONERY_MESSAGE + "?uid="
					+ SharedPreferencesUtils.getUserId(context) + "&flg=2"
					+ "&pageNo=" + page + "";
			Log.e("钱包", url);
			getMesg(url);
		}
	}
	@Override
	protected void result(String query) {
	}

	/**
	 * 获取交易记录
	 */

	private void getMesg(String url) {

		AsyncHttpResponseHandler recordsHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.e("钱包", new String(responseBody));
				if (context != null) {
					DialogUtil.dismissDialog(context);
				} else {
					DialogUtil.dismissDialog(getActivity());
				}
				try {
					JSONObject object;
					object = new JSONObject(new String(responseBody));
					// Mark 1 carries rows in "values", 2 reports a server-side failure and 3 means
					// there are no more pages. Any other value leaves backPush as the previous
					// response set it.
					int mark = object.getInt("mark");
					if (mark == 1) {
						backPush = true;
						ArrayList<MoneryReacherBean> list = new ArrayList<MoneryReacherBean>();
						// "values" is read as a string and parsed again as an array. Each row must
						// have ordernum, ctime, money and str, or the whole page ends in
						// JSONException.
						JSONArray array = new JSONArray(object
								.getString("values"));
						for (int i = 0; i < array.length(); i++) {
							MoneryReacherBean bean = new MoneryReacherBean();
							JSONObject arrayobject = new JSONObject(array.get(i)
									.toString().trim());
							bean.setOrdernum(arrayobject.getString("ordernum"));
							bean.setCtime(arrayobject.getString("ctime"));
							bean.setMoney(arrayobject.getString("money"));
							bean.setStr(arrayobject.getString("str"));
							list.add(bean);
						}
						if (list != null && list.size() > 0) {
							// Rows accumulate, so after pages 1 and 2 records holds page 1's rows
							// followed by page 2's.
							records.addAll(list);
						}
						if (records != null && records.size() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							ToolUtil.showToast(context, "您没有任何交易记录");
						}

					} else if (mark == 2) {
						backPush = false;
						if (page > 1) {
							page--;
						}
						ToolUtil.showToast(context, "获取数据失败请稍后再试");

					} else if (mark == 3) {
						backPush = true;
						ToolUtil.showToast(context, "再没有更多数据");
					}
				} catch (JSONException e1) {
					backPush = false;
					e1.printStackTrace();
				}
				// The refresh or load-more that sent this request ends with its outcome.
				if (backPush) {
					ptrl.loadmoreFinish(0);
				} else {
					ptrl.loadmoreFinish(1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				backPush = false;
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
		// Both branches show the same loading dialog and differ only in the context handed to the
		// client.
		if (context != null) {
			DialogUtil.showProgressDialog(getActivity(), true, "正在玩命加载中，请稍后");
			client.get(context, url, recordsHandler);
		} else {
			DialogUtil.showProgressDialog(getActivity(), true, "正在玩命加载中，请稍后");
			client.get(getActivity(), url, recordsHandler);
		}
	}
}
