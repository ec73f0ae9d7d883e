/*
 * Requests a cellular network with internet capability and binds the whole process to it once it
 * becomes available. Disabling, or enabling again, first unregisters the previous request and
 * unbinds the process. The single callback field is the shared state, and the synchronized method
 * guards it.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import cn.zenbedex.quicklogin.utils.Logger;

/**
 * Routes the process's traffic over the cellular network (the carrier gateways answer only there)
 * while enabled, and back to the default network when disabled.
 */
public class NetworkSwitchManager {
    private static final NetworkSwitchManager instance = new NetworkSwitchManager();
    private ConnectivityManager.NetworkCallback callback;

    public static NetworkSwitchManager getInstance() {
        return instance;
    }

    public synchronized void setMobileNetworkEnabled(Context context, boolean enabled) {
        // Below API 23 the method returns at once and changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Tearing down first means repeated enabling never leaves two requests registered.
            if (callback != null) {
                cm.unregisterNetworkCallback(callback);
                cm.bindProcessToNetwork(null);
                callback = null;
            }
            if (enabled) {
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Runs on a system thread each time a matching network becomes available.
                        // The binding stays until the next call to this method.
                        cm.bindProcessToNetwork(network);
                    }
                };
                cm.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), callback);
            }
        } catch (Exception e) {
            // Failures, such as a missing network permission, are only logged.
            Logger.error("ExceptionZenbeDexTask", "setMobileNetworkEnabled Exception_e=", e);
        }
    }
}
