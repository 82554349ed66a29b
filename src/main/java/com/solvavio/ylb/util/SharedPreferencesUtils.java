/*
 * Stores and reads user fields in one private preferences file, and each save writes a single key
 * with apply(). Reads go through getAll() and convert the stored object. Numeric getters accept an
 * Integer, a Long or a numeric String, and missing or unparsable values come back as 0, "" or
 * false.
 */
package com.solvavio.ylb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存（一个 SharedPreferences 文件）
 *
 * 键：USERID_ID 用户id(long)，USERID_PHONE 手机号，USER_PWD 密码(MD5)，USER_NAME 昵称，
 * USER_SEX 性别(int，0 男)，USER_AGE，USER_REOFESSIONID，USER_STATE(int)，USER_SIGNATURE 签名，
 * USER_ADDRESS 地址，USER_IMG 头像，HOME_ID 小区id(long)，HOME_NAME 小区名，HOME_DONG 幢，
 * HOME_SHI 室，city 城市，first 是否已看过引导页(boolean)，以及各页面自存的其它键。
 * 读取时按值的实际类型转换，某个键以 int 或 long 存过都能读。
 */
public class SharedPreferencesUtils {
	/**
	 * Changing this name points every read at a different file, so values saved earlier are no
	 * longer seen.
	 */
	private static final String FILE_NAME = "ylb_user";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each overload replaces whatever value, of any type, was stored under the key before.
	 */
	public static void saveUserPrameter(Context context, String key, String value) {
		// value 为 null 时删除该键（如退出登录清密码）
		sp(context).edit().putString(key, value).apply();
	}

	public static void saveUserPrameter(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void saveUserPrameter(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static void saveUserPrameter(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	/** 用户id，未登录或已退出为 0 */
	public static long getUserId(Context context) {
		// Through toLong, an id saved as int, long or digit string is read the same way; for
		// example, " 42 " gives 42.
		return toLong(value(context, "USERID_ID"));
	}

	/** 手机号，没有为 "" */
	public static String getUserPhone(Context context) {
		return getUserStringParameter(context, "USERID_PHONE");
	}

	/** 密码（服务器给的 MD5 串），没有为 "" */
	public static String getUserPwd(Context context) {
		return getUserStringParameter(context, "USER_PWD");
	}

	public static String getUserName(Context context) {
		return getUserStringParameter(context, "USER_NAME");
	}

	/** 性别：0 男，1 女 */
	public static int getUserSex(Context context) {
		// The long is narrowed to int; a stored value that is not a number gives 0, which reads as
		// male.
		return (int) toLong(value(context, "USER_SEX"));
	}

	public static String getUserAddress(Context context) {
		return getUserStringParameter(context, "USER_ADDRESS");
	}

	/** 个性签名 */
	public static String getUserSignatyre(Context context) {
		return getUserStringParameter(context, "USER_SIGNATURE");
	}

	/** 所选小区id，没选为 0 */
	public static long getEstateId(Context context) {
		return toLong(value(context, "HOME_ID"));
	}

	/** 幢 */
	public static String getEstatedong(Context context) {
		return getUserStringParameter(context, "HOME_DONG");
	}

	/** 室 */
	public static String getEstateshi(Context context) {
		return getUserStringParameter(context, "HOME_SHI");
	}

	/** 任意键的字符串值，没有为 "" */
	public static String getUserStringParameter(Context context, String key) {
		Object v = value(context, key);
		// Values that are not strings are rendered with toString, so an int 5 gives "5" and a
		// boolean gives "true".
		return v == null ? "" : v.toString();
	}

	/** 任意键的布尔值，没有为 false */
	public static boolean getUserBooleanParameter(Context context, String key) {
		Object v = value(context, key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		// A stored string counts as true only when it equals "true", ignoring case; a number such
		// as 1 gives false.
		return v != null && Boolean.parseBoolean(v.toString());
	}

	private static Object value(Context context, String key) {
		// getAll() returns entries whatever their type, whereas a typed getter such as getString
		// throws ClassCastException on a type mismatch.
		return sp(context).getAll().get(key);
	}

	private static long toLong(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				// A non-numeric string such as "abc" gives 0, the same as a missing key.
				return 0;
			}
		}
		return 0;
	}
}
