package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAnalytics;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton holding the analytics plugin; the plugin does its work from its constructor.
 */
public class OnlyAnalytics {

    private static OnlyAnalytics instance = null;
    private IAnalytics plugin;

    private OnlyAnalytics() {
    }

    public static OnlyAnalytics getInstance() {
        if (instance == null) {
            instance = new OnlyAnalytics();
        }
        return instance;
    }

    public void init() {
        // Building the plugin is the whole job; null means none is configured or it could not be
        // built.
        plugin = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
    }
}
