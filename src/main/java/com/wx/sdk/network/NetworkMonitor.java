/*
 * Process-wide singleton holding at most one connectivity receiver. register replaces any earlier
 * receiver, takes a snapshot of the current state, and attaches a receiver to the activity that
 * calls the listener only when a broadcast shows the state has flipped. unregister detaches the
 * receiver and drops the reference.
 */
package com.wx.sdk.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.wx.sdk.utils.DeviceUtils;

/**
 * Tells one listener when the device's network connection goes down or comes back.
 */
public class NetworkMonitor {

    private static NetworkMonitor instance;
    private BroadcastReceiver receiver;

    public interface NetworkListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void register(Activity activity, final NetworkListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        unregister(activity);
        // A one-element array lets the receiver update this captured state. Example: the snapshot
        // is true, a broadcast reading false calls onNetworkDisconnected once, and a second false
        // calls nothing.
        final boolean[] connected = {DeviceUtils.isNetworkConnected(activity)};
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean now = DeviceUtils.isNetworkConnected(context);
                if (now != connected[0]) {
                    connected[0] = now;
                    if (now) {
                        listener.onNetworkConnected();
                    } else {
                        listener.onNetworkDisconnected();
                    }
                }
            }
        };
        // No Handler is given, so onReceive and the listener calls run on the main thread.
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Activity activity) {
        if (activity != null && receiver != null) {
            try {
                // This throws IllegalArgumentException when the receiver is not registered with
                // this activity; ignoring it still lets the field be cleared below.
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        receiver = null;
    }
}
