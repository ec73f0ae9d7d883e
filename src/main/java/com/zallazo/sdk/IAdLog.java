/*
 * Ad logging plugin: initialisation, registration and payment outcomes, plus pause and resume.
 */
package com.zallazo.sdk;

public interface IAdLog extends IPlugin {

	final static int PLUGIN_TYPE = 9;
	void initSdk();
	void register(String userId, String channelId, boolean isNewUser, String accountChannelId, boolean success);
	void pay(PayParams data, boolean success);
	void onPause();
	void onResume();
}
