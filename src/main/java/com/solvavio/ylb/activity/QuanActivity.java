/*
 * Loads the circle list for the stored user id and shows it in a list. On every onResume, if the
 * network is connected, it sends a GET with the user id and shows a progress dialog; otherwise it
 * only shows a toast. The shared response handler parses the body and sets a new QuanAdapter when
 * at least one entry comes back; otherwise it shows a no-data toast. Both success branches and the
 * failure path dismiss the dialog. The back image finishes the activity.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.QuanAdapter;
import com.solvavio.ylb.bean.QuanInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.JiXiChooseApartment;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 圈子选择
 * */
public class QuanActivity extends Activity implements View.OnClickListener{
	//返回
	private ImageView back;
	//圈子
	private ListView listview;
	/**
	 * Created in onCreate, before the first onResume uses it.
	 */
	private AsyncHttpClient client;
	/**
	 * A single handler instance serves every request this screen sends.
	 */
	private AsyncHttpResponseHandler responseHandler= new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String response=new String(responseBody);
				Log.e("devlog", response);
				ArrayList<QuanInfo> qlist = JiXiChooseApartment.JiXiQuan(response);
				if (qlist.size() >0) {
					// A new adapter is set on each success, so the whole list is replaced rather
					// than added to.
					listview.setAdapter(new QuanAdapter(qlist, QuanActivity.this));
					DialogUtil.dismissDialog(QuanActivity.this);
				}else {
					ToolUtil.showToast(QuanActivity.this, "暂无数据");
                    DialogUtil.dismissDialog(QuanActivity.this);
				}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			DialogUtil.dismissDialog(QuanActivity.this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan);
		client=new AsyncHttpClient();
		//创建组件实例 设置监听
		initView();
		
	}
		private void getMsg(String url) {
			DialogUtil.showProgressDialog(this, false, "正在玩命加载中，请稍后");
            client.get(this, url, responseHandler);
		}

	@Override
	protected void onResume() {
		super.onResume();
		//获取圈子
		String url=Const.QUAN+"?uid="+SharedPreferencesUtils.getUserId(this);
		Log.e("devlog", url);
        // Without a network no request is sent and no dialog is shown, only the toast.
        if (ToolUtil.isNetworkConnected(this)){
	        getMsg(url);
		}else{
			Toast.makeText(QuanActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.quan_left);
		listview=(ListView) findViewById(R.id.quan_list);
		//点击监听
		back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quan_left://返回
			QuanActivity.this.finish();
			break;
		default:
			break;
		}
		
	}

}
