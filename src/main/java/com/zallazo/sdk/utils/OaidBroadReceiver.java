/*
 * A singleton receiver that keeps the last non-null oaid extra from broadcasts with action ACTION
 * and is registered once on the Application context; getOaid returns an empty string until one
 * arrives.
 */
package com.zallazo.sdk.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Keeps the OAID that an oaid plugin broadcasts (action ACTION, extra "oaid").
 */
public class OaidBroadReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.zallazo.sdk.OAID";
	private static OaidBroadReceiver instance;
	private boolean registered;
	private String oaid = "";

	public static OaidBroadReceiver getInstance() {
		if (instance == null) {
			instance = new OaidBroadReceiver();
		}
		return instance;
	}

	public void register(Application app) {
		// The registered flag makes repeat calls do nothing; a null app is ignored.
		if (app == null || registered) return;
		IntentFilter filter = new IntentFilter(ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13, a context-registered receiver must pass an export flag;
			// NOT_EXPORTED limits delivery to this app's own broadcasts.
			app.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(this, filter);
		}
		registered = true;
	}

	public String getOaid() {
		return oaid;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String v = intent.getStringExtra("oaid");
		// A broadcast without the extra keeps the previous value.
		if (v != null) oaid = v;
	}
}
