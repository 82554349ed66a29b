/*
 * Loads the about-us content from the server and fills the screen with it. onCreate binds the
 * views, shows a progress dialog and issues a GET to Const.ABOUT_US. result() takes the reply,
 * dismisses that dialog, and puts the HTML intro, both phone numbers and an image into the views.
 * Tapping the about_me row calls the number shown in tv_about_us_url.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements OnClickListener {

	private TextView left, middle;
	private ImageView imageView;
	private WebView wvIntro;
	private TextView tvServiceNumber;
	private TextView tvComplainNumber;
	private BitmapUtils bitmapUtils;
	private TextView shownumber;
	private LinearLayout aboutme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		this.initView();
		this.addListener();
		DialogUtil.showProgressDialog(AboutUsActivity.this, true, "正在玩命加载中，请稍后");
		this.RequestGet("AboutUsActivity", Const.ABOUT_US);
	}

	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("关于我们");
		imageView = (ImageView) findViewById(R.id.iv_about_us);
		wvIntro = (WebView) findViewById(R.id.wv_about_us_intro);
		tvServiceNumber = (TextView) findViewById(R.id.tv_service_number);
		tvComplainNumber = (TextView) findViewById(R.id.tv_complain_number);
		// One BitmapUtils instance is kept in a field so that result() can load the about-us image
		// into imageView.
		bitmapUtils = new BitmapUtils(this);
		shownumber = (TextView) findViewById(R.id.tv_about_us_url);
		aboutme = (LinearLayout) findViewById(R.id.about_me);
		aboutme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is trimmed so surrounding whitespace does not end up in the tel: URI.
				// ACTION_CALL dials straight away instead of opening the dialer.
				String phonenumber = shownumber.getText().toString().trim();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phonenumber));
				startActivity(intent);
			}
		});
	}

	private void addListener() {
		left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks for which ContinuousClick.isFastDoubleClick() returns true are dropped entirely.
		if (!ContinuousClick.isFastDoubleClick())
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
		// A null or empty reply shows one toast, and a reply whose mark is not 1 shows another.
		// JSON that fails to parse only prints the stack trace, which leaves the views empty.
		if (result != null && !result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("mark") == 1) {
					JSONObject object = jsonObject.optJSONObject("result");
					String content = object.optString("content1");
					// The base URL is null and the type and encoding are given as text/html and
					// utf-8, so the content1 HTML is rendered as it arrives.
					wvIntro.loadDataWithBaseURL(null, content, "text/html",
							"utf-8", null);
					tvComplainNumber.setText(object
							.optString("complayPhone"));
					tvServiceNumber.setText(object.optString("servicePhone"));
					// The image name is prefixed with "s-" after the base path, so an img of
					// "a.jpg" gives IMAGE_ABOUT_US + "s-a.jpg".
					String url = Const.IMAGE_ABOUT_US + "s-"
							+ object.optString("img");
					bitmapUtils.display(imageView, url);
				} else {
					Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}
}
