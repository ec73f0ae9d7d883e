// Stand-in for China Mobile's one-key login SDK (a carrier sign-in service). It answers from the
// device's SIM: getNetworkType names the SIM's carrier ("1" China Mobile, "2" China Unicom,
// "3" China Telecom, "0" none) and network ("1" mobile data, "2" wifi, "0" none). getPhoneInfo
// (masked number) and loginAuth (token) succeed (resultCode 103000) only for a China Mobile SIM
// with mobile data as the active network and a known line number; the token carries the number
// for the stand-in server ("number:time", URL-safe base64).
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GenAuthnHelper {
    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008", "46013");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009", "46010");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011", "46012");
    private static GenAuthnHelper instance;
    private final Context context;
    private int overTime = 8000;

    private GenAuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    /**
     * The timeout is kept but never used, since answers come at once from the SIM; China Mobile's
     * SDK gives up a request after this many milliseconds.
     */
    public void setOverTime(int ms) {
        this.overTime = ms;
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        try {
            String op = operator(context);
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String net = info == null || !info.isConnected() ? "0" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "1" : "2";
            json.put("operatorType", CMCC.contains(op) ? "1" : CUCC.contains(op) ? "2" : CTCC.contains(op) ? "3" : "0");
            json.put("networkType", net);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** Pre-fetch: the masked number ("securityphone"). */
    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener) {
        answer(appId, false, listener);
    }

    /** Login: a one-time token ("token") for the app's server. */
    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        answer(appId, true, listener);
    }

    /**
     * The token and masked number are built on the device from the SIM's line number, and appKey
     * is ignored; China Mobile's SDK gets them from the carrier over mobile data.
     */
    private void answer(String appId, boolean token, final GenTokenListener listener) {
        final JSONObject json = new JSONObject();
        try {
            String number = lineNumber(context);
            if (appId == null || appId.isEmpty()) {
                json.put("resultCode", 190001).put("desc", "appId为空");
            } else if (!CMCC.contains(operator(context))) {
                json.put("resultCode", 190002).put("desc", "非移动SIM卡");
            } else if (!"1".equals(getNetworkType(context).optString("networkType"))) {
                json.put("resultCode", 190003).put("desc", "未开启移动数据");
            } else if (number == null) {
                json.put("resultCode", 190004).put("desc", "取号失败");
            } else if (token) {
                json.put("resultCode", 103000).put("desc", "成功").put("token", Base64.encodeToString(
                        (number + ":" + System.currentTimeMillis()).getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            } else {
                json.put("resultCode", 103000).put("desc", "成功").put("securityphone", number.substring(0, 3) + "****" + number.substring(7));
            }
        } catch (Exception e) {
            try {
                json.put("resultCode", 190005).put("desc", e.toString());
            } catch (Exception ignored) {
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(json.optInt("resultCode"), json);
            }
        });
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? String.valueOf(tm.getSimOperator()) : "";
    }

    /** The SIM's 11-digit number, or null when the SIM does not tell it. */
    private static String lineNumber(Context context) {
        try {
            String n = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            n = n == null ? "" : n.replaceAll("^\\+?86", "");
            return n.matches("\\d{11}") ? n : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
