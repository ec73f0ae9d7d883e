/*
 * Sends one POST, with either a JSON or a form-encoded body, on a new thread and hands the outcome
 * to a RequestCallback on the main looper. The worker builds and writes the body, reads the
 * response only on HTTP 200, and logs the outcome. Any non-200 status or exception becomes an
 * error string. The callback receives exactly one of onSuccess or onFailure.
 */
package cn.zenbedex.quicklogin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.zenbedex.quicklogin.utils.Logger;
import cn.zenbedex.quicklogin.utils.PrefUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One POST to the library's server on a background thread; the answer comes back on the main
 * thread. The timeout is the stored "initTimeOut" (seconds, 4 by default).
 */
public class HttpRequest {
    private final String url;
    private final Context context;

    public HttpRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * @param jsonBody true sends the params as a JSON object, false as a form
     * @param tag      names the request in the log
     */
    public void request(final Map<String, String> params, final RequestCallback callback, final boolean jsonBody, final String tag) {
        // Created on the calling thread but bound to the main looper, so the callback always runs
        // on the main thread, whichever thread calls request.
        final Handler main = new Handler(Looper.getMainLooper());
        // Read once per request. A stored 4 gives 4000 ms, applied separately to connecting and to
        // reading.
        final int timeout = PrefUtils.getInt(context, "initTimeOut", 4) * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                // Stays -1 when the failure happens before a response code is read, for example on
                // a connect timeout; onFailure then receives -1 as the code.
                String code = "-1";
                try {
                    String data;
                    if (jsonBody) {
                        data = new JSONObject(params).toString();
                    } else {
                        // Joins each entry as key=value with & between them and URL-encodes both
                        // sides. For example, a=1 and b=x y give a=1&b=x+y. A null value is sent
                        // as an empty string.
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                        data = sb.toString();
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", jsonBody ? "application/json;charset=UTF-8" : "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(data.getBytes("UTF-8"));
                    out.close();
                    code = String.valueOf(conn.getResponseCode());
                    // Only 200 counts as success; other 2xx codes such as 201 are reported through
                    // onFailure.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) != -1; ) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                        body = buf.toString("UTF-8");
                    } else {
                        // For example, "http 500 Internal Server Error". The error body is not
                        // read.
                        error = "http " + code + " " + conn.getResponseMessage();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                Logger.debug("NetworkZenbeDexLogger", tag, url, code, body, error);
                // Copied into finals for the Runnable. A null errorMsg selects onSuccess, so a 200
                // with an empty body succeeds with an empty string.
                final String result = body;
                final String errorMsg = error;
                final String errorCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(errorMsg, errorCode);
                        }
                    }
                });
            }
        }).start();
    }
}
