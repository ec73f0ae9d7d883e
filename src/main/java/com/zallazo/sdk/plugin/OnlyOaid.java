package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IOaid;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton holding the oaid plugin; the plugin does its work from its constructor.
 */
public class OnlyOaid {

    private static OnlyOaid instance = null;
    private IOaid plugin;

    private OnlyOaid() {
    }

    public static OnlyOaid getInstance() {
        if (instance == null) {
            instance = new OnlyOaid();
        }
        return instance;
    }

    public void init() {
        // Building the plugin is the whole job; null means none is configured or building failed.
        plugin = (IOaid) PluginFactory.getInstance().initPlugin(IOaid.PLUGIN_TYPE);
    }
}
