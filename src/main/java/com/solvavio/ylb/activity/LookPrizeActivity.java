/*
 * Shows the list of prizes fetched from the server, with a total at the top, and opens the detail
 * screen for a tapped prize. onCreate builds the views; if the network is up, it shows a progress
 * dialog and sends one GET whose handler fills in the total and the list. The handler and the item
 * click listener share lookList, so a row position maps directly into it.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.LookPrizeAdapter;
import com.solvavio.ylb.bean.PrizeBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolJson;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 查看奖品界面
* */
public class LookPrizeActivity extends Activity {
    private String TAG = "LookPrizeActivity";
    private ImageView back;
    private ImageView search;
    private TextView title;
    private ListView listView;
    /**
     * Replaced with a new list on each response, and the adapter is built over it, so ListView
     * positions index this list.
     */
    private List<PrizeBean> lookList;
    private AsyncHttpClient client;
    private LookPrizeAdapter adapter;
    private Context context = this;
    private TextView money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_look_prize);
        initView();
        client = new AsyncHttpClient();
        if (ToolUtil.isNetworkConnected(context)) {
            DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
            Log.i(TAG + "getPrize", Const.GET_LOOK_PRIZE);
            // The handler field is initialized before onCreate runs, so it is ready when it is
            // passed here.
            client.get(context, Const.GET_LOOK_PRIZE, responseHandler);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        search = (ImageView) findViewById(R.id.image_search);
        search.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("查看奖品");
        listView = (ListView) findViewById(R.id.look_priize_lv);
        money=(TextView)findViewById(R.id.look_priize_money);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, LookPrizeDetialActivity.class);
                // Passes the prize id under the "id" extra, which the detail screen reads with
                // getIntExtra.
                intent.putExtra("id", lookList.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.d(TAG + "getLookPrize_resutl", new String(bytes));

            // The dialog is dismissed before parsing, so it closes even if the body is not valid
            // JSON.
            DialogUtil.dismissDialog(context);
            // Because the list starts empty, a mark other than 1 still installs an adapter that
            // shows no rows.
            lookList = new ArrayList<>();

            try {
                JSONObject result = new JSONObject(new String(bytes));
                if (result.getInt("mark") == 1) {

                    JSONObject values = result.getJSONObject("values");
                    // total is read as an int and shown as plain digits; for example, 120 becomes
                    // "120".
                    money.setText(values.getInt("total")+"");
                    lookList = ToolJson.JsonToObjectList(values.optJSONArray("list").toString(),
                            PrizeBean.class);
                }
                adapter = new LookPrizeAdapter(context, lookList);
                listView.setAdapter(adapter);

            } catch (JSONException e) {
                // On a parse error the adapter is not replaced, so the list keeps whatever it
                // showed before.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            DialogUtil.dismissDialog(context);
            // Any failure status or connection error only shows a toast, and the list is left
            // without an adapter.
            ToolUtil.showToast(context, "获取数据失败");
        }
    };


}
