package com.zallazo.sdk.utils;

import android.content.Context;

public class XGUtils {

	public static final String SP_NAME = "only_xg";
	/** 1: a login goes through XLoginActivity before it completes. */
	public static int XSwitch = 0;

	/**
	 * apply writes to disk later, but a read in the same process already sees the value.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
