/*
 * Gates android.util.Log behind one static switch that init sets and destory clears; every message
 * passes through String.valueOf, so a null message is logged as the text "null".
 */
package com.zallazo.sdk.log;

import android.content.Context;

/**
 * SDK log over android.util.Log; it writes between init and destory.
 */
public class Log {

	/**
	 * Starts true, so logging already works before init is called.
	 */
	private static boolean enabled = true;

	public static void init(Context context) {
		enabled = true;
	}

	public static void destory() {
		enabled = false;
	}

	public static void i(String tag, String msg) {
		if (enabled) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (enabled) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (enabled) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		if (enabled) android.util.Log.e(tag, String.valueOf(msg), e);
	}
}
