/*
 * Decides at initialization whether cellular data should be on, and hands that choice to
 * NetworkSwitchManager. The choice comes from the stored "ns" preference: "1" enables data, and
 * any other non-empty value disables it. An empty value falls back to a default that enables data
 * only for one manufacturer string on Android major versions 6 to 9. Any exception, such as a
 * release string that does not start with a digit, results in disabling.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;
import android.os.Build;

import cn.zenbedex.quicklogin.tool.BaseLoginInitializer;
import cn.zenbedex.quicklogin.tool.NetworkSwitchManager;

/**
 * 开启或者关闭手机蜂窝数据
 */
public class MobileNetworkCheck extends BaseLoginInitializer {
    /**
     * Lazily created singleton; volatile together with the double check in getInstance keeps a
     * single instance across threads.
     */
    private static volatile MobileNetworkCheck instance = null;

    public static BaseLoginInitializer getInstance() {
        if (instance == null) {
            synchronized (MobileNetworkCheck.class) {
                if (instance == null) {

                    instance = new MobileNetworkCheck();

                }
            }
        }
        return instance;
    }



    @Override
    public void initialize(Context context) {
        boolean isMobile =  false;
        try {
            String network_switch = PrefUtils.getString(context, "ns", "");
            String version_release = Build.VERSION.RELEASE;
            // Only the first character is parsed, e.g. "8.1.0" gives 8.
            int major_version = Integer.parseInt(version_release.substring(0, 1));

            if (network_switch != null) {
                LogUtils.debug("CheckAuthEnableAcmeTask", "checkMobileNetwork network_switch", network_switch);
                if ("".equals(network_switch)) {
                    if (!"OPPO".equals(DeviceInfo.getManufacturer()) || major_version > 9 || major_version < 6) {
                        //默认流量关闭
                        isMobile = false;
                    }else{
                        isMobile = true;
                    }
                }else if ("1".equals(network_switch)){
                    isMobile = true;
                }else {
                    isMobile = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isMobile = false;
        }

        NetworkSwitchManager.getInstance().setMobileNetworkEnabled(context, isMobile);
    }
}
