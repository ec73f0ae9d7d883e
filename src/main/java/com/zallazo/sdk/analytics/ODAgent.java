/*
 * init must run first: it fills CommParams and keeps the activity that submitAdInfoOaid needs, and
 * without it submitAdInfoOaid returns without sending. Each report builds a TreeMap of parameters,
 * stamps a time and a sign over them, and posts it on a new background thread, logging the
 * server's answer.
 */
package com.zallazo.sdk.analytics;

import android.app.Activity;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.util.CommParams;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OaidBroadReceiver;
import com.zallazo.sdk.utils.OnlyHttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the device report (then releases the held init result through ODManager, whatever the
 * report's outcome) and the ad info with the OAID after login.
 */
public class ODAgent {

	private static ODAgent instance;
	private Activity context;

	public static ODAgent getInstance() {
		if (instance == null) {
			instance = new ODAgent();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.context = activity;
		CommParams.init(activity);
		// Copied into a TreeMap, so keys are in sorted order and the shared CommParams map is not
		// touched when signed adds keys.
		final TreeMap<String, String> params = new TreeMap<String, String>(CommParams.getParams());
		final String url = OnlySDK.getInstance().getDeviceURL();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (url != null) {
						Log.d("OnlySDK", "device report result: " + OnlyHttpUtils.httpPost(url, signed(params)));
					}
				} catch (Exception e) {
					Log.e("OnlySDK", "device report failed", e);
				}
				// Placed after the try block, so the main-thread call also follows a post that was
				// skipped because the URL is null.
				OnlySDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						ODManager.onSubmitted();
					}
				});
			}
		}).start();
	}

	public void submitAdInfoOaid() {
		final String url = OnlySDK.getInstance().getAdInfoURL();
		if (url == null || context == null) {
			return;
		}
		final TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appId", "" + OnlySDK.getInstance().getAppID());
		params.put("channelId", "" + OnlySDK.getInstance().getCurrChannel());
		params.put("subChannelId", OnlySDK.getInstance().getSubChannel());
		// With no token yet, the user id is empty instead of failing.
		params.put("userId", OnlySDK.getInstance().getUToken() == null ? "" : "" + OnlySDK.getInstance().getUToken().getUserID());
		params.put("deviceId", GUtils.getDeviceID(context));
		params.put("oaid", OaidBroadReceiver.getInstance().getOaid());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("OnlySDK", "ad info result: " + OnlyHttpUtils.httpPost(url, signed(params)));
			}
		}).start();
	}

	private static Map<String, String> signed(TreeMap<String, String> params) {
		// Seconds: 123456789012 ms becomes "123456789". The sign is computed before it is put into
		// the map, so it covers ts but not itself.
		params.put("ts", "" + System.currentTimeMillis() / 1000);
		params.put("sign", EncryptUtils.genSign(params));
		return params;
	}
}
