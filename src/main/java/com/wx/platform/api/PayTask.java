/*
 * Sends a GET through one OkHttp client with 10-second connect and read timeouts, and routes every
 * outcome through deliver. A malformed URL, a network failure, a non-2xx status, or a missing,
 * unreadable or empty body all end in onFailure. Only a non-empty body reaches onSuccess.
 */
package com.wx.platform.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the remote address file (GET) and answers once, on the main thread.
 */
public class PayTask {

    /**
     * Static, so every PayTask shares one client with its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public void start(Activity activity, String url, final ConfigFetchCallback callback) {
        LogTools.e("PayTask", "fetch " + url);
        Request request;
        try {
            // The builder throws for a URL it cannot parse, such as null or one without an http or
            // https scheme; that case becomes a failure and no call is sent.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            LogTools.e("PayTask", "bad url: " + e.getMessage());
            deliver(callback, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                LogTools.e("PayTask", "fetch failure: " + e.getMessage());
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (Exception e) {
                    LogTools.e("PayTask", "read failure: " + e.getMessage());
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
                // body is still null unless the status was 2xx and the body was read without
                // error.
                deliver(callback, body);
            }
        });
    }

    private void deliver(final ConfigFetchCallback callback, final String body) {
        // OkHttp calls back on its own thread, so the result is posted to the main looper before
        // the callback runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // isEmpty treats null and "" alike, so an empty 200 response counts as a failure.
                if (TextUtils.isEmpty(body)) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
