/*
 * Fetches one prize by the id passed from the prize list and fills an image and a set of text
 * fields: name, stock, price text, description, exchange method, shop phone and address, validity
 * date and draw text. initView reads the id and sizes the image before onCreate starts the GET, so
 * the URL is built from that id. After setup, the response handler is the only code that writes to
 * the views.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.MyApplication;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LookPrizeDetialActivity extends Activity {
    private String TAG = "LookPrizeDetialActivity";
    private ImageView back;
    private ImageView bg;
    private TextView title, count, money, content, phone, way, time, mode, address;
    private Context context = this;
    private Intent intent;
    /**
     * Stays 0 when the launching intent has no int "id" extra, and that 0 is then used in the
     * request.
     */
    private int prizeId = 0;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_look_prize_detial);
        initView();
        client = new AsyncHttpClient();
        if (ToolUtil.isNetworkConnected(context)) {
            DialogUtil.showProgressDialog(context, false, "正在玩命加载中，请稍后");
            Log.i(TAG + "getPrizeDetial", Const.getPrizeDetial(prizeId));
            client.get(context, Const.getPrizeDetial(prizeId), responseHandler);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        intent = getIntent();
        // Must run before the request in onCreate, because that request builds its URL from
        // prizeId.
        prizeId = intent.getIntExtra("id", prizeId);
        int width = ToolUtil.getScreenWidth(context);
        bg = (ImageView) findViewById(R.id.look_prize_detial_img);

        // image spans the screen width with a 4:3 aspect ratio
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) bg
                .getLayoutParams();
        imgParams.width = width;
        // The height is three quarters of the width, truncated to an int; for example, 1080 px
        // wide gives 810 px high.
        imgParams.height = (int) (width * 0.75);
        bg.setLayoutParams(imgParams);

        back = (ImageView) findViewById(R.id.look_prize_detial_back);
        title = (TextView) findViewById(R.id.look_prize_detial_title);
        count = (TextView) findViewById(R.id.look_prize_detial_count);
        money = (TextView) findViewById(R.id.look_prize_detial_money);
        content = (TextView) findViewById(R.id.look_prize_detial_content);
        phone = (TextView) findViewById(R.id.look_prize_detial_phone);
        way = (TextView) findViewById(R.id.look_prize_detial_way);
        time = (TextView) findViewById(R.id.look_prize_detial_time);
        mode = (TextView) findViewById(R.id.look_prize_detial_mode);
        address = (TextView) findViewById(R.id.look_prize_detial_address);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissed first, so the dialog closes whatever the body holds.
            DialogUtil.dismissDialog(context);
            Log.i(TAG + "getPrizeDetial-result", new String(bytes));
            try {
                JSONObject result = new JSONObject(new String(bytes));
                if (result.getInt("mark") == 1) {

                    JSONObject values = result.getJSONObject("values");
                    // imgBig is appended to the Const.JANGCHIIMG prefix. The image loads
                    // asynchronously with the app-wide display options.
                    ImageLoader.getInstance().displayImage(Const.JANGCHIIMG + values.getString("imgBig")
                            , bg, MyApplication.getInstance().displayImageOptions);

                    // Views are filled in order. A missing key throws and leaves the later views
                    // blank, while the earlier ones keep their new values.
                    title.setText(values.getString("name"));
                    count.setText("剩余数量:" + values.getInt("remainingNum"));
                    money.setText(values.getString("pic"));
                    content.setText(values.getString("jrackproText"));
                    // A Chinese full stop is appended to the exchange text.
                    way.setText(values.getString("convert") + "。");
                    phone.setText(values.getString("shopPhone"));

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // validTime is a millisecond timestamp sent as a string. It is formatted as a
                    // yyyy-MM-dd date in the device's time zone; for example, "0" gives 1970-01-01
                    // in UTC.
                    time.setText(formatter.format(new Date(Long.valueOf(values.getString("validTime")))));
                    address.setText(values.getString("shopAddr"));
                    mode.setText(values.getString("draw"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            DialogUtil.dismissDialog(context);
            // On failure the views stay as initView left them, and only a toast is shown.
            ToolUtil.showToast(context, "获取数据失败");
        }
    };
}
