/*
 * Throttles clicks across the whole app: one static timestamp, read and written under the class
 * lock, is shared by every caller of isFastDoubleClick.
 */
package com.solvavio.ylb.util;

import android.os.SystemClock;

/**
 * 防止按钮连续点击：两次被接受的点击至少相隔 FAST_CLICK_INTERVAL 毫秒
 */
public class ContinuousClick {
	private static final long FAST_CLICK_INTERVAL = 500;
	/** 上一次被接受的点击时间；初值保证第一次点击总被接受 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	/**
	 * @return true 表示距上次被接受的点击不足 500 毫秒，本次点击应忽略；false 表示接受本次点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		// Only accepted clicks move the timestamp, so a burst of rejected taps cannot stretch the
		// wait.
		lastClickTime = time;
		return false;
	}
}
