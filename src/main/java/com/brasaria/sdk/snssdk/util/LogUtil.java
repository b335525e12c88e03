package com.brasaria.sdk.snssdk.util;

import android.util.Log;

/**
 * Log of the share SDK: messages are formats with their arguments, under one tag.
 */
public class LogUtil {
	public static final String TAG = "snssdk";

	private static String format(String format, Object... args) {
		if (format == null || args == null || args.length == 0) {
			return String.valueOf(format);
		}
		return String.format(format, args);
	}

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void w(String format, Object... args) {
		Log.w(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
