/*
 * Contract a real-name plugin implements, tagged with plugin type 11.
 */
package com.zallazo.sdk;

public interface IRealName extends IPlugin {
	
	final static int PLUGIN_TYPE = 11;
	void startRealName(int appId, String userId, int age,int forbid, String forbidMsg);
	void init();
	void forbidDialog(int code, String msg);
}
