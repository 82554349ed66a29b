/*
 * Offers a one-tap cleaning booking. The screen loads a remote banner scaled to the screen width.
 * The booking button opens a dialog with a day wheel and an hour wheel, built from the hour read
 * when the activity was created. Wheel callbacks keep orderDay and orderHour current. Confirming
 * sends them, together with the user data from SharedPreferences, as a GET request through
 * RequestGet, and result parses the JSON reply and shows a toast.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.WheelView1;
import com.galhttprequest.GalHttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保洁
 */
public class CleanActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	private ImageView back;
	private ImageView bg;
	private String imgUrl = Const.at("http://www.app-host.example/upload/bj.png");
	private GalHttpRequest request;
	private ImageView search;
	private TextView title;
	private Calendar c;
	private int hours;
	private TextView cancel;
	private TextView sure;
	private Dialog dialog;
	private WheelView1 wvDate;
	private WheelView1 wvHour;
	private LinearLayout button;
	/**
	 * The day wheel shows either all three labels or only the last two, depending on DayStyle.
	 */
	private final String dateS[] = new String[] { "今天", "明天", "后天" };
	private List<String> listDays;
	private List<String> listHour;
	/**
	 * 1 when booking starts at tomorrow (after 17:00), 2 when today is offered.
	 */
	private int DayStyle = 0;
	/**
	 * 1 = today, 2 = tomorrow, 3 = the day after; sent as the day parameter.
	 */
	private int orderDay = 0;
	private String orderHour = "";
	private long estateId;
	private String phoneNum;
	private String addr;
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clean);
		initView();
		setListener();
	}

	private void initView() {
		// Captured once here; showCleanDialog reads the hour from this instance, so it reflects
		// the time the activity opened, not the time the dialog opened.
		c = Calendar.getInstance();
		final int width = ToolUtil.getScreenWidth(context);
		back = (ImageView) findViewById(R.id.btn_back);
		bg = (ImageView) findViewById(R.id.clean_bg);
		search = (ImageView) findViewById(R.id.image_search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("保洁");
		button = (LinearLayout) findViewById(R.id.clean_button);
		estateId = SharedPreferencesUtils.getEstateId(this);
		userId = SharedPreferencesUtils.getUserId(this);
		addr = SharedPreferencesUtils.getUserAddress(this);
		// A missing address is replaced by an empty string, so the request carries an empty addr
		// value.
		if (addr == null)
			addr = "";
		phoneNum = SharedPreferencesUtils.getUserPhone(this);

		request = GalHttpRequest.requestWithURL(this, imgUrl);
		request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// The bitmap is scaled to the screen width; a null result from zoomImg shows a
				// toast instead.
				Bitmap bm = ToolUtil.zoomImg(bitmap, width);
				if (bm == null) {
					ToolUtil.showToast(context, "图片加载失败");
				} else {
					bg.setImageBitmap(bm);
				}
			}
		});
	}

	private void setListener() {
		back.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			onBackPressed();
			break;
		// 一键保洁
		case R.id.clean_button:
			showCleanDialog();
			break;
		// The dialog's buttons are wired to this same onClick in showCleanDialog, so dialog is set
		// whenever these cases run.
		case R.id.dialog_clean_cancel:
			dialog.dismiss();
			break;
		case R.id.dialog_clean_sure:
			Log.i("---", "days=" + orderDay + "--hours=" + orderHour);
			DialogUtil.showProgressDialog(this, true, "正在玩命加载中，请稍后");

			// Text values are URI-encoded; the numeric ids and orderDay are appended as they are.
			RequestGet("CleanActivity", Const.GET_CLEAN
					+ "?phone=" + Uri.encode(phoneNum) + "&addr=" + Uri.encode(addr) + "&uid=" + userId
					+ "&homeid=" + estateId + "&day=" + orderDay + "&times="
					+ Uri.encode(orderHour));
			break;

		default:
			break;
		}
	}

	private void showCleanDialog() {
		hours = c.get(Calendar.HOUR_OF_DAY);
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_clean);
		wvDate = (WheelView1) window.findViewById(R.id.dialog_clean_wl1);
		wvHour = (WheelView1) window.findViewById(R.id.dialog_clean_wl2);
		cancel = (TextView) window.findViewById(R.id.dialog_clean_cancel);
		sure = (TextView) window.findViewById(R.id.dialog_clean_sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		wvDate.setOffset(1); // 设置偏移量，上下多显示偏移量项目
		wvHour.setOffset(1); // 上下多显示偏移量项目
		// getDayList sets DayStyle and the default orderDay, and getHourList sets the default
		// orderHour. Both depend on hours being read first.
		wvDate.setItems(getDayList());
		wvHour.setItems(getHourList());
		wvDate.setOnWheelViewListener(new WheelView1.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The indices handled start at 1. When only tomorrow and the day after are listed,
				// index 1 maps to day 2 and index 2 to day 3. Any other day choice resets the hour
				// wheel to the full list and orderHour to 8时.
				if (DayStyle == 1) {
					switch (selectedIndex) {
					// "明天", "后天"
					case 1:
						orderDay = 2;
						wvHour.setItems(getFullHourList());
						break;
					case 2:
						orderDay = 3;
						wvHour.setItems(getFullHourList());
						break;

					default:
						break;
					}
				} else {
					switch (selectedIndex) {
					// "今天", "明天", "后天"
					case 1:
						orderDay = 1;
						wvHour.setItems(getHourList());
						break;
					case 2:
						orderDay = 2;
						wvHour.setItems(getFullHourList());
						break;
					case 3:
						orderDay = 3;
						wvHour.setItems(getFullHourList());
						break;
					default:
						break;
					}
				}

			}
		});
		wvHour.setOnWheelViewListener(new WheelView1.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The hour label is stored as shown, for example "13时", and later encoded into the
				// times parameter.
				orderHour = item;
			}
		});
	}

	/**
	 * 设置天
	 */
	private List<String> getDayList() {
		listDays = new ArrayList<String>();
		// From 18:00 on, today is dropped. Example: at 19h the wheel shows 明天 and 后天, and orderDay
		// defaults to 2.
		if (hours > 17) {
			DayStyle = 1;
			orderDay = 2;
			for (int i = 1; i < dateS.length; i++)
				listDays.add(dateS[i]);

		} else {
			DayStyle = 2;
			orderDay = 1;
			for (int i = 0; i < dateS.length; i++)
				listDays.add(dateS[i]);

		}

		return listDays;
	}

	/**
	 * 设置小时
	 */
	private List<String> getHourList() {
		listHour = new ArrayList<String>();
		// Between 5 and 17 o'clock the list starts three hours ahead. Example: at 10h it runs from
		// 13时 to 20时 with 13时 preselected, and at 17h it holds only 20时. Other hours give 8时 to
		// 20时.
		if (hours < 5 || hours > 17) {
			orderHour = "8时";
			for (int i = 8; i < 21; i++)
				listHour.add(i + "时");
		} else {
			orderHour = (hours + 3) + "时";
			for (int i = hours + 3; i < 21; i++)
				listHour.add(i + "时");

		}
		return listHour;
	}

	/**
	 * 设置小时
	 */
	private List<String> getFullHourList() {
		listHour = new ArrayList<String>();
		orderHour = "8时";
		// Thirteen entries, 8时 through 20时.
		for (int i = 8; i < 21; i++)
			listHour.add(i + "时");
		return listHour;
	}

	@Override
	protected void result(String json) {
		DialogUtil.dismissDialog(this);
		// A null or empty reply shows the failure toast without parsing.
		if (json != null && !json.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(json);
				// A missing mark reads as 0, so only an explicit 1 counts as success.
				int result = obj.optInt("mark");
				if (result == 1)
					Toast.makeText(this, "一键保洁成功，请等待工作人员联系", Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(this, "一键保洁失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "寄件失败", Toast.LENGTH_SHORT).show();
		}
		// Reached after every outcome, including a JSONException, so the booking dialog always
		// closes once a reply is handled.
		dialog.dismiss();
	}
}
