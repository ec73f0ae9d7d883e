/*
 * Forwards registration, login and payment events, keyed by user id or by pay params, to the
 * ad-tracking plugin that PluginFactory builds for its type. Until init runs, or when no class is
 * configured, every call does nothing.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdTrack;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton wrapping the ad-tracking plugin; calls do nothing while no plugin is loaded.
 */
public class OnlyAdTrack {

    private static OnlyAdTrack instance = null;
    /**
     * Null until init, and stays null when the type has no configured class.
     */
    private IAdTrack plugin;

    private OnlyAdTrack() {
    }

    public static OnlyAdTrack getInstance() {
        if (instance == null) {
            instance = new OnlyAdTrack();
        }
        return instance;
    }

    public void init() {
        plugin = (IAdTrack) PluginFactory.getInstance().initPlugin(IAdTrack.PLUGIN_TYPE);
    }

    public void reg(String userId) {
        if (plugin != null) plugin.reg(userId);
    }

    public void login(String userId) {
        if (plugin != null) plugin.login(userId);
    }

    public void pay(PayParams data) {
        if (plugin != null) plugin.pay(data);
    }
}
