/*
 * Central singleton that the host application and activity forward their lifecycle events to, and
 * that relays SDK results to registered listeners. During attachBaseContext it loads configuration
 * through PluginFactory into developInfo and metaData, then builds application listeners named in
 * the metadata by reflection; the getters here read keys from developInfo and return empty, zero
 * or null defaults until that has run. init then starts the OAID lookup and each plugin singleton
 * in a fixed order. After a login, onLoginResult either reports success directly or runs an
 * AsyncTask against the auth URL, whose result goes through onAuthResult, possibly via a real-name
 * or forbid dialog, before listeners get onAuthResult.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.zallazo.sdk.activitys.XLoginActivity;
import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.analytics.ODManager;
import com.zallazo.sdk.base.IActivityCallback;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.online.OnlineTimeReport;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.plugin.OnlyAnalytics;
import com.zallazo.sdk.plugin.OnlyDownload;
import com.zallazo.sdk.plugin.OnlyOaid;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyPush;
import com.zallazo.sdk.plugin.OnlyRealName;
import com.zallazo.sdk.plugin.OnlyShare;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.utils.OaidBroadReceiver;
import com.zallazo.sdk.utils.XGUtils;
import com.zallazo.sdk.verify.OToken;
import com.zallazo.sdk.verify.OnlyProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class OnlySDK {

	/**
	 * Metadata key naming a single listener class, which is added after the proxy listeners and so
	 * is notified after them in every forwarded callback.
	 */
	private static final String APP_GAME_NAME = "ONLY_GAME_APPLICATION";
	/**
	 * Metadata key whose value is a comma-separated list of listener class names; empty entries
	 * are skipped.
	 */
	private static final String APP_PROXY_NAME = "ONLY_APPLICATION_PROXY_NAME";
	/**
	 * Prefix put in front of listener class names that start with a dot.
	 */
	private static final String DEFAULT_PKG_NAME = "com.zallazo.sdk";
	private String sdkUserID = null;
	private SDKParams developInfo;
	private Bundle metaData;
	/**
	 * Static and set in onAppAttachBaseContext; only the exact lowercase string "true" turns it
	 * on, unlike the case-insensitive flags read further down. It selects which server URL key
	 * getOnlyServerURL reads.
	 */
	private static boolean SANDBOX = false;	//是否为沙盒模式，true的话使用沙盒服务器地址

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static OnlySDK instance;
	private OToken tokenData = null;
	/**
	 * Public field set to true in onResult when the code is 1; nothing in this class clears it.
	 */
	public boolean channelInit = false;	//渠道初始化回调参数
	/**
	 * Built with the main looper at construction, so actions posted from any thread run on the UI
	 * thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());//主线程的handler
	/**
	 * Notified in registration order; setSDKListener rejects null and listeners already present.
	 */
	private List<IOnlySDKListener> listeners = new ArrayList<IOnlySDKListener>();
	/**
	 * Receives the forwarded Activity lifecycle calls; setActivityCallback rejects null and
	 * duplicates.
	 */
	private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);

	//Application的监听
	private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

	/**
	 * Current Activity, set by init or setContext; used to start XLoginActivity after auth and as
	 * the fallback in runOnMainThread.
	 */
	private Activity context;
	private Application application;

	public static OnlySDK getInstance(){

		if(instance == null){
			instance = new OnlySDK();
		}

		return instance;
	}

	private OnlySDK(){
		super();
	}

	public SDKParams getSDKParams(){
		return developInfo;
	}


	public Bundle getMetaData(){
		return metaData;
	}

	/**
	 * 获取游戏的渠道号
	 * @return
	 */
	public String getSubChannel(){
		// Returns an empty string both before parameters are loaded and when the key is absent, so
		// callers cannot tell the two apart.
		if(developInfo == null || !developInfo.contains("ONLY_SUB_CHANNEL")){
			return "";
		}
		return this.developInfo.getString("ONLY_SUB_CHANNEL");
	}
	/**
	 * 获取sdk的渠道号
	 * @return
	 */
	public int getCurrChannel(){
		if(developInfo == null || !developInfo.contains("ONLY_CHANNEL")){
			return 0;
		}
		return this.developInfo.getInt("ONLY_CHANNEL");
	}

	/**
	 * 获取Appid
	 * @return
	 */
	public int getAppID(){
		if (developInfo == null || !developInfo.contains("ONLY_APPID")) {
			return 0;
		}
		return this.developInfo.getInt("ONLY_APPID");
	}

	/**
	 * 获取AppKey
	 * @return
	 */
	public String getAppKey(){
		if (developInfo == null || !developInfo.contains("ONLY_APPKEY")) {
			return "";
		}
		return this.developInfo.getString("ONLY_APPKEY");
	}

	/**
	 * 获取支付私钥
	 * @return
	 */
	public String getPayPrivateKey()
	{
		if (developInfo == null || !developInfo.contains("ONLY_PAY_PRIVATEKEY")) {
			return "";
		}
		return this.developInfo.getString("ONLY_PAY_PRIVATEKEY");
	}

	/**
	 * 是否需要向服务器认证
	 * @return
	 */
	public boolean isAuth(){
		// Auth is on whenever a URL can be derived, from ONLY_AUTH_URL or from the server URL,
		// except when the server URL is the literal "test".
		return getAuthURL() != null;
	}

	/**
	 * 是否需要从远程获取订单
	 * @return
	 */
	public boolean isGetOrder(){
		return getOrderURL() != null;
	}

	/**
	 * 远程获取订单的地址
	 * @return
	 */
	public String getOrderURL(){
		// An explicit ONLY_ORDER_URL wins; otherwise the path is built on the server URL, e.g.
		// base X with app id 7 gives X/ufo/api/7/fee/order. A "test" server URL still yields an
		// order URL here.
		String ret = null;
		if(developInfo == null) return ret;

		if(developInfo.contains("ONLY_ORDER_URL")){
			ret =  developInfo.getString("ONLY_ORDER_URL");
		}else{
			String onlyServerURL = getOnlyServerURL();
			if(onlyServerURL != null){
				ret = onlyServerURL + "/ufo/api/" + getAppID() + "/fee/order";
			}
		}
		return ret;
	}

	public String getAuthURL(){
		String ret = null;
		if(developInfo == null) return ret;

		if(developInfo.contains("ONLY_AUTH_URL")){
			ret =  developInfo.getString("ONLY_AUTH_URL");
		}else{
			String onlyServerURL = getOnlyServerURL();
			// The literal server value "test" yields no auth URL, so isAuth is false and
			// onLoginResult reports success locally.
			if(onlyServerURL != null && !onlyServerURL.equals("test")){
				ret = onlyServerURL + "/ufo/api/" + getAppID() + "/user/token";
			}
		}
		return ret;
	}

	public String getReportURL(){
		String ret = null;
		if(developInfo == null) return ret;

		if(developInfo.contains("ONLY_REPORT_URL")){
			ret = developInfo.getString("ONLY_REPORT_URL");
		}else{
			String onlyServerURL = getOnlyServerURL();
			if(onlyServerURL != null && !onlyServerURL.equals("test")){
				// Unlike the other built URLs, this path carries no app id.
				ret = onlyServerURL + "/ufo/user/report";
			}
		}
		return ret;
	}

	public String getAnalyticsURL(){
		String ret = null;
		if(developInfo == null) return ret;

		if(developInfo.contains("ONLY_ANALYTICS_URL")){
			ret = developInfo.getString("ONLY_ANALYTICS_URL");
		}else{
			String onlyServerURL = getOnlyServerURL();
			if(onlyServerURL != null){
				ret = onlyServerURL + "/ufo/api/" + getAppID() + "/user";
			}
		}
		return ret;
	}

	public String getDeviceURL(){
		String ret = null;
		if(developInfo == null) return ret;

		// Reads the same key and builds the same path as getAnalyticsURL, so both return the same
		// value.
		if(developInfo.contains("ONLY_ANALYTICS_URL")){
			ret = developInfo.getString("ONLY_ANALYTICS_URL");
		}else{
			String onlyServerURL = getOnlyServerURL();
			if(onlyServerURL != null){
				ret = onlyServerURL + "/ufo/api/" + getAppID() + "/user";
			}
		}
		return ret;
	}

	public String getAdInfoURL(){
		String ret = null;
		if(developInfo == null) return ret;

		if(developInfo.contains("ONLY_ANALYTICS_URL")){
			// The configured analytics URL gets "/advert" appended, matching the built form that
			// ends in /user/advert.
			ret = developInfo.getString("ONLY_ANALYTICS_URL") + "/advert";
		}else{
			String onlyServerURL = getOnlyServerURL();
			if(onlyServerURL != null){
				ret = onlyServerURL + "/ufo/api/" + getAppID() + "/user/advert";
			}
		}
		return ret;
	}

	/**
	 * 获取demo的AppKey
	 * @return
	 */
	public String getDemoAppkey()
	{
		// Returns null when parameters are not loaded but an empty string when only the key is
		// missing.
		if (developInfo == null) {
			return null;
		}
		if (developInfo.contains("DEMO_APPKEY")) {
			return this.developInfo.getString("DEMO_APPKEY");
		}
		return "";
	}

	/**
	 * 获取o平台的地址
	 * @return
	 */
	public String getOnlyServerURL(){
		String ret = null;

		String key;
		// The sandbox flag only changes which key is read; both keys go through the same cleanup.
		if (SANDBOX) {
			key = "ONLY_SANDBOX_SERVER_URL";
		}else {
			key = "ONLY_SERVER_URL";
		}
		if (developInfo != null && developInfo.contains(key)) {
			ret = developInfo.getString(key);
			// Blank values count as unset; trailing slashes are stripped so appended paths start
			// with one slash, e.g. "X//" becomes "X".
			if(ret == null || ret.trim().length()==0){
				ret = null;
			}else{
				while(ret.endsWith("/")){
					ret = ret.substring(0, ret.length()-1);
				}
			}
		}

		return ret;
	}

	/**
	 * 是否开启了我们自己的analytics
	 * @return
	 */
	public boolean isUseOnlyAnalytics(){
		boolean result = false;
		if(developInfo != null && developInfo.contains("ONLY_ANALYTICS")){
			// Any letter case of "true" counts; a missing key or any other value gives false.
			result = "true".equalsIgnoreCase(developInfo.getString("ONLY_ANALYTICS"));
		}
		return result;
	}

	/**
	 * 是否显示sdk的闪屏
	 * @return
	 */
	public boolean isSDKShowSplash(){
		boolean result = false;
		if(developInfo != null && developInfo.contains("ONLY_SDK_SHOW_SPLASH")){
			result = "true".equalsIgnoreCase(developInfo.getString("ONLY_SDK_SHOW_SPLASH"));
		}
		return result;
	}

	/**
	 * 获取sdk的版本
	 * @return
	 */
	public String getSDKVersionCode(){
		if(developInfo == null || !developInfo.contains("ONLY_SDK_VERSION_CODE")){
			return "";
		}
		return this.developInfo.getString("ONLY_SDK_VERSION_CODE");
	}

	public void setSDKListener(IOnlySDKListener l){
		// Duplicate or null listeners are ignored, so registering twice does not double callbacks.
		if(!listeners.contains(l) && l != null){
			listeners.add(l);
		}
	}

	public void setActivityCallback(IActivityCallback l){
		if(!activityCallbacks.contains(l) && l != null){
			activityCallbacks.add(l);
		}
	}

	public Application getApplication() {
		return this.application;
	}


	public String getSDKUserID(){
		return this.sdkUserID;
	}

	public OToken getUToken(){
		return this.tokenData;
	}

	public void onAppCreate(Application application){

		// Stores the application and then notifies the listeners built in onAppAttachBaseContext;
		// if that method has not run, the list is empty and nobody is notified.
		this.application = application;
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyCreate();
		}
	}

	public void onAppAttachBaseContext(Application application, Context base){

		this.application = application;
		// MultiDex is installed before the factory loads plugins and before the reflective class
		// lookups below, so classes in secondary dex files can be found.
		MultiDex.install(base);

		Log.init(base);//初始化log

		//重新清空一遍进行加载
		applicationListeners.clear();

		// Plugin info is loaded first; parameters and metadata are then read from the same factory
		// for the same context.
		PluginFactory.getInstance().loadPluginInfo(base);
		developInfo = PluginFactory.getInstance().getSDKParams(base);
		metaData = PluginFactory.getInstance().getMetaData(base);

		if (developInfo != null) {
			String tmp = developInfo.getString("ONLY_SANDBOX");
			// SANDBOX is updated only when parameters exist; otherwise it keeps its previous
			// value.
			SANDBOX = tmp != null && tmp.equals("true");
			Log.i("OnlySDK", "ONLY_SANDBOX = " + SANDBOX);
		}

		//设置Application的listener
		if (metaData.containsKey(APP_PROXY_NAME)) {
			// Each non-empty name is resolved by newApplicationInstance, and names that fail to
			// load are skipped.
			String proxyAppNameList = metaData.getString(APP_PROXY_NAME);
			for (String proxyAppName : proxyAppNameList.split(",")) {
				if (!TextUtils.isEmpty(proxyAppName)) {
					Log.d("OnlySDK", "add a new application listener:" + proxyAppName);
					IApplicationListener listener = this.newApplicationInstance(application, proxyAppName);
					if (listener != null) {
						applicationListeners.add(listener);
					}
				}
			}

		}
		// The game's own listener is appended last, after every proxy listener.
		if (metaData.containsKey(APP_GAME_NAME)) {
			//由开发者提供的Application
			String proxyAppName = metaData.getString(APP_GAME_NAME);
			IApplicationListener listener = this.newApplicationInstance(application, proxyAppName);
			if (listener != null) {
				Log.e("OnlySDK", "add a game application listener:" + proxyAppName);
				applicationListeners.add(listener);
			}
		}
		// Listeners get attachBaseContext only after the whole list is built.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyAttachBaseContext(base);
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig){
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyConfigurationChanged(newConfig);
		}
	}

	public void onTerminate(){
		// Listeners are told first and the log is destroyed after, so they can still log during
		// terminate.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyTerminate();
		}
		//销毁log对象
		Log.destory();
	}

	private IApplicationListener newApplicationInstance(Application application, String proxyAppName){//通过反射创建Application的监听
		// Returns null for an empty name, a missing class or a class that cannot be instantiated,
		// and callers drop nulls. Class.newInstance needs an accessible no-argument constructor.
		if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
			return null;
		}

		// A leading dot is resolved against the SDK package, e.g. ".Foo" becomes
		// "com.zallazo.sdk.Foo".
		if (proxyAppName.startsWith(".")) {
			proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
		}

		IApplicationListener appListener = null;
		try {
			Class<?> mclass = Class.forName(proxyAppName);
			appListener = (IApplicationListener) mclass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return appListener;
	}

	public void init(Activity context) {


		this.context = context;

		try{
			// Uses the application stored during attach; a failure is printed and init carries on.
			OaidBroadReceiver.getInstance().register(OnlySDK.getInstance().getApplication());
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			//获取oaid
			try{
				// After OAID init the calling thread sleeps one second, so the plugin inits below
				// start at least that much later and init blocks that long.
				OnlyOaid.getInstance().init();
				//等待1s
				try{
					Thread.sleep(1000);
				}catch (Exception e){
					e.printStackTrace();
				}
			}catch (Exception e){
				Log.e("OnlySDK", "init oaid error");
				e.printStackTrace();
			}

			// ODAgent starts only when ONLY_ANALYTICS is true; every other plugin always runs its
			// init.
			if (this.isUseOnlyAnalytics()) {
				//初始化analytics
				ODAgent.getInstance().init(context);
			}
			//push初始化
			OnlyPush.getInstance().init();

			//user初始化
			OnlyUser.getInstance().init();

			//pay初始化
			OnlyPay.getInstance().init();

			//share初始化
			OnlyShare.getInstance().init();

			//Analytics初始化
			OnlyAnalytics.getInstance().init();

			//下载初始化
			OnlyDownload.getInstance().init();

			//广告追踪
			OnlyAdTrack.getInstance().init();

			//广告平台
			OnlyAdvertise.getInstance().init();

			//广告日志
			OnlyAdLog.getInstance().init();

			//实名认证
			OnlyRealName.getInstance().init();

		} catch (Exception e) {
			// All plugin inits share this one try, so an exception in one skips every init after
			// it.
			e.printStackTrace();
		}
	}


	public void runOnMainThread(Runnable action) {

		// The handler is posted to when present; the Activity's runOnUiThread is the fallback, and
		// with neither the action is dropped.
		if (this.mainThreadHandler != null){
			this.mainThreadHandler.post(action);
		}else if(this.context != null){
			this.context.runOnUiThread(action);
		}
	}


	public void setContext(Activity context){
		this.context = context;
	}

	public Activity getContext(){
		return this.context;
	}

	public void onResult(int code, String msg) {

		// For code 1 channelInit is set, and if ODManager.isSubmit is false the method returns
		// before any listener hears the result. With no listeners registered, the loop never runs
		// and channelInit stays unchanged.
		for (IOnlySDKListener lis : listeners) {
			if(code == 1){
				this.channelInit = true;
				Log.i("OnlySDK", "channel - init true");
				if(!ODManager.isSubmit){
					return;
				}
			}
			lis.onResult(code, msg);
		}
	}

	/**
	 * Forwards every code to all listeners, without the code 1 check that onResult applies.
	 */
	public void onInitResult(int code, String msg) {
		for (IOnlySDKListener lis : listeners) {
			lis.onResult(code, msg);
		}
	}

	/**
	 * 广告初始化结果回调
	 *
	 */
	public void onAdResult(int code, String msg) {
		for (IOnlySDKListener lis : listeners) {
			lis.onAdResult(code, msg);
		}
	}

	/**
	 * 登录后的回调
	 * @param token
	 */
	public void onLoginResult(String token) {
		for (IOnlySDKListener lis : listeners) {
			lis.onLoginResult(token);
		}
		// Listeners first get the raw token. Then either the server checks it, or, with no auth
		// URL, a successful OToken carrying the raw token as sdkUserID goes straight to listeners,
		// bypassing onAuthResult, so sdkUserID and tokenData are not set.
		if(isAuth()){

			//调用服务器认证
			this.startAuthTask(token, 0);
		}else{
			OToken ot = new OToken();
			ot.setSuc(true);
			ot.setSdkUserID(token);
			for (IOnlySDKListener lis : listeners) {
				lis.onAuthResult(ot);
			}
		}
	}

	/**
	 * 登录后的回调
	 */
	public void onLoginResult(String token,int type) {
		for (IOnlySDKListener lis : listeners) {
			lis.onLoginResult(token);
		}
		// Type is passed on; 1 selects Auth2Task and any other value selects AuthTask.
		if(isAuth()){

			//调用服务器认证
			this.startAuthTask(token, type);
		}else{
			OToken ot = new OToken();
			ot.setSuc(true);
			ot.setSdkUserID(token);
			for (IOnlySDKListener lis : listeners) {
				lis.onAuthResult(ot);
			}
		}
	}

	/**
	 * 切换帐号
	 */
	public void onSwitchAccount() {
		for (IOnlySDKListener lis : listeners) {
			lis.onSwitchAccount();
		}
	}


	public void onSwitchAccount(String token) {
		for (IOnlySDKListener lis : listeners) {
			lis.onSwitchAccount(token);
		}
		// With auth off there is no local success path here; listeners only get onSwitchAccount.
		if(isAuth()){

			//调用服务器认证
			this.startAuthTask(token, 0);
		}
	}

	/**
	 * 退出登录
	 */
	public void onLogout() {
		// Online time reporting stops before listeners hear of the logout.
		OnlineTimeReport.getInstance().stop();
		for (IOnlySDKListener lis : listeners) {
			lis.onLogout();
		}

	}

	/**
	 * 给o token认证
	 * @param token
	 */
	private void onAuthResult(OToken token) {
		// A failed token changes no field; listeners get it as the login's failure.
		if(token.isSuc()){
			// Stored before any dialog, so onForbidPlay can later hand tokenData to listeners.
			this.sdkUserID = token.getSdkUserID();
			tokenData = token;

			//开启实名认证
			if (token.isRealOpen()){
				// With the real-name check open, this returns without notifying listeners;
				// onForbidPlay with flag 0 is the method in this class that later passes tokenData
				// on.
				OnlyRealName.getInstance().startRealName(getAppID(),token.getUserID() + "",token.getAge(),token.getForbid(),token.getForbidMsg());
				return;
			}

			//实名认证未开启时，判断是否在监管时间段
			if (token.getForbid() == 1)
			{
				// Forbid value 1 shows the forbid dialog instead of notifying listeners; other
				// values fall through to the listeners.
				OnlyRealName.getInstance().forbidDialog(1,token.getForbidMsg());
				return;
			}
		}
		for (IOnlySDKListener lis : listeners) {
			lis.onAuthResult(token);
		}
	}

	public void onRealNameSuccess(int age){
		Log.e("OnlySDK", "onRealNameSuccess age:"+age);
		for (IOnlySDKListener lis : listeners) {
			lis.onRealNameCallBack(0,age,"实名认证成功！");
		}

	}

	public void onRealNameFailed(String msg){
		Log.e("OnlySDK", "onRealNameFailed tokenData msg:"+msg);
		for (IOnlySDKListener lis : listeners) {
			lis.onRealNameCallBack(1,0,msg);
		}

	}

	public void onForbidPlay(int flag, String msg){
		Log.d("OnlySDK", "onForbidPlay code:"+flag+"--msg:"+msg);
		// Flag 0 gives listeners the token stored by onAuthResult or AuthTask; any other flag ends
		// the process with System.exit(0).
		if (flag == 0)
		{
			for (IOnlySDKListener lis : listeners) {
				lis.onAuthResult(tokenData);
			}
		}else {
			Log.d("OnlySDK", "onForbidPlay 监管时间段内，不可进入游戏,退出游戏");
			System.exit(0);
		}
	}
	/**
	 * 商品的查询结果
	 * @param result
	 */
	public void onProductQueryResult(List<ProductQueryResult> result) {
		for (IOnlySDKListener lis : listeners) {
			lis.onProductQueryResult(result);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each callback gets the same request code, result code and intent in registration order.
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onBackPressed();
			}
		}
	}

	public void onCreate() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onCreate();
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onStart();
			}
		}
	}

	public void onPause() {
		// Online time is marked paused before the callbacks and the ad log is told last; onResume
		// uses the same order.
		OnlineTimeReport.getInstance().setOnPause();
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onPause();
			}
		}
		OnlyAdLog.getInstance().onPause();
	}

	public void onResume() {
		OnlineTimeReport.getInstance().setOnResume();
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onResume();
			}
		}
		OnlyAdLog.getInstance().onResume();
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onNewIntent(newIntent);
			}
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onStop();
			}
		}
	}

	public void onDestroy() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onDestroy();
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onRestart();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}

	private void startAuthTask(String token, int type) {
		if(type == 1){
			// Each call builds a new cached thread pool for its single task.
			new Auth2Task().executeOnExecutor(Executors.newCachedThreadPool(), token);
		}else{
			new AuthTask().executeOnExecutor(Executors.newCachedThreadPool(), token);
		}

	}

	class AuthTask extends AsyncTask<String, Void, OToken> {

		@Override
		protected OToken doInBackground(String... params) {

			// Only the first argument is read; startAuthTask always passes exactly one token.
			String token = params[0];
			Log.d("OnlySDK", "begin to auth...");
			return OnlyProxy.auth(token);
		}

		@Override
		protected void onPostExecute(OToken t) {
			// New users go to ad tracking as a registration and others as a login, using the
			// numeric user ID as text.
			if(t.isNewUser()){
				OnlyAdTrack.getInstance().reg(t.getUserID()+"");
			}else{
				OnlyAdTrack.getInstance().login(t.getUserID()+"");
			}

			// When XGUtils.XSwitch is 1, the ID and token are stored directly and XLoginActivity
			// is opened on the current context instead of calling onAuthResult, so no real-name
			// step runs and listeners get no auth result here.
			if(XGUtils.XSwitch == 1){
				OnlySDK.this.sdkUserID = t.getSdkUserID();
				tokenData = t;

				//跳转到登录界面
				Intent intent = new Intent(context, XLoginActivity.class);
				context.startActivity(intent);
			}else{
				OnlySDK.this.onAuthResult(t);
			}

		}

	}

	class Auth2Task extends AsyncTask<String, Void, OToken> {

		@Override
		protected OToken doInBackground(String... params) {

			String token = params[0];
			Log.d("OnlySDK", "begin to auth...");
			// The token from the previous auth, which may be null, is sent along with the new
			// login token.
			return OnlyProxy.auth2(token,tokenData);
		}

		@Override
		protected void onPostExecute(OToken t) {
			if(t.isNewUser()){
				OnlyAdTrack.getInstance().reg(t.getUserID()+"");
			}else{
				OnlyAdTrack.getInstance().login(t.getUserID()+"");
			}
			OnlySDK.this.onAuthResult(t);
			// XBAND is set to true after onAuthResult returns, for every completed Auth2Task
			// whatever its result.
			XGUtils.putBoolean(context,"XBAND",true);
		}

	}

}
