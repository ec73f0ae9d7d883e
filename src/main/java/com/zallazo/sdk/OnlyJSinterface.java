/*
 * Connects JavaScript in a WebView to the SDK. Page script calls each @JavascriptInterface method,
 * which either reads SDK singletons or parses a JSON string argument with fastjson into PayParams,
 * UserExtraData or AdvertiseEntity. That data is then handed to OnlyPlatform or OnlyAdvertise.
 * Results reach the page as a return value or, for initsdk, by calling the page's initResult
 * function through a javascript: URL. Work on the WebView and ad playback is posted with
 * runOnUiThread.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallazo.sdk.h5app.h5Activity;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.util.CommParams;

public class OnlyJSinterface {

	private Activity mContext;
	private WebView mWebview;
	private long lastToLoginTime = 0; // 上一次调用登陆的时间,防止用户频繁点击

	public OnlyJSinterface(Activity con, WebView webview) {
		mContext = con;
		mWebview = webview;
	}

	@JavascriptInterface
	public void initsdk() {
		Log.e("OnlySDK", "initsdk");
		org.json.JSONObject channelJo = null;
		try {
			channelJo = new org.json.JSONObject();
			channelJo.put("os", "android");
			channelJo.put("appID", OnlySDK.getInstance().getAppID());
			channelJo.put("channelID", OnlySDK.getInstance().getCurrChannel());
		} catch (Exception e) {
			Log.e("OnlySDK", "channelId json err");
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final org.json.JSONObject finalJobi = channelJo;
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Produces, for example, initResult('1','unkown','{"os":"android",...}'), with the
				// channel JSON passed as a single-quoted string.
				mWebview.loadUrl("javascript:" + "initResult('1','unkown','" + finalJobi.toString() + "')");

			}
		});
	}

	@JavascriptInterface
	public String getDevicesInfo() {
		return CommParams.getDeviceJson();
	}

	@JavascriptInterface
	public void login() {
		Log.e("OnlySDK", "login");
		// Calls before h5Activity.isInit is set are dropped, not queued, so the page must call
		// again.
		if (!h5Activity.isInit) {
			return;
		}
		long currTime = System.currentTimeMillis();
		// Debounce: if the last accepted call was at 10000 ms, a call at 11200 is dropped (1200 <
		// 1500) and one at 11600 proceeds. Only accepted calls move the timestamp.
		if ((currTime - lastToLoginTime) < 1500) {
			return;
		} else {
			lastToLoginTime = currTime;
			OnlyPlatform.getInstance().login(mContext);
		}
	}

	@JavascriptInterface
	public void switchlogin() {
		OnlyPlatform.getInstance().switchAccount();
	}

	@JavascriptInterface
	public void pay(String arg) {
		// A malformed arg makes parseObject throw out of the bridge method.
		JSONObject obj = JSONObject.parseObject(arg);
		PayParams params = JSON.toJavaObject(obj, PayParams.class);
		Log.e("OnlySDK", params.toString());
		OnlyPlatform.getInstance().pay(mContext, params);
	}

	@JavascriptInterface
	public void submitData(String arg) {
		Log.e("OnlySDK", arg);
		JSONObject obj = JSONObject.parseObject(arg);
		UserExtraData params = JSON.toJavaObject(obj, UserExtraData.class);
		Log.e("OnlySDK", params.toString());
		OnlyPlatform.getInstance().submitExtraData(params);
	}

	@JavascriptInterface
	public void logout() {
		OnlyPlatform.getInstance().logout();
	}

	@JavascriptInterface
	public void androidlog(String log) {
		Log.e("OnlySDK", log);
	}

	@JavascriptInterface
	public String getChannelMetaData(String key) {
		Log.e("OnlySDK", "----getChannelMetaData:" + key);
		// Starts empty so a failed lookup returns "". A null value concatenates to the text
		// "null".
		String result = "";
		try {
			Log.e("OnlySDK", "----start get MetaData ");
			String value = OnlySDK.getInstance().getSDKParams().getString(key);
			Log.e("OnlySDK", "value:" + value);
			result = result + value;
			Log.e("OnlySDK", key + "---" + result);
		} catch (Exception e) {
			Log.e("OnlySDK", e.toString());
			e.printStackTrace();

		}
		return result;

	}

	/** 返回上一个webview */
	@JavascriptInterface
	public void goback() {
		Log.e("OnlySDK", "go back");
		// bridge calls come on the JavaBridge thread; the WebView takes calls on its own thread only
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebview.goBack();
			}
		});
	}

	/**
	 * 广告初始化
	 */
	@JavascriptInterface
	public void adinit() {
		Log.d("OnlySDK", "call adinit");
		// Runs on the bridge thread, unlike adplay.
		OnlyAdvertise.getInstance().initAd();
	}

	/**
	 * 广告拉取
	 */
	@JavascriptInterface
	public void adload(String s) {
		Log.e("OnlySDK", "ad = " + s);
		JSONObject obj = JSONObject.parseObject(s);
		AdvertiseEntity ad = JSON.toJavaObject(obj, AdvertiseEntity.class);
		OnlyAdvertise.getInstance().loadVideo(ad);

	}

	/**
	 * 广告播放
	 * 
	 */
	@JavascriptInterface
	public void adplay() {
		Log.d("OnlySDK", "call adplay");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Playback always uses the fixed arguments 1 and "extra".
				OnlyAdvertise.getInstance().showVideo(1,"extra");
			}
		});

	}
}
