package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IDownload;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton holding the download plugin; the plugin does its work from its constructor.
 */
public class OnlyDownload {

    private static OnlyDownload instance = null;
    private IDownload plugin;

    private OnlyDownload() {
    }

    public static OnlyDownload getInstance() {
        if (instance == null) {
            instance = new OnlyDownload();
        }
        return instance;
    }

    public void init() {
        // Building the plugin is the whole job; null means none is configured or it could not be
        // built.
        plugin = (IDownload) PluginFactory.getInstance().initPlugin(IDownload.PLUGIN_TYPE);
    }
}
