/*
 * Small helpers used across screens: toasts, a connectivity check, screen and image sizing, regex
 * checks of user input, emptying a directory, and voice ordering. The voice flow runs in order.
 * talk opens the speech dialog, and the caller passes the recognised text to voiceOrderDialog.
 * Confirming calls sendVoiceOrder, which reads the user's id, estate, phone and address from
 * SharedPreferencesUtils, shows DialogUtil's loading dialog, and closes it in either network
 * callback.
 */
package com.solvavio.ylb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solvavio.ylb.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 常用工具：提示、网络判断、屏幕宽度、图片缩放、格式校验、删除文件、语音下单
 */
public class ToolUtil {
	/** 邮箱 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** 手机号：1 开头的 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6-16 位，字母和数字都要有 */
	private static final Pattern PASSWORD = Pattern
			.compile("^(?![0-9]+$)(?![A-Za-z]+$)[0-9A-Za-z]{6,16}$");
	/** 金额：整数或至多两位小数 */
	private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	public static void showToast(Context context, String msg) {
		// A null context shows nothing instead of throwing.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 按宽度等比缩放图片；图片为空时返回 null */
	public static Bitmap zoomImg(Bitmap bm, int newWidth) {
		// Returns null for a missing or empty bitmap, and returns the input unchanged when no
		// scaling is needed.
		if (bm == null || bm.getWidth() <= 0 || bm.getHeight() <= 0) {
			return null;
		}
		if (newWidth <= 0 || newWidth == bm.getWidth()) {
			return bm;
		}
		// One factor for both axes keeps the aspect ratio: 1080x720 scaled to width 540 gives
		// 540x360.
		float scale = (float) newWidth / bm.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Filtering is on for smoother scaling; the result is a new bitmap, and the input is left
		// as it is.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/** 论坛图片区的宽度：屏幕宽度减去左右各 10dp 的边距 */
	public static int bbsgetpictureWidth(int screenWidth) {
		// Uses the system display metrics, not a Context's; 20 dp at density 3 is 60 px, so a 1080
		// px screen gives 1020, and widths that are too small become 0.
		float density = Resources.getSystem().getDisplayMetrics().density;
		return Math.max(screenWidth - (int) (20 * density), 0);
	}

	/**
	 * 格式校验
	 *
	 * @param str  要校验的文字
	 * @param type 1 邮箱，2 手机号，3 密码（6-16 位字母加数字），4 金额（至多两位小数）
	 */
	public static boolean matchesFormat(String str, int type) {
		if (str == null) {
			return false;
		}
		// Type codes other than 1 to 4 reject every string.
		switch (type) {
		case 1:
			return EMAIL.matcher(str).matches();
		case 2:
			// Needs 11 digits, with 1 first and 3 to 9 second: 13812345678 passes, 12812345678
			// fails.
			return PHONE.matcher(str).matches();
		case 3:
			// The lookaheads reject strings of only digits or only letters: "abc123" passes, while
			// "123456" and "abcdef" fail, and other characters are never allowed.
			return PASSWORD.matcher(str).matches();
		case 4:
			// "12", "12.5" and "12.50" pass; "12.", "12.345" and signed values fail.
			return MONEY.matcher(str).matches();
		default:
			return false;
		}
	}

	/** 删除文件；是文件夹时删除里面的全部内容（文件夹本身保留，以便接着往里存） */
	public static void RecursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are cleared depth first, before being deleted, because File.delete
					// does not remove a non-empty directory.
					RecursionDeleteFile(child);
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/** 打开百度语音对话框，识别结果交给 listener；mDialog 为空时新建 */
	public static void talk(BaiduASRDigitalDialog mDialog, Context context,
			DialogRecognitionListener listener) {
		// The new dialog exists only inside this call; the caller's variable is not updated, so a
		// later call with null creates another dialog.
		if (mDialog == null) {
			mDialog = new BaiduASRDigitalDialog(context);
		}
		mDialog.setDialogRecognitionListener(listener);
		mDialog.show();
	}

	/**
	 * 语音下单：显示识别出的文字，确认后把它作为订单发给服务器（Const.TALK，参数 uid、homeid、phone、
	 * addr、content），回复 {"mark":1,"values":提示}；取消则不下单
	 */
	public static void voiceOrderDialog(final Activity activity, final String text,
			final AsyncHttpClient client) {
		// Blank recognition results open nothing.
		if (activity == null || activity.isFinishing() || text == null
				|| text.trim().length() == 0) {
			return;
		}
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_talk, null);
		final Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) v.findViewById(R.id.recognition_text)).setText(text.trim());
		// "Again" only closes the dialog and sends nothing.
		v.findViewById(R.id.dailog_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.dailog_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The trimmed text is sent, matching what the dialog showed.
				sendVoiceOrder(activity, text.trim(), client);
			}
		});
		dialog.show();
	}

	private static void sendVoiceOrder(final Activity activity, String text,
			AsyncHttpClient client) {
		// Checked before the loading dialog appears, so a tap while offline only shows a toast.
		if (!isNetworkConnected(activity)) {
			showToast(activity, Const.NO_NET);
			return;
		}
		RequestParams params = new RequestParams();
		// Ids are sent as strings; a logged-out user or an estate that was never chosen sends "0".
		params.put("uid", String.valueOf(SharedPreferencesUtils.getUserId(activity)));
		params.put("homeid", String.valueOf(SharedPreferencesUtils.getEstateId(activity)));
		params.put("phone", SharedPreferencesUtils.getUserPhone(activity));
		params.put("addr", SharedPreferencesUtils.getUserAddress(activity));
		params.put("content", text);
		// Not cancelable, so it stays until one of the callbacks below dismisses it.
		DialogUtil.showProgressDialog(activity, false, Const.ADD_SHOP);
		// A fresh client is created when the caller passes none.
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// Sent as a GET, so loopj appends the parameters as a query string to Const.TALK.
		client.get(activity, Const.TALK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtil.dismissDialog(activity);
				try {
					JSONObject result = new JSONObject(new String(responseBody, "UTF-8"));
					// The server's values text is shown in both cases, with a default when it is
					// missing; a body that is not JSON gives the failure toast.
					if (result.optInt("mark") == 1) {
						showToast(activity, result.optString("values", "下单成功"));
					} else {
						showToast(activity, result.optString("values", "下单失败"));
					}
				} catch (JSONException e) {
					showToast(activity, "下单失败");
				} catch (java.io.UnsupportedEncodingException e) {
					showToast(activity, "下单失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Any HTTP error or network failure closes the loader and shows the same toast.
				DialogUtil.dismissDialog(activity);
				showToast(activity, "服务器异常");
			}
		});
	}
}
