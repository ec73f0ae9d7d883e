// Stand-in for a China Unicom one-key login SDK ("wo" channel, a carrier sign-in service). It
// answers from the device's SIM: only a China Unicom SIM (MCC/MNC 46001/46006/46009/46010) with
// mobile data as the active network and a known line number gets resultCode 0 and resultData
// {"mobile":masked,"accessCode":...}; the access code carries the number for the stand-in server
// ("number:time", URL-safe base64).
package com.prideno.mianmi.account.shield;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

import java.util.Arrays;

public class UniAccountHelper {
    private static final UniAccountHelper instance = new UniAccountHelper();
    private Context context;
    private String clientId;

    public static UniAccountHelper getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
    }

    public void login(int timeoutMs, final ResultListener listener) {
        final JSONObject json = new JSONObject();
        try {
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            NetworkInfo info = context == null ? null : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String number = lineNumber(tm);
            if (context == null || clientId == null || clientId.isEmpty()) {
                json.put("resultCode", 190001).put("resultMsg", "SDK未初始化");
            } else if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
                    || !Arrays.asList("46001", "46006", "46009", "46010").contains(tm.getSimOperator())) {
                json.put("resultCode", 190002).put("resultMsg", "非联通SIM卡");
            } else if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
                json.put("resultCode", 190003).put("resultMsg", "未开启移动数据");
            } else if (number == null) {
                json.put("resultCode", 190004).put("resultMsg", "取号失败");
            } else {
                json.put("resultCode", 0).put("resultMsg", "成功").put("resultData", new JSONObject()
                        .put("mobile", number.substring(0, 3) + "****" + number.substring(7))
                        .put("accessCode", Base64.encodeToString((number + ":" + System.currentTimeMillis()).getBytes("UTF-8"),
                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)).toString());
            }
        } catch (Exception e) {
            try {
                json.put("resultCode", 190005).put("resultMsg", e.toString());
            } catch (Exception ignored) {
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(json.toString());
            }
        });
    }

    /** The SIM's 11-digit number, or null when the SIM does not tell it. */
    private static String lineNumber(TelephonyManager tm) {
        try {
            String n = tm == null ? null : tm.getLine1Number();
            n = n == null ? "" : n.replaceAll("^\\+?86", "");
            return n.matches("\\d{11}") ? n : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
