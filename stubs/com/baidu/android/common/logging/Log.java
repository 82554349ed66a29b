/*
 * Stand-in for the Baidu common logging Log, which no registry here serves: hands on to
 * android.util.Log.
 */
package com.baidu.android.common.logging;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
