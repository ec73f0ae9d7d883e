/*
 * Sends form-encoded POST requests through one shared OkHttp client and routes every outcome
 * through post, which moves it to the main thread. A request that cannot be built, a network
 * failure and an unreadable body go to onError. Any answer that is read, whatever its status, goes
 * to onComplete, so callers must test isSuccessful.
 */
package com.wx.common.tools;

import android.os.Handler;
import android.os.Looper;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Form-encoded POST; the callback gets exactly one onComplete or onError, on the main thread.
 */
public class HttpTools {
    /**
     * Shared by every request, so connections are pooled; the 15 s limits apply to connecting and
     * to each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static void doPostRequest(String url, Map<String, String> params, final HttpCallBack callBack) {
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty field rather than dropped.
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (final Exception e) {
            LogTools.e("HttpTools", "request error " + url + ": " + e.getMessage());
            // An invalid URL makes the builder throw; the error goes to the callback and nothing
            // is sent.
            post(callBack, null, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTools.e("HttpTools", "network error " + call.request().url() + ": " + e.getMessage());
                post(callBack, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // The whole body is read as text on OkHttp's thread; a missing body becomes
                    // "".
                    String body = response.body() != null ? response.body().string() : "";
                    post(callBack, new Response(response.code(), body), null);
                } catch (IOException e) {
                    post(callBack, null, e);
                } finally {
                    // Closing in finally releases the connection on both paths.
                    response.close();
                }
            }
        });
    }

    private static void post(final HttpCallBack callBack, final Response response, final Throwable error) {
        // A new main-looper Handler is made for each call; with a null callback the result is
        // dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (error != null) {
                    callBack.onError(error);
                } else {
                    callBack.onComplete(response);
                }
            }
        });
    }
}
