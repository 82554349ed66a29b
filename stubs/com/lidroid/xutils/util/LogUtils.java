/*
 * Stand-in for the xUtils 2.x util.LogUtils, which no registry here serves: writes to
 * android.util.Log, tagged with the calling class's simple name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String content) {
		Log.e(callerTag(), String.valueOf(content));
	}

	private static String callerTag() {
		// [0] is callerTag, [1] is e, [2] is the caller.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 3) {
			return "LogUtils";
		}
		String name = stack[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
