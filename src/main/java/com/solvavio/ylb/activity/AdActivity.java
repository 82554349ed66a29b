/*
 * Shows one activity topic, fetched by its id. The id arrives as the "adId" long extra and is read
 * in initView(). onCreate then requests Const.loadActivityDetail(activityId) and shows a progress
 * dialog. result() dismisses that dialog and fills the title, date, read count and HTML body from
 * the reply's activityInfo object.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BaseActivity implements OnClickListener {

	private WebView wv;
	private TextView left, middle;
	private TextView readNum;
	private TextView title;
	private TextView date;
	private LinearLayout praise;
	private ImageView praise_img;
	/**
	 * isPraise and praiseCount are set only at start-up, so the like icon starts as no_praise and
	 * the count shows as (50).
	 */
	private boolean isPraise = false;
	private TextView praise_num;
	private int praiseCount;
	private long activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		this.initView();
		this.addLisener();
		// initView() has to run first because it sets activityId; if this request came earlier,
		// its URL would carry 0.
		RequestGet("AdActivity",Const.loadActivityDetail(activityId));
		DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");
	}

	private void initView() {
		wv = (WebView) findViewById(R.id.wv_ad);
		// If the extra is missing, 0 is used.
		activityId = getIntent().getLongExtra("adId", 0);
		Log.i("----adId=", "" + activityId);
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("活动专题");
		title = (TextView) findViewById(R.id.tv_ad_title);
		date = (TextView) findViewById(R.id.tv_ad_date);
		readNum = (TextView) findViewById(R.id.tv_ad_read_num);
		praise = (LinearLayout) findViewById(R.id.ll_ad_praise);
		praise_img = (ImageView) findViewById(R.id.iv_ad_praise);
		praise_num = (TextView) findViewById(R.id.tv_ad_praise_num);
		praiseCount = 50;
		praise_num.setText("(" + praiseCount + ")");
		if (isPraise) {
			praise_img.setImageResource(R.drawable.praise);
		} else {
			praise_img.setImageResource(R.drawable.no_praise);
		}
	}

	private void addLisener() {
		left.setOnClickListener(this);
		praise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title's back view is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.tv_title_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void result(String result) {
		DialogUtil.dismissDialog(this);
		// A null or empty reply shows one toast, and a mark other than 1 shows another.
		// Unparseable JSON only prints the stack trace.
		if (result != null && !result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("mark") == 1) {
					JSONObject object = jsonObject
							.optJSONObject("activityInfo");
					title.setText(object.optString("title"));
					date.setText(object.optString("createDate"));
					// lookNum is wrapped in parentheses, so a value of 12 shows as "(12)".
					readNum.setText("(" + object.optString("lookNum") + ")");
					String context = object.optString("context");
					wv.loadDataWithBaseURL(null, context, "text/html", "utf-8",
							null);
				} else {
					Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}
}
