/*
 * Talks to the SDK server: auth and auth2 log a user in with a channel login result, and getOrder
 * creates a payment order. Each builds a TreeMap of request fields from OnlySDK's app, channel and
 * device data, adds a timestamp in seconds, signs the map with EncryptUtils and sends it, then
 * parses the JSON reply. Both logins share parseAuthResult, which may open the login screen or
 * return a token carrying an error message; getOrder needs a token already held by OnlySDK and
 * hands the forbid case to OnlyRealName.
 */
package com.zallazo.sdk.verify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.activitys.XLoginActivity;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.plugin.OnlyRealName;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;
import com.zallazo.sdk.utils.XGUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlyProxy {

    /**
     * Sends the login result as the data field with a GET to the auth URL; any exception while
     * building, signing, sending or parsing yields an empty OToken, so this never returns null.
     */
    @SuppressLint("DefaultLocale")
    public static OToken auth(String result) {

        OToken otoken = null;
        try {
            // TreeMap keeps keys sorted, so the map handed to genSign lists the same fields in the
            // same order whatever the insertion order.
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            // Unix time in seconds, e.g. 1234567890123 ms becomes 1234567890.
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("data", result);
            params.put("deviceId", GUtils.getDeviceID(OnlySDK.getInstance().getContext()));
            params.put("version", GUtils.getPackageInfo(OnlySDK.getInstance().getContext()).versionName);

            String sign = EncryptUtils.genSign(params);
            // The signature is computed before it is added, so sign is not part of its own input.
            params.put("sign", sign);

            String authResult = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getAuthURL(), params);
            Log.d("OnlySDK", "The sign is " + sign + " The auth result is " + authResult);

            otoken = parseAuthResult(authResult);

        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver auth exception.", e);
            e.printStackTrace();
            otoken = new OToken();
        }
        return otoken;
    }


    /**
     * Same request as auth plus loginType "1" and the current token, sent as an empty string when
     * otoken is null; the passed otoken is only read, and the result is a new token from the reply
     * or an empty one on failure.
     */
    @SuppressLint("DefaultLocale")
    public static OToken auth2(String result,OToken otoken) {

        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("data", result);
            params.put("deviceId", GUtils.getDeviceID(OnlySDK.getInstance().getContext()));
            params.put("version", GUtils.getPackageInfo(OnlySDK.getInstance().getContext()).versionName);
            params.put("loginType", "1");
            if (otoken == null){
                params.put("token", "");
            }else{
                params.put("token", otoken.getToken());
            }


            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String authResult = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getAuthURL(), params);
            Log.d("OnlySDK", "The sign is " + sign + " The auth result is " + authResult);

            otoken = parseAuthResult(authResult);

        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver auth exception.", e);
            e.printStackTrace();
            otoken = new OToken();
        }
        return otoken;
    }

    public static OOrder getOrder(PayParams data) {

        OOrder order = null;
        try {
            OToken tokenInfo = OnlySDK.getInstance().getUToken();

            // Without a login token no request is sent and null is returned.
            if (tokenInfo == null) {
                Log.e("OnlySDK", "The user not logined. the token is null");
                return order;
            }

            TreeMap<String, String> orderParams = new TreeMap<String, String>();
            orderParams.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            orderParams.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            orderParams.put("userId", tokenInfo.getUserID() + "");
            orderParams.put("productId", data.getProductId());
            orderParams.put("productName", data.getProductName());
            orderParams.put("productDesc", data.getProductDesc());
            orderParams.put("currency", data.getCurrency());
            orderParams.put("price", data.getPrice() + "");
            orderParams.put("roleId", data.getRoleId() + "");
            orderParams.put("roleName", data.getRoleName());
            orderParams.put("roleLevel", data.getRoleLevel() + "");
            orderParams.put("serverId", data.getServerId());
            orderParams.put("serverName", data.getServerName());
            orderParams.put("extension", data.getExtension());
            orderParams.put("notifyUrl", data.getPayNotifyUrl());
            // The caller's own order id goes out as cpOrderId; the server's order id comes back as
            // orderId in the reply.
            orderParams.put("cpOrderId", data.getOrderID());//orderid
            orderParams.put("ts", System.currentTimeMillis() / 1000 + "");
            orderParams.put("appId", OnlySDK.getInstance().getAppID() + "");
            String sign = EncryptUtils.genSign(orderParams);
            orderParams.put("sign", sign);

            String orderResult = OnlyHttpUtils.httpPost(OnlySDK.getInstance().getOrderURL(), orderParams);
            android.util.Log.e("OnlySDK", "The order result is " + orderResult);
            Log.d("OnlySDK", "The order result is " + orderResult);

            order = parseOrderResult(orderResult);

        } catch (Exception e) {
            // Any exception leaves order null, so callers must treat null as a failed order.
            e.printStackTrace();
        }
        return order;
    }

    private static OToken parseAuthResult(String authResult) {
        if (authResult == null || TextUtils.isEmpty(authResult)) {
            return new OToken();
        }
        try {
            JSONObject jsonObj = new JSONObject(authResult);
            int state = jsonObj.getInt("code");
            // Code 1 means success; any other code returns a token holding only the server's msg,
            // or the empty string if the reply has none.
            if (state != 1) {
                // For code 31 the XBAND flag is cleared and XLoginActivity is started through
                // runOnUiThread, so the error token below is returned without waiting for that
                // screen.
                if (state == 31) {
                    OnlySDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XGUtils.putBoolean(OnlySDK.getInstance().getContext(), "XBAND", false);
                            Intent intent = new Intent(OnlySDK.getInstance().getContext(), XLoginActivity.class);
                            OnlySDK.getInstance().getContext().startActivity(intent);
                        }
                    });
                }

                Log.d("OnlySDK", "auth failed. the state is " + state);
                String msg = jsonObj.optString("msg");
                return new OToken(msg);
            } else {
                JSONObject jsonData = jsonObj.getJSONObject("data");
                // Both ids default to the current channel, and accountChannelId falls back to the
                // channelId just read: a reply with channelId 7 and no accountChannelId gives 7
                // for both.
                int channelId = OnlySDK.getInstance().getCurrChannel();
                int accountChannelId = channelId;
                try {
                    channelId = jsonData.optInt("channelId", channelId);
                    accountChannelId = jsonData.optInt("accountChannelId", channelId);
                } catch (Exception e) {
                    Log.e("OnlySDK", "get channelId/accountChannelId error");
                }
                boolean realOpen = false;
                int age = 0;
                int forbid = 0;
                String forbidMsg = "";
                // Fields are read in order and the first failure skips the rest, so a missing
                // forbidMsg keeps realOpen, age and forbid, while a missing realData object leaves
                // all four at false, 0, 0 and the empty string.
                try {
                    realOpen = jsonData.getJSONObject("realData").optBoolean("realOpen", false);
                    age = jsonData.getJSONObject("realData").optInt("age", age);
                    forbid = jsonData.getJSONObject("realData").optInt("forbid", 0);
                    forbidMsg = jsonData.getJSONObject("realData").getString("forbidMsg");
                } catch (Exception e) {
                    Log.e("OnlySDK", "get channelId/accountChannelId error");
                }

                // userId, channelUserId, channelUserName, token and extension are required; if any
                // is absent the JSONException is caught below and an empty OToken is returned.
                return new OToken(jsonData.getLong("userId"), jsonData.getString("channelUserId"), jsonData.getString("channelUserName"),
                        jsonData.getString("token"), jsonData.getString("extension"), jsonData.optString("lastLoginTime"),
                        jsonData.optBoolean("newUser"), channelId, accountChannelId,realOpen, age, forbid, forbidMsg);
            }
        } catch (JSONException e) {
            Log.e("OnlySDK", "otoken json error");
            e.printStackTrace();
        }
        return new OToken();
    }

    /**
     * Returns null for every non-success code and on any parse error; only code 1 with a data
     * object builds an OOrder.
     */
    private static OOrder parseOrderResult(String orderResult) {
        OOrder order = null;
        try {
            JSONObject jsonObj = new JSONObject(orderResult);
            int state = jsonObj.getInt("code");
            if (state != 1) {
                Log.d("OnlySDK", "get order failed. the state is " + state);
                // Code 42 shows the real-name forbid dialog with the server's message, and the
                // method still returns null.
                if (state == 42) {
                    String msg = jsonObj.optString("msg");
                    Log.d("OnlySDK", "get order failed. the msg is " + msg);
                    OnlyRealName.getInstance().forbidDialog(state, msg);
                }
            } else {
                JSONObject jsonData = jsonObj.getJSONObject("data");
                // Only orderId is required; the others default to the empty string, CNY, a price
                // of 100 and, for callbackUrl, the empty string that optString gives.
                order = new OOrder(jsonData.getString("orderId"),
                        jsonData.optString("extension", ""),
                        jsonData.optString("channelProductId", ""),
                        jsonData.optString("currency", "CNY"),
                        jsonData.optInt("price", 100),
                        jsonData.optString("callbackUrl"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }
}
