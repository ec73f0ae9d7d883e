/*
 * Pre-fetches a masked phone number for the device's SIM through one of several carrier SDKs, or
 * answers from an earlier result cached in preferences. startGetPhoneInfo picks an operator branch
 * and a route code from integer switches in preferences. checkPreTime then decides between the
 * cache and a fresh request, and dispatchPreLogin calls the matching SDK method, whose listener
 * writes the number, access code and a "timeend" expiry back to preferences. Outcomes reach the
 * registered PreLoginCallback through reportResult or notifyResult. The singleton holds context,
 * helper, mode and callback for every call, so init must run before startGetPhoneInfo, and without
 * setCallback results are dropped.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;
import android.os.SystemClock;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.zenbedex.quicklogin.utils.DeviceInfo;
import cn.zenbedex.quicklogin.utils.JsonUtils;
import cn.zenbedex.quicklogin.utils.Logger;
import cn.zenbedex.quicklogin.utils.PrefUtils;
import cn.zenbedex.quicklogin.utils.SimNetworkUtils;
import cn.zenbedex.quicklogin.utils.StringUtils;
import cn.zenbedex.quicklogin.utils.UuidUtils;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.prideno.mianmi.account.shield.UniAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预取号功能管理类
 */
public class PreLoginManager {

    /**
     * Single shared instance; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile PreLoginManager instance = null;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static PreLoginManager getInstance() {
        if (instance == null) {
            synchronized (PreLoginManager.class) {
                if (instance == null) {
                    instance = new PreLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private PreLoginManager() {
    }

    /**
     * Set by init and passed to every preference read and write and to the SDK initialisers; null
     * until init runs.
     */
    private Context context;

    /**
     * Set by init; dispatchPreLogin compares it with 1 and, together with a subscriber network
     * type of 2, skips the SDK request entirely.
     */
    private int mode;

    /**
     * Supplied through init and used only by preLoginCmcc, which calls it without a null check, so
     * init must precede any request that reaches the default operator branch.
     */
    private GenAuthnHelper cmccHelper;

    /**
     * Receives every start and result event; when null, notifyStart, reportResult and notifyResult
     * do nothing.
     */
    private PreLoginCallback callback;

    /**
     * With a null operator it defers to simOptRouter using the detected operator; otherwise it
     * routes the given string the same way. Any string other than "CUCC" or "CTCC" falls to the
     * default branch. Each branch reads channel switches from preferences (default 1 when absent),
     * maps the value to a route code and hands over to checkPreTime, or reports 1001 when the
     * switch is neither 1 nor 2.
     */
    public void startGetPhoneInfo(final int simNum, final String simOperator, final long clickGetPhoneTime, final long getPhoneMethodTime) {
        Logger.debug("ProcessZenbeDexLogger", "startGetPhoneInfo processName", simNum, "operator", simOperator);
        if (simOperator == null) {
            simOptRouter(DeviceInfo.getOperatorType(context), simNum, clickGetPhoneTime, getPhoneMethodTime);
        } else {
            switch (simOperator) {
                case "CUCC":
                    // For "CUCC", woSwitch is consulted first; cuccSwitch only matters when
                    // woSwitch is neither 1 nor 2. With neither stored, woSwitch defaults to 1 and
                    // the route is "4".
                    int cuccSwitch = PrefUtils.getInt(context, "cuccSwitch", 1);
                    int woSwitch = PrefUtils.getInt(context, "woSwitch", 1);
                    switch (woSwitch) {
                        case 1:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "4");
                            break;
                        case 2:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "8");
                            break;
                        default:
                            // Example: woSwitch 0 and cuccSwitch 2 give route "6", which
                            // dispatchPreLogin sends to preLoginCucc rather than preLoginWo.
                            switch (cuccSwitch) {
                                case 1:
                                    checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "2");
                                    break;
                                case 2:
                                    checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "6");
                                    break;
                                default://关闭通道
                                    // loginTime 0 and isSimOpt true because no SDK was contacted.
                                    reportResult(1001, simOperator, StringUtils.buildMessage(1001, "联通运营商通道未开启", "联通运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                                    break;
                            }
                            break;
                    }
                    break;
                case "CTCC":
                    // Same pattern with a single switch: 1 gives "3", 2 gives "7", anything else
                    // closes the channel.
                    int ctccSwitch = PrefUtils.getInt(context, "ctccSwitch", 1);
                    switch (ctccSwitch) {
                        case 1:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "3");
                            break;
                        case 2:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "7");
                            break;
                        default://通道关闭
                            reportResult(1001, simOperator, StringUtils.buildMessage(1001, "电信运营商通道未开启", "电信运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                            break;
                    }
                    break;
                default:
                    // Covers every operator string other than the two above.
                    int cmccSwitch = PrefUtils.getInt(context, "cmccSwitch", 1);
                    switch (cmccSwitch) {
                        case 1:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "1");
                            break;
                        case 2:
                            checkPreTime(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, "5");
                            break;
                        default://关闭通道
                            reportResult(1001, simOperator, StringUtils.buildMessage(1001, "移动运营商通道未开启", "移动运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Starts a pre-fetch through the helper given to init. The timeout, stored in seconds, is
     * converted to milliseconds, e.g. 4 becomes 4000. routeCode is accepted but not used in this
     * method.
     */
    private void preLoginCmcc(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final long loginStartTime, final int startTimeOut, final String routeCode) {
        cmccHelper.setOverTime(startTimeOut * 1000);
        // Empty defaults mean missing credentials are passed to the SDK as empty strings rather
        // than rejected here.
        String appid = PrefUtils.getString(context, "cmccAppid", "");
        String appkey = PrefUtils.getString(context, "cmccAppkey", "");
        cmccHelper.getPhoneInfo(appid, appkey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject jsonObject) {
                try {
                    // A null object or one without "resultCode" goes to the generic 1023 failure
                    // in the else branch.
                    if (jsonObject != null && jsonObject.has("resultCode")) {
                        int resultCode = jsonObject.optInt("resultCode");
                        // 103000 is the only resultCode treated as success; any other value is
                        // forwarded as the callback code string, e.g. "" + 200020 gives "200020".
                        if (resultCode == 103000) {
                            PrefUtils.putString(context, "cmcc_number", jsonObject.optString("securityphone"));
                            // The callback fires before the expiry is written below, so code
                            // running inside it still sees the previous "timeend".
                            notifyResult(1022, simOperator, StringUtils.buildMessage(1022, "预取号成功", "预取号成功"), "", simOperator, simNum, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false, "预取号成功");
                            //记录预取号过期时间
                            long validSeconds = PrefUtils.getLong(context, "cmccPreFlag", 3600L);
                            // Expiry is wall-clock time plus "cmccPreFlag" seconds (default 3600),
                            // e.g. now + 3,600,000 ms; checkPreTime reads it to decide whether to
                            // reuse the cache.
                            PrefUtils.putLong(context, "timeend", System.currentTimeMillis() + validSeconds * 1000);
                        } else {
                            // The outer code stays 1023 while the SDK's resultCode goes into both
                            // the built message and the callback code.
                            reportResult(1023, simOperator, StringUtils.buildMessage(resultCode, JsonUtils.extractMessage(jsonObject), "getPhoneInfo()" + jsonObject.toString()), simNum, "" + resultCode, JsonUtils.extractMessage(jsonObject), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                        }
                    } else {
                        // The null check inside the string keeps toString from being called on a
                        // null object in this branch.
                        reportResult(1023, simOperator, StringUtils.buildMessage(1023, "预取号失败", "getPhoneInfo()" + (jsonObject != null ? jsonObject.toString() : null)), simNum, "1023", "预取号失败", SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("ExceptionZenbeDexTask", "mOperatePreCMCC--Exception_e=" + e.toString());
                    // Any exception in parsing or in the callbacks is reported as 1014 with the
                    // exception's simple class name as detail.
                    reportResult(1014, simOperator, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "mOperatePreCMCC--Exception_e=" + e.toString()), simNum, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                }
            }
        });
    }

    /**
     * The cache is considered only when the default data subscription id and the current operator
     * both match values stored in preferences; otherwise a fresh request is made. On a match, an
     * expired "timeend" triggers a fresh request, a valid one with "preInitStatus" true reports
     * cached success, and a valid one without it reports a throttle failure after possibly
     * shortening the expiry.
     */
    private void checkPreTime(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final String routeCode) {
        try {
            String storedOperator = PrefUtils.getString(context, "SIMOperator", "");
            boolean preInitStatus = PrefUtils.getBoolean(context, "preInitStatus", false);
            // With nothing stored, the default 0 matches only when the current default data
            // subscription id is also 0.
            int storedDataSubId = PrefUtils.getInt(context, "SIMDATAID", 0);
            //通过sim卡卡槽状态和运营商双验证
            if (SimNetworkUtils.getDefaultDataSubId(context) == storedDataSubId && StringUtils.isNotEmpty(DeviceInfo.getOperatorType(context)) && DeviceInfo.getOperatorType(context).equals(storedOperator)) {
                //当前时间已经大于预取号的过期时间则预取号
                if (System.currentTimeMillis() > PrefUtils.getLong(context, "timeend", 1L)) {
                    dispatchPreLogin(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, routeCode);
                } else if (preInitStatus) {
                    // Creates a uuid only if none exists, so a cached answer keeps the one written
                    // by the last fresh request; dispatchPreLogin, by contrast, always replaces
                    // it.
                    if (StringUtils.isEmpty(PrefUtils.getString(context, "uuid", ""))) {
                        // Concatenates the millisecond time and a new uuid string, the number's
                        // digits coming first.
                        String uuid = System.currentTimeMillis() + UuidUtils.newUuid();
                        PrefUtils.putString(context, "uuid", uuid);
                    }
                    // Cached success: loginTime 0, isCache true and resultInfo "cache" distinguish
                    // it from an SDK success.
                    notifyResult(1022, simOperator, StringUtils.buildMessage(1022, "预取号成功", "SDK预取号成功"), "", simOperator, simNum, 0, clickGetPhoneTime, getPhoneMethodTime, true, "cache");
                } else {
                    // May reset "timeend" to 0 so the next call goes to the SDK instead of
                    // repeating this failure.
                    checkFailFlag();

                    if (StringUtils.isEmpty(PrefUtils.getString(context, "uuid", ""))) {
                        String uuid = System.currentTimeMillis() + UuidUtils.newUuid();
                        PrefUtils.putString(context, "uuid", uuid);
                    }

                    // Reports failure without contacting any SDK; the "cache" detail and isSimOpt
                    // true mark it as a local decision.
                    reportResult(1023, simOperator, StringUtils.buildMessage(1023, "预取号失败", "操作频繁"), simNum, "1023", "cache", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                }
            } else {
                dispatchPreLogin(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, routeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "mOperatePreCMCC Exception_e=", e);
            // Unlike the other local outcomes, this exception path passes isSimOpt false.
            reportResult(1014, simOperator, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "preTimeCheck--Exception_e=" + e.toString()), simNum, "1014", e.getClass().getSimpleName(), 0, clickGetPhoneTime, getPhoneMethodTime, false);
        }
    }

    /**
     * Reads "preFailFlag" seconds (default 3) and, if more than that remains before "timeend",
     * sets "timeend" to 0. Example: with the expiry 600,000 ms away and flag 3, 600,000 > 3,000,
     * so it is cleared; with 2,000 ms left it is kept. Any exception also clears it, so a failure
     * here never leaves the cache blocking requests.
     */
    private void checkFailFlag() {
        try {
            long preFail = PrefUtils.getLong(context, "preFailFlag", 3L);
            long preTime = PrefUtils.getLong(context, "timeend", 1L);
            //剩余过期时间超过失败间隔时清除过期时间
            if (preTime - System.currentTimeMillis() > preFail * 1000) {
                PrefUtils.putLong(context, "timeend", 0L);
            }
        } catch (Exception e) {
            Logger.error("ExceptionZenbeDexTask", "checkFailFlag Exception_e=", e);
            PrefUtils.putLong(context, "timeend", 0L);
        }
    }

    /**
     * Requests a pre-fetch from the CtAuth singleton. Timeout seconds become milliseconds, and the
     * first two settings get half with integer division: 4 gives 2000, 2000, 4000; 5 gives 2500,
     * 2500, 5000.
     */
    private void preLoginCtcc(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final long loginStartTime, final int startTimeOut, final String routeCode) {
        CtSetting ctSetting = new CtSetting(startTimeOut * 1000 / 2, startTimeOut * 1000 / 2, startTimeOut * 1000);
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(final String json) {
                try {
                    // An empty or null string skips parsing and is reported with callback code
                    // "1003".
                    if (StringUtils.isNotEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        int result = jsonObject.optInt("result");
                        String errorCode = String.valueOf(result);
                        // Success needs result 0, a "data" object and non-empty number, accessCode
                        // and gwAuth; every other combination becomes 1023 with the SDK result as
                        // the callback code.
                        if (result == 0) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (dataJson != null) {
                                String number = dataJson.optString("number");
                                String accessCode = dataJson.optString("accessCode");
                                String gwAuth = dataJson.optString("gwAuth");

                                if (StringUtils.isNotEmpty(number) && StringUtils.isNotEmpty(accessCode) && StringUtils.isNotEmpty(gwAuth)) {
                                    // Expiry from "ctccPreFlag" seconds, default 600, e.g. now +
                                    // 600,000 ms.
                                    long validSeconds = PrefUtils.getLong(context, "ctccPreFlag", 600L);
                                    PrefUtils.putLong(context, "timeend", System.currentTimeMillis() + validSeconds * 1000);
                                    PrefUtils.putString(context, "ctcc_number", number);
                                    // The stored access code is prefixed with the route code, e.g.
                                    // "3" + accessCode or "7" + accessCode, so the saved value
                                    // carries the route.
                                    PrefUtils.putString(context, "ctcc_accessCode", routeCode + accessCode);
                                    PrefUtils.putString(context, "ctcc_gwAuth", gwAuth);

                                    notifyResult(1022, simOperator, StringUtils.buildMessage(1022, "预取号成功", "预取号成功"), "", simOperator, simNum, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false, "预取号成功");
                                } else {
                                    reportResult(1023, simOperator, StringUtils.buildMessage(result, JsonUtils.extractMessageFromText(json), json), simNum, errorCode, JsonUtils.extractMessageFromText(json), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);

                                }
                            } else {
                                reportResult(1023, simOperator, StringUtils.buildMessage(result, JsonUtils.extractMessageFromText(json), json), simNum, errorCode, JsonUtils.extractMessageFromText(json), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);

                            }
                        } else {
                            reportResult(1023, simOperator, StringUtils.buildMessage(result, JsonUtils.extractMessageFromText(json), json), simNum, errorCode, JsonUtils.extractMessageFromText(json), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);

                        }
                    } else {
                        // The outer and inner codes differ here: 1023 in the message, "1003" as
                        // the callback code.
                        reportResult(1023, simOperator, StringUtils.buildMessage(1023, JsonUtils.extractMessageFromText(json), json), simNum, "1003", "电信SDK未知异常", SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; the other SDK listeners catch every
                    // Exception.
                    e.printStackTrace();
                    Logger.error("ExceptionZenbeDexTask", "mOperatePreCTCC--Exception_e=" + e.toString());
                    reportResult(1014, simOperator, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "mOperatePreCTCC--Exception_e=" + e.toString()), simNum, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                }
            }
        });
    }

    /**
     * Same routing table as startGetPhoneInfo, applied to the operator detected from the device;
     * switch values map to identical route codes, e.g. "CTCC" with ctccSwitch 2 gives "7".
     */
    private void simOptRouter(String operator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime) {

        switch (operator) {
            case "CUCC":
                int cuccSwitch = PrefUtils.getInt(context, "cuccSwitch", 1);
                int woSwitch = PrefUtils.getInt(context, "woSwitch", 1);
                switch (woSwitch) {
                    case 1:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "4");
                        break;
                    case 2:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "8");
                        break;
                    default:
                        switch (cuccSwitch) {
                            case 1:
                                checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "2");
                                break;
                            case 2:
                                checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "6");
                                break;
                            default://关闭通道
                                reportResult(1001, operator, StringUtils.buildMessage(1001, "联通运营商通道未开启", "联通运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                                break;
                        }
                        break;
                }
                break;
            case "CTCC":
                int ctccSwitch = PrefUtils.getInt(context, "ctccSwitch", 1);
                switch (ctccSwitch) {
                    case 1:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "3");
                        break;
                    case 2:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "7");
                        break;
                    default://通道关闭
                        reportResult(1001, operator, StringUtils.buildMessage(1001, "电信运营商通道未开启", "电信运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                        break;
                }
                break;
            default:
                int cmccSwitch = PrefUtils.getInt(context, "cmccSwitch", 1);
                switch (cmccSwitch) {
                    case 1:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "1");
                        break;
                    case 2:
                        checkPreTime(operator, simNum, clickGetPhoneTime, getPhoneMethodTime, "5");
                        break;
                    default://关闭通道
                        reportResult(1001, operator, StringUtils.buildMessage(1001, "移动运营商通道未开启", "移动运营商通道未开启"), simNum, "1001", "check_error", 0, clickGetPhoneTime, getPhoneMethodTime, true);
                        break;
                }
                break;
        }
    }

    /**
     * Starts a fresh SDK request after the cache check. Mode 1 with network type 2 short-circuits
     * to a local 1023 failure and no onStart. Otherwise it fires onStart, records uptime as the
     * start of elapsed-time measurement, writes a new uuid and picks the SDK method from the
     * operator and route code.
     */
    private void dispatchPreLogin(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final String routeCode) {
        int netWorkType = SimNetworkUtils.getSubscriberNetwork(context);
        if (mode == 1 && netWorkType == 2) {
            reportResult(1023, simOperator, StringUtils.buildMessage(1023, "预取号失败", "操作频繁"), simNum, "1023", "cache", 0, clickGetPhoneTime, getPhoneMethodTime, true);
        } else {
            notifyStart();
            // uptimeMillis is monotonic, so elapsed times reported by listeners are unaffected by
            // wall-clock changes, unlike "timeend", which uses currentTimeMillis.
            long loginStartTime = SystemClock.uptimeMillis();
            String uuid = System.currentTimeMillis() + UuidUtils.newUuid();
            PrefUtils.putString(context, "uuid", uuid);
            // "getPhoneInfoTimeOut" is in seconds, default 4; each SDK method scales it itself.
            final int startTimeOut = PrefUtils.getInt(context, "getPhoneInfoTimeOut", 4);
            switch (simOperator) {
                case "CUCC":
                    // Route codes "4" and "8" come only from woSwitch and select preLoginWo; "2"
                    // and "6" from cuccSwitch go to preLoginCucc.
                    if ("4".equals(routeCode) || "8".equals(routeCode)) {
                        preLoginWo(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, loginStartTime, startTimeOut, routeCode);
                    } else {
                        preLoginCucc(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, loginStartTime, startTimeOut, routeCode);
                    }
                    break;
                case "CTCC":
                    preLoginCtcc(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, loginStartTime, startTimeOut, routeCode);
                    break;
                default:
                    preLoginCmcc(simOperator, simNum, clickGetPhoneTime, getPhoneMethodTime, loginStartTime, startTimeOut, routeCode);
                    break;
            }
        }
    }

    /**
     * Called only from dispatchPreLogin, so onStart precedes the results of fresh SDK requests but
     * never closed-channel or cached outcomes.
     */
    private void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Initialises the account helper with client id and secret from preferences on every call,
     * then logs in with the timeout in milliseconds. The result is parsed as JSON whose
     * "resultData" is itself a JSON string, parsed a second time.
     */
    private void preLoginWo(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final long loginStartTime, final int startTimeOut, final String routeCode) {
        String id = PrefUtils.getString(context, "woClientId", "");
        String secret = PrefUtils.getString(context, "woClientSecret", "");

        UniAccountHelper.getInstance().init(context, id, secret);

        UniAccountHelper.getInstance().login(startTimeOut * 1000, new com.prideno.mianmi.account.shield.ResultListener() {
            @Override
            public void onResult(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    int resultCode = jsonObject.optInt("resultCode");
                    String resultData = jsonObject.optString("resultData");
                    String resultMsg = jsonObject.optString("resultMsg");

                    // Success requires resultCode 0, non-empty resultData and non-empty mobile and
                    // accessCode; anything else reports 1023 with resultCode as the callback code
                    // and resultMsg as detail.
                    if (resultCode == 0) {
                        if (StringUtils.isNotEmpty(resultData)) {
                            JSONObject resultDataObj = new JSONObject(resultData);
                            String mobile = resultDataObj.optString("mobile");
                            String accessCode = resultDataObj.optString("accessCode");

                            if (StringUtils.isNotEmpty(mobile) && StringUtils.isNotEmpty(accessCode)) {
                                // Shares "cuccPreFlag" (default 1800 s) and the "cucc_fakeMobile"
                                // and "cucc_accessCode" keys with preLoginCucc, so whichever route
                                // last succeeds overwrites the other's values.
                                long validSeconds = PrefUtils.getLong(context, "cuccPreFlag", 1800L);
                                PrefUtils.putLong(context, "timeend", System.currentTimeMillis() + validSeconds * 1000);
                                PrefUtils.putString(context, "cucc_fakeMobile", mobile);
                                PrefUtils.putString(context, "cucc_accessCode", routeCode + accessCode);

                                // Unlike the other channels, the SDK's resultMsg becomes the
                                // user-facing message and the result info.
                                notifyResult(1022, simOperator, StringUtils.buildMessage(1022, resultMsg, "预取号成功"), "", simOperator, simNum, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false, resultMsg);
                            } else {
                                reportResult(1023, simOperator, StringUtils.buildMessage(resultCode, resultMsg, result), simNum, "" + resultCode, resultMsg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                            }
                        } else {
                            reportResult(1023, simOperator, StringUtils.buildMessage(resultCode, resultMsg, result), simNum, "" + resultCode, resultMsg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                        }
                    } else {
                        reportResult(1023, simOperator, StringUtils.buildMessage(resultCode, resultMsg, result), simNum, "" + resultCode, resultMsg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("ExceptionZenbeDexTask", "mOperatePreCUCC--Exception_e=" + e.toString());
                    // Any exception, including a malformed result or resultData string, is
                    // reported as 1014.
                    reportResult(1014, simOperator, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "mOperatePreCUCC--Exception_e=" + e.toString()), simNum, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                }

            }
        });
    }

    /**
     * Initialises the SDK manager with key and id from preferences, then calls login with the
     * timeout passed in seconds as stored, not multiplied by 1000 as the other channels do.
     * Outcomes arrive in onSuccess or onFailed.
     */
    private void preLoginCucc(final String simOperator, final int simNum, final long clickGetPhoneTime, final long getPhoneMethodTime, final long loginStartTime, final int startTimeOut, final String routeCode) {
        String appid = PrefUtils.getString(context, "cuccAppid", "");
        String appkey = PrefUtils.getString(context, "cuccAppkey", "");

        SDKManager.init(context, appkey, appid);

        UiOauthManager.getInstance(context).login(startTimeOut, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String msg, int status, Object response, String requestSeq) {
                //成功
                try {
                    // Code 0 is required before reading the response; the reported callback code
                    // is the status, not code, e.g. status 1 gives "1".
                    if (code == 0) {
                        JSONObject responseJson = new JSONObject(response.toString());
                        if (responseJson != null) {
                            String fakeMobile = responseJson.optString("fakeMobile");
                            String accessCode = responseJson.optString("accessCode");
                            // Same success test, expiry and keys as preLoginWo.
                            if (StringUtils.isNotEmpty(fakeMobile) && StringUtils.isNotEmpty(accessCode)) {
                                long validSeconds = PrefUtils.getLong(context, "cuccPreFlag", 1800L);
                                PrefUtils.putLong(context, "timeend", System.currentTimeMillis() + validSeconds * 1000);
                                PrefUtils.putString(context, "cucc_fakeMobile", fakeMobile);
                                PrefUtils.putString(context, "cucc_accessCode", routeCode + accessCode);

                                notifyResult(1022, simOperator, StringUtils.buildMessage(1022, "预取号成功", "预取号成功"), "", simOperator, simNum, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false, "预取号成功");
                            } else {
                                // The diagnostic text joins every callback argument, e.g.
                                // "_code=0_msg=..._status=..._response=..._seq=...".
                                reportResult(1023, simOperator, StringUtils.buildMessage(status, msg, "_code=" + code + "_msg=" + msg + "_status=" + status + "_response=" + response + "_seq=" + requestSeq), simNum, "" + status, msg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                            }
                        } else {
                            reportResult(1023, simOperator, StringUtils.buildMessage(status, msg, "_code=" + code + "_msg=" + msg + "_status=" + status + "_response=" + response + "_seq=" + requestSeq), simNum, "" + status, msg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                        }
                    } else {
                        reportResult(1023, simOperator, StringUtils.buildMessage(status, msg, "_code=" + code + "_msg=" + msg + "_status=" + status + "_response=" + response + "_seq=" + requestSeq), simNum, "" + status, msg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("ExceptionZenbeDexTask", "mOperatePreCUCC--Exception_e=" + e.toString());
                    reportResult(1014, simOperator, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "mOperatePreCUCC--Exception_e=" + e.toString()), simNum, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
                }

            }

            // Reported as 1023 with the status as the callback code; elapsed time is still
            // measured from dispatch.
            @Override
            public void onFailed(int code, int status, String msg, String requestSeq) {
                //失败
                reportResult(1023, simOperator, StringUtils.buildMessage(status, msg, "_code=" + code + "_msg=" + msg + "_status=" + status + "_seq=" + requestSeq), simNum, "" + status, msg, SystemClock.uptimeMillis() - loginStartTime, clickGetPhoneTime, getPhoneMethodTime, false);
            }
        });
    }

    /**
     * Public, so other code can push a result through the same callback. Carries failures and
     * non-SDK outcomes; isSimOpt is true on the closed-channel, throttle and network-block paths
     * and false for SDK responses and exceptions. Dropped when no callback is set.
     */
    public void reportResult(int code, String operator, String msg, int simNum, String callbackMsgCode, String callbackMsgDetail, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isSimOpt) {
        if (callback != null) {
            callback.onPreLoginResult(code, operator, msg, simNum, callbackMsgCode, callbackMsgDetail, loginTime, clickGetPhoneTime, getPhoneMethodTime, isSimOpt);
        }
    }

    /**
     * Carries successes. Every caller here passes an empty token and the operator string as both
     * operator and simOperator; isCache is true only on the cached path.
     */
    private void notifyResult(int code, String operator, String msg, String token, String simOperator, int simNum, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isCache, String resultInfo) {
        if (callback != null) {
            callback.onPreLoginResultDetailed(code, operator, msg, token, simOperator, simNum, loginTime, clickGetPhoneTime, getPhoneMethodTime, isCache, resultInfo);
        }
    }

    /**
     * Must be called before startGetPhoneInfo. The fields are plain assignments with no
     * synchronisation, so calling it during a request changes the context and helper used by later
     * steps.
     */
    public void init(Context context, GenAuthnHelper helper, int mode) {
        this.context = context;
        this.cmccHelper = helper;
        this.mode = mode;
    }

    /**
     * Replaces any earlier callback; null stops delivery of events.
     */
    public void setCallback(PreLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * onStart comes only before a fresh SDK request. Failures and local outcomes arrive through
     * onPreLoginResult, and successes, cached or fresh, through onPreLoginResultDetailed.
     */
    public interface PreLoginCallback {

        void onStart();

        /**
         * loginTime is elapsed uptime in milliseconds since dispatch, or 0 when no SDK was called.
         */
        void onPreLoginResult(int code, String operator, String msg, int simNum, String callbackMsgCode, String callbackMsgDetail, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isSimOpt);

        /**
         * isCache distinguishes a cached answer from a fresh SDK success; resultInfo is "cache" in
         * that case.
         */
        void onPreLoginResultDetailed(int code, String operator, String msg, String token, String simOperator, int simNum, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isCache, String resultInfo);
    }
}
