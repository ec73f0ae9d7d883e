/*
 * Holds the ad-log plugin that PluginFactory builds for its configured type and forwards SDK init,
 * registration, payment and pause/resume events to it. init must run after the plugin list is
 * loaded. Any call made before init, or when no class is configured, is dropped silently.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdLog;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton wrapping the ad-log plugin; calls do nothing while no plugin is loaded.
 */
public class OnlyAdLog {

    private static OnlyAdLog instance = null;
    private IAdLog plugin;

    private OnlyAdLog() {
    }

    public static OnlyAdLog getInstance() {
        if (instance == null) {
            instance = new OnlyAdLog();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the plugin with a new instance, or with null.
        plugin = (IAdLog) PluginFactory.getInstance().initPlugin(IAdLog.PLUGIN_TYPE);
    }

    public void initSdk() {
        if (plugin != null) plugin.initSdk();
    }

    public void register(String userId, String channelId, boolean isNewUser, String accountChannelId, boolean success) {
        if (plugin != null) plugin.register(userId, channelId, isNewUser, accountChannelId, success);
    }

    public void pay(PayParams data, boolean success) {
        if (plugin != null) plugin.pay(data, success);
    }

    public void onPause() {
        if (plugin != null) plugin.onPause();
    }

    public void onResume() {
        if (plugin != null) plugin.onResume();
    }
}
