/*
 * Builds and shows three kinds of dialog on the Activity found behind a Context. Loading dialogs
 * are tracked per Activity in a weak map: showProgressDialog reuses one that is already showing by
 * swapping its text, and dismissDialog removes and closes that same entry. The public
 * loadingDialog field points at the last loader shown and is cleared when that loader is
 * dismissed. The cart and prize dialogs are one-off and untracked. Each show method does nothing
 * when no Activity is found or the Activity is finishing.
 */
package com.solvavio.ylb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 对话框工具：加载中对话框（每个 Activity 至多一个）、下单成功对话框、中奖对话框
 */
public class DialogUtil {
	/** 最近一次显示的加载中对话框 */
	public static Dialog loadingDialog;
	/**
	 * Weak keys let a destroyed Activity, and the dialog mapped to it, be collected even if
	 * dismissDialog is never called for it.
	 */
	private static final Map<Activity, Dialog> DIALOGS = new WeakHashMap<Activity, Dialog>();

	/**
	 * 显示加载中对话框；该 Activity 已有一个在显示时只换提示文字
	 *
	 * @param context    所在的 Activity（Fragment 传 getActivity()）
	 * @param cancelable 能否用返回键取消
	 * @param msg        提示文字
	 */
	public static void showProgressDialog(Context context, boolean cancelable, String msg) {
		// Unwraps ContextWrapper layers, so a themed wrapper around an Activity still finds it; an
		// application context yields null and nothing is shown.
		Activity activity = activity(context);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A mapped dialog that is no longer showing, for example one cancelled with Back, falls
		// through and is replaced by a new one.
		Dialog dialog = DIALOGS.get(activity);
		if (dialog != null && dialog.isShowing()) {
			TextView tip = (TextView) dialog.findViewById(R.id.tipTextView);
			if (tip != null) {
				tip.setText(msg);
			}
			dialog.setCancelable(cancelable);
			loadingDialog = dialog;
			return;
		}
		View v = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tip = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));
		tip.setText(msg);
		dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
		DIALOGS.put(activity, dialog);
		loadingDialog = dialog;
	}

	/** 关闭该 Activity 的加载中对话框（没有就什么也不做） */
	public static void dismissDialog(Context context) {
		Activity activity = activity(context);
		if (activity == null) {
			return;
		}
		// Removed before dismissing, so the next show creates a fresh dialog even if dismiss
		// throws.
		Dialog dialog = DIALOGS.remove(activity);
		if (dialog == null) {
			return;
		}
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 窗口已随 Activity 销毁
			}
		}
		// Clears the shared field only when it points at this Activity's dialog, so closing one
		// Activity's loader leaves another Activity's reference in place.
		if (loadingDialog == dialog) {
			loadingDialog = null;
		}
	}

	/** 购物车“立即下单”成功：提示等待配送，点确定关闭对话框并离开购物车 */
	public static void showCartDialog(final Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View v = LayoutInflater.from(activity).inflate(R.layout.pop_cart, null);
		final Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		// Confirming both closes the dialog and finishes the Activity; because the dialog is not
		// cancelable, Back cannot skip this step.
		v.findViewById(R.id.tv_pop_cart_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.show();
	}

	/** 转盘结束：显示服务器给的中奖结果，点一下或点外面关闭 */
	public static void showPrizeDialog(Context context, String prize) {
		Activity activity = activity(context);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_prize, null);
		final Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		TextView text = (TextView) v.findViewById(R.id.dialog_prize_text);
		text.setText(prize);
		// The whole content view is clickable, so a tap anywhere on the dialog closes it, and so
		// does a tap outside.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Walks base contexts until it meets an Activity; returns null as soon as the chain reaches a
	 * context that is not a wrapper.
	 */
	private static Activity activity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
