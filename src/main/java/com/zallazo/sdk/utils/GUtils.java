/*
 * Looks up a device id and the package info for a Context. getDeviceID prefers the system
 * ANDROID_ID; otherwise it returns a random 32-character hex id saved in private prefs, so later
 * calls return the same value.
 */
package com.zallazo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.UUID;

public class GUtils {

	/** ANDROID_ID, or a random id kept in prefs when the device gives none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) return id;
		SharedPreferences sp = context.getSharedPreferences("only_device", Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		if (id == null) {
			// A UUID without its dashes is 32 hex characters; apply writes to disk asynchronously.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null on lookup failure, so callers must check for it.
			return null;
		}
	}
}
