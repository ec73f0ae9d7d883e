// Stand-in for the framework's advertise plugin (a rewarded-video ad service, plugin type 8): no ad
// network here. It answers each call through OnlySDK.onAdResult: init 1, a loaded ad 2, a played
// ad 4 (its reward), and 3 / 5 when nothing can be loaded / played.
package com.zallazo.sdk.ads;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.OnlySDK;

public class StandInAdvertise implements IAdvertise {

    private boolean inited;
    private AdvertiseEntity loaded;

    @Override
    public boolean isSupportMethod(String method) {
        return "initAd".equals(method) || "loadVideo".equals(method) || "showVideo".equals(method);
    }

    @Override
    public void initAd() {
        inited = true;
        OnlySDK.getInstance().onAdResult(1, "ad init success");
    }

    @Override
    public void loadVideo(AdvertiseEntity ad) {
        if (!inited || ad == null) {
            OnlySDK.getInstance().onAdResult(3, inited ? "no ad request" : "ad not inited");
            return;
        }
        loaded = ad;
        OnlySDK.getInstance().onAdResult(2, "ad loaded");
    }

    @Override
    public void showVideo(int type, String extra) {
        if (loaded == null) {
            OnlySDK.getInstance().onAdResult(5, "no ad loaded");
            return;
        }
        loaded = null;
        OnlySDK.getInstance().onAdResult(4, "ad played " + type + " " + extra);
    }
}
