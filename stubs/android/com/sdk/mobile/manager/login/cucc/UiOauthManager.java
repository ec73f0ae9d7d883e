// Stand-in for China Unicom's one-key login SDK (a carrier sign-in service). It answers from the
// device's SIM: only a China Unicom SIM (MCC/MNC 46001/46006/46009/46010) with mobile data as the
// active network and a known line number gets {"fakeMobile":masked,"accessCode":...}; the access
// code carries the number for the stand-in server ("number:time", URL-safe base64).
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class UiOauthManager {
    private static UiOauthManager instance;
    private final Context context;

    private UiOauthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UiOauthManager getInstance(Context context) {
        if (instance == null) {
            instance = new UiOauthManager(context);
        }
        return instance;
    }

    public void login(int timeoutSeconds, final CallBack<Object> callBack) {
        int status;
        String msg;
        String response = null;
        final String seq = UUID.randomUUID().toString();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String number = lineNumber(tm);
        if (!SDKManager.isInitialized()) {
            status = 190001;
            msg = "SDK未初始化";
        } else if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
                || !Arrays.asList("46001", "46006", "46009", "46010").contains(tm.getSimOperator())) {
            status = 190002;
            msg = "非联通SIM卡";
        } else if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            status = 190003;
            msg = "未开启移动数据";
        } else if (number == null) {
            status = 190004;
            msg = "取号失败";
        } else {
            status = 0;
            msg = "成功";
            try {
                response = new JSONObject().put("fakeMobile", number.substring(0, 3) + "****" + number.substring(7))
                        .put("accessCode", Base64.encodeToString((number + ":" + System.currentTimeMillis()).getBytes("UTF-8"),
                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)).toString();
            } catch (Exception e) {
                status = 190005;
                msg = e.toString();
            }
        }
        final int fStatus = status;
        final String fMsg = msg;
        final String fResponse = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fStatus == 0) {
                    callBack.onSuccess(0, fMsg, 0, fResponse, seq);
                } else {
                    callBack.onFailed(1, fStatus, fMsg, seq);
                }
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
