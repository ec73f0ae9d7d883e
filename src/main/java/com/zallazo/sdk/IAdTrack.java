/*
 * Tracking plugin that is told of registrations, logins and payments.
 */
package com.zallazo.sdk;

public interface IAdTrack extends IPlugin {

	final static int PLUGIN_TYPE = 7;
	void reg(String userId);
	void login(String userId);
	void pay(PayParams data);
}
