/*
 * Payment plugin: one call that takes a filled-in PayParams order.
 */
package com.zallazo.sdk;

public interface IPay extends IPlugin {

	final static int PLUGIN_TYPE = 2;
	void pay(PayParams data);
}
