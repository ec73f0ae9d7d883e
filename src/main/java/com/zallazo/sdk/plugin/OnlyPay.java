/*
 * Routes pay requests to the pay plugin; OnlySDK.isGetOrder decides whether to call it directly or
 * to fetch a server order first. The fetch runs off the main thread in an AsyncTask. Its result
 * callback runs on the main thread and writes the order's id and extension into the same PayParams
 * before the plugin sees them.
 */
package com.zallazo.sdk.plugin;

import android.os.AsyncTask;

import com.zallazo.sdk.IPay;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OOrder;
import com.zallazo.sdk.verify.OnlyProxy;

import java.util.concurrent.Executors;

/**
 * Lazily created singleton wrapping the pay plugin. With an order URL the server order is fetched
 * first and its orderId/extension are handed to the plugin; no order ends as pay failure (11).
 */
public class OnlyPay {

    private static OnlyPay instance = null;
    private IPay payPlugin;

    private OnlyPay() {
    }

    public static OnlyPay getInstance() {
        if (instance == null) {
            instance = new OnlyPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
    }

    public void pay(PayParams data) {
        if (payPlugin == null) {
            // Without a plugin the request is dropped and no result is reported to the game.
            return;
        }
        if (OnlySDK.getInstance().isGetOrder()) {
            // Each pay call creates a new cached thread pool for its task.
            new OrderTask(data).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            payPlugin.pay(data);
        }
    }

    class OrderTask extends AsyncTask<Void, Void, OOrder> {
        private final PayParams data;

        OrderTask(PayParams data) {
            this.data = data;
        }

        @Override
        protected OOrder doInBackground(Void... v) {
            return OnlyProxy.getOrder(data);
        }

        @Override
        protected void onPostExecute(OOrder order) {
            if (order == null) {
                Log.e("OnlySDK", "get order failed");
                OnlySDK.getInstance().onResult(11, "get order failed");
                return;
            }
            // PayParams is changed in place, so the caller's object carries the server order id
            // afterwards.
            data.setOrderID(order.getOrderId());
            data.setExtension(order.getExtension());
            payPlugin.pay(data);
        }
    }
}
