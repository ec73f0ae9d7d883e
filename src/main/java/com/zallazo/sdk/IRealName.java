package com.zallazo.sdk;

public interface IRealName extends IPlugin {
	
	final static int PLUGIN_TYPE = 11;
	void startRealName(int LoginId, String userName, int userAge,int level, String fromType);
	void init();
	void forbidDialog(int loginId, String msg);
}
