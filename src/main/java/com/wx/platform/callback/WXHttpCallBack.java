/*
 * Adapts the common HTTP callback into a map-or-message result. onComplete checks the status and
 * body, parses the envelope, and ends in onSuccess or onFailure.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the {"result":0|1,"data":{...}} envelope: result 0 gives the data fields as strings (arrays
 * and objects as their JSON text), anything else gives data.msg. Network errors are only logged here.
 */
public abstract class WXHttpCallBack implements HttpCallBack {

    public abstract void onSuccess(Map<String, String> map);

    public abstract void onFailure(String msg);

    @Override
    public void onComplete(Response response) {
        // A non-2xx status or an empty body fails before any parsing, with the network message.
        if (!response.isSuccessful() || TextUtils.isEmpty(response.getBody())) {
            onFailure("网络连接失败");
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject data;
        try {
            JSONObject object = new JSONObject(response.getBody());
            data = object.optJSONObject("data");
            // getInt throws when result is missing or not a number, which the catch turns into a
            // parse failure; any nonzero value fails, so 2 acts like 1.
            if (object.getInt("result") != 0) {
                LogTools.e("WXRequest", "errorcode: " + (data == null ? "" : data.optString("errorcode")));
                // Without a data object, or without data.msg, the fixed fallback text is used.
                onFailure(data == null ? "请求失败" : data.optString("msg", "请求失败"));
                return;
            }
            // A success with no data object still succeeds, with an empty map.
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A JSON null value becomes the text "null", and keys come out in no set
                    // order.
                    map.put(key, data.optString(key));
                }
            }
        } catch (Exception e) {
            LogTools.e("WXRequest", "Request msg : 解析异常," + e.getMessage());
            onFailure("解析异常");
            return;
        }
        // Called outside the try, so an exception from onSuccess is not turned into onFailure.
        onSuccess(map);
    }

    @Override
    public void onError(Throwable e) {
        LogTools.e("WXRequest", "network error: " + (e == null ? "" : e.getMessage()));
    }
}
