package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IShare;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton holding the share plugin; the plugin does its work from its constructor.
 */
public class OnlyShare {

    private static OnlyShare instance = null;
    private IShare plugin;

    private OnlyShare() {
    }

    public static OnlyShare getInstance() {
        if (instance == null) {
            instance = new OnlyShare();
        }
        return instance;
    }

    public void init() {
        // Building the plugin is the whole job; null means none is configured or building failed.
        plugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
    }
}
