/*
 * Sends HTTP requests through one shared OkHttp client and delivers the parsed results to
 * PCallBack objects on the main thread. get, post and getSimple each build a Request with
 * buildRequest and pass it to enqueueRequest. enqueueRequest reads the response as a JSON envelope
 * with "result" and "data" fields. A result of 1 goes to onFailure as an HttpStatus. Otherwise
 * "data" is converted to callback.mType and passed to onSuccess, while transport and parse errors
 * go to onError. Each enqueued request ends with onComplete, posted after its other callback.
 */
package com.wx.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.AESUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.WXMD5Utils;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile HttpClient instance;

    /**
     * Created once in the constructor and shared by every request, with 30 s connect and 20 s
     * write and read timeouts.
     */
    private static OkHttpClient client;

    private Gson gson;

    /**
     * Bound to the main looper, so callbacks run on the UI thread even though OkHttp delivers
     * responses on its own threads.
     */
    private Handler mainHandler;

    /**
     * Content type for the encrypted body that buildJsonBody creates.
     */
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        gson = new Gson();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public <T> void get(final String host, final String api, final Map<String, String>
            params, final PCallBack<T> callback) {

        // Params go into the URL through PTools.getLink, so api is passed as "" because
        // buildRequest appends api to host.
        Request request = buildRequest(PTools.getLink(host + api, params), "", null, HttpMethod.GET);
        enqueueRequest(request, callback, false,null);
    }

    public <T> void post(final String host, final String api,
                         final Map<String, String> params, final PCallBack<T> callback) {

        try {
            // If building or enqueuing throws, only onComplete is posted, with no onError.
            Request request = buildRequest(host, api, params, HttpMethod.POST);
            enqueueRequest(request, callback, false,api);
        } catch (Exception e) {
            e.printStackTrace();
            postComplete(callback);
        }
        PTools.getLink(host + api, params);
    }

    /**
     * host is used as the full URL, with no params.
     */
    public <T> void getSimple(String host, final PCallBack<T> callback) {// 没有经过加密
        Request request = buildRequest(host, "", null, HttpMethod.GET);
        enqueueRequest(request, callback, false,null);
    }

    /**
     * 异步请求
     *
     * @param request
     * @param callback
     * @param isJson   返回值是否经过加密
     * @param <T>
     */
    private <T> void enqueueRequest(final Request request, final PCallBack<T> callback,
                                    final boolean isJson,final String key) {

        // Runs synchronously on the caller's thread before the request is queued, unlike the other
        // callbacks, which are posted to the main thread.
        callback.onRequestBefore();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, final Response response) {

                // A non-2xx status closes the body and reports an IOException such as "HTTP 404",
                // followed by onComplete.
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();

                        if (isJson){
                            // When isJson is set, the body is decrypted with key, which post
                            // passes as the api path.
                            data = AESUtils.decryptData(data, key);
                        }

                        JSONObject json = new JSONObject(data);

                        // For example, {"result":1,...} goes to onFailure, while
                        // {"result":0,"data":{...}} goes to onSuccess. A missing "result" throws
                        // and ends in onError.
                        if (1 == json.getInt("result")) {
                            HttpStatus result = gson.fromJson(data,HttpStatus.class);
                            postFailure(result, callback);
                        } else {
                            // The JSON type of "data" decides how it is parsed. A string or number
                            // value leaves result null, and null is still passed to onSuccess.
                            Object value = new JSONTokener(json.getString("data")).nextValue();
                            T result  = null;
                            if (value instanceof JSONArray) {
                                result = gson.fromJson(json.getJSONArray("data").toString(),callback.mType);
                            }else if (value instanceof JSONObject){
                                result = gson.fromJson(json.getJSONObject("data").toString(),callback.mType);
                            }

                            postSuccess(result, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        postError(call.request(), callback, e);
                    } finally {
                        // The finally block makes sure onComplete follows even when parsing
                        // throws.
                        postComplete(callback);
                    }
                } else {
                    response.close();
                    postError(call.request(), callback, new IOException("HTTP " + response.code()));
                    postComplete(callback);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                postError(call.request(), callback, e);
                postComplete(callback);
            }
        });
    }

    /**
     * Each helper posts a Runnable to the same main-thread handler, so onComplete runs after the
     * callback posted before it.
     */
    private <T> void postComplete(final PCallBack<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    private <T> void postSuccess(final T t, final PCallBack<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }

    private <T> void postError(final Request request, final PCallBack<T> callback,
                               final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private <T> void postFailure(final HttpStatus status, final PCallBack<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(status);
            }
        });
    }

    /**
     * JSON means a POST whose parameters are sent as an AES-encrypted JSON body.
     */
    enum HttpMethod {
        GET, POST, JSON
    }



    private Request buildRequest(String host, String api,
                                 Map<String, String> params, HttpMethod method) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            builder.get();
        } else if (method == HttpMethod.POST) {
            builder.post(buildFormBody(params));
        }else if (method == HttpMethod.JSON) {
            builder.post(buildJsonBody(api,params));
        }
        // The URL is always host plus api, so GET params must already be part of host.
        builder.url(host + api);
        return builder.build();
    }

    private RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();

        // Null or empty params produce an empty form body.
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    private RequestBody buildJsonBody(String api, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != params && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
            }
        } catch (Exception e) {
        }
        // The AES key is the MD5 of the api path, and the encrypted text is sent as text/plain.
        String secretKey = WXMD5Utils.MD5(api);
        String encodeData = AESUtils.encryptData(jsonObject.toString(), secretKey);
        return RequestBody.create(TEXT_MEDIA_TYPE, encodeData);
    }
}
