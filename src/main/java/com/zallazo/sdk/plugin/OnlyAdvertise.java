package com.zallazo.sdk.plugin;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton wrapping the ad plugin, which answers through OnlySDK.onAdResult;
 * calls do nothing while no plugin is loaded.
 */
public class OnlyAdvertise {

    private static OnlyAdvertise instance = null;
    private IAdvertise plugin;

    private OnlyAdvertise() {
    }

    public static OnlyAdvertise getInstance() {
        if (instance == null) {
            instance = new OnlyAdvertise();
        }
        return instance;
    }

    public void init() {
        // Null when no plugin is configured or it cannot be built; a class not implementing
        // IAdvertise throws here.
        plugin = (IAdvertise) PluginFactory.getInstance().initPlugin(IAdvertise.PLUGIN_TYPE);
    }

    public void initAd() {
        if (plugin != null) plugin.initAd();
    }

    public void loadVideo(AdvertiseEntity ad) {
        if (plugin != null) plugin.loadVideo(ad);
    }

    /**
     * Results come back through OnlySDK.onAdResult, not from this call.
     */
    public void showVideo(int type, String extra) {
        if (plugin != null) plugin.showVideo(type, extra);
    }
}
