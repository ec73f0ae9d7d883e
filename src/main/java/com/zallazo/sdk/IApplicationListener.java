/*
 * Application hooks named for a proxy: create, base-context attach, configuration change and
 * terminate.
 */
package com.zallazo.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyCreate();
	void onProxyAttachBaseContext(Context base);
	void onProxyConfigurationChanged(Configuration config);
	void onProxyTerminate();
}
