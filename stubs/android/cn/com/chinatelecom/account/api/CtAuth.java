// Stand-in for China Telecom's one-key login SDK (a carrier sign-in service). It answers from the
// device's SIM: only a China Telecom SIM (MCC/MNC 46003/46005/46011/46012) with mobile data as the
// active network and a known line number gets a masked number and an access code; the access code
// carries the number for the stand-in server ("number:time", URL-safe base64).
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String appId;

    public static CtAuth getInstance() {
        return instance;
    }

    /**
     * appSecret is ignored here, while the carrier SDK uses it to sign its requests.
     */
    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * The setting's timeouts are ignored and nothing leaves the device; the answer comes only from
     * the SIM and network state, unlike the carrier SDK, which sends the pre-login to its server
     * within those timeouts.
     */
    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        final JSONObject json = new JSONObject();
        try {
            String number = context == null ? null : lineNumber(context);
            if (context == null || appId == null || appId.isEmpty()) {
                json.put("result", -8001).put("msg", "SDK未初始化");
            } else if (!isTelecomSim(context)) {
                json.put("result", -8002).put("msg", "非电信SIM卡");
            } else if (!isMobileData(context)) {
                json.put("result", -8003).put("msg", "未开启移动数据");
            } else if (number == null) {
                json.put("result", -8004).put("msg", "取号失败");
            } else {
                String accessCode = Base64.encodeToString((number + ":" + System.currentTimeMillis()).getBytes("UTF-8"),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                json.put("result", 0).put("msg", "成功").put("data", new JSONObject()
                        .put("number", number.substring(0, 3) + "****" + number.substring(7))
                        .put("accessCode", accessCode)
                        .put("gwAuth", UUID.randomUUID().toString().replace("-", "")));
            }
        } catch (Exception e) {
            try {
                json.put("result", -8005).put("msg", e.toString());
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

    private static boolean isTelecomSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                && Arrays.asList("46003", "46005", "46011", "46012").contains(tm.getSimOperator());
    }

    private static boolean isMobileData(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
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
