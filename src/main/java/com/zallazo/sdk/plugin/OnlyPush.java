package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPush;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton holding the push plugin; the plugin does its work from its constructor.
 */
public class OnlyPush {

    private static OnlyPush instance = null;
    private IPush plugin;

    private OnlyPush() {
    }

    public static OnlyPush getInstance() {
        if (instance == null) {
            instance = new OnlyPush();
        }
        return instance;
    }

    public void init() {
        // Building the plugin is the whole job; null means none is configured or building failed.
        plugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }
}
