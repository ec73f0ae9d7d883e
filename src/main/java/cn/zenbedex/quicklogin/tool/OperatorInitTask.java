/*
 * Runs the quick-login SDK's one-time initialisation: it either reuses configuration cached in
 * preferences or asks the server for per-operator credentials and switches. initStart decides
 * between the cache and the network. sendRequest builds and signs the request parameters, and
 * requestOperatorInfo parses the reply and writes every field into PrefUtils. The shared singleton
 * keeps the context, appId, partnerCode and callback, so setConfig and setCallback must run before
 * initStart. Every outcome goes back through OperatorCallback, as a numeric code plus the elapsed
 * uptime since the caller's reqTime.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import cn.zenbedex.quicklogin.AppConfig;
import cn.zenbedex.quicklogin.QuickLoginConstants;
import cn.zenbedex.quicklogin.net.HttpRequest;
import cn.zenbedex.quicklogin.net.RequestCallback;
import cn.zenbedex.quicklogin.net.RequestParamsBuilder;
import cn.zenbedex.quicklogin.report.LoginReporter;
import cn.zenbedex.quicklogin.utils.AesUtil;
import cn.zenbedex.quicklogin.utils.DeviceInfo;
import cn.zenbedex.quicklogin.utils.Logger;
import cn.zenbedex.quicklogin.utils.MobileNetworkCheck;
import cn.zenbedex.quicklogin.utils.PrefUtils;
import cn.zenbedex.quicklogin.utils.StringUtils;
import cn.zenbedex.quicklogin.utils.UuidUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance holds the configuration and listener, so a later setConfig or
 * setCallback call replaces them for every following init.
 */
public class OperatorInitTask {
    private Context context;
    private String appId;
    private String partnerCode;
    private OperatorCallback callback;
    public static final String UNKNOWN_OPERATOR = "Unknown_Operator";
    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a reference to a half-built object.
     */
    private static volatile OperatorInitTask instance = null;

    private OperatorInitTask() {

    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static OperatorInitTask getInstance() {
        if (instance == null) {
            synchronized (OperatorInitTask.class) {
                if (instance == null) {
                    instance = new OperatorInitTask();
                }
            }
        }
        return instance;
    }

    /**
     * The context is passed to every PrefUtils read and write in this class, and initStart rejects
     * an empty appId with code 1016, so this must be called first.
     */
    public void setConfig(Context context, String appId, String partnerCode) {
        this.appId = appId;
        this.context = context;
        this.partnerCode = partnerCode;
    }

    /**
     * A null callback is allowed; the notify helpers below then drop every stage and result
     * without error.
     */
    public void setCallback(OperatorCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the reply's retMsg field, which is an empty string when the key is absent. If the
     * text is not a JSON object, the parse error is logged and the raw text is returned, so an
     * empty reply yields an empty message.
     */
    private String parseResMsg(String result) {
        String msg = result;
        try {
            msg = new JSONObject(result).optString("retMsg");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getResMsg Exception_e=", e);
        }
        return msg;
    }

    private void notifyStage(int stage) {
        if (callback != null) {
            callback.onStage(stage);
        }
    }

    /**
     * onResult carries failure and account-disabled codes (1002, 1007, 1014, 1016, 1019, 1032).
     * onResultWithFlag carries success and tells whether it came from the cache. onStage receives
     * the step before any result.
     */
    public interface OperatorCallback {
        void onResult(int retCode, int step, String retMsg, String busResult, String initParams, long reqTime, long resTime);

        void onResultWithFlag(int retCode, int step, String retMsg, String busResult, boolean isCache, long reqTime, long resTime);

        void onStage(int stage);
    }

    /**
     * Every caller passes the elapsed time (uptime now minus the start uptime) as reqTime, not the
     * original start value.
     */
    public void notifyResult(final int retCode, final int step,
                             final String reportMsg, final String initParams, final String busResult, long reqTime, long resTime
    ) {

        if (callback != null) {
            callback.onResult(retCode, step, reportMsg, initParams, busResult, reqTime, resTime);
        }
    }


    /**
     * The code is fixed at 1022 here, so every success, cached or fresh, reaches the listener with
     * the same code.
     */
    private void notifyCallback(final int step, final String busResult, final boolean isCache, final String retMsg, long reqTime, long resTime) {
        if (callback != null) {
            callback.onResultWithFlag(1022, step, retMsg, busResult, isCache, reqTime, resTime);
        }
    }

    /**
     * Resets the reporter first, even when the context is null. Network checking is then
     * initialised only when the app holds CHANGE_WIFI_STATE; otherwise it is only logged.
     */
    private void checkPermissions(Context context) {
        LoginReporter.getInstance().reset();
        if (context != null) {
            if (DeviceInfo.hasPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
                MobileNetworkCheck.getInstance().initialize(context);
            } else {
                Logger.debug("CheckPermissionZenbeDexTask", "lacksPermissions ", "android.permission.CHANGE_WIFI_STATE");
            }
        } else {
            Logger.debug("CheckPermissionZenbeDexTask", "checkMobileNetwork failed context is null ");
        }
    }

    /**
     * Sends the init request and turns the server reply into preferences and one callback.
     * Credentials and switches written here are what initStart later reads back on the cache path.
     */
    private void requestOperatorInfo(final String appId, final String packageSign, final String randoms, final String clientType, final String packageName, final String sign, final int step, final String device, final long reqTime, final long resTime) {
        final Map<String, String> params;
        HttpRequest request;
        // With no pending tasks, the signed V3 endpoint is used and sign is included. Otherwise
        // the V4 endpoint gets the same parameters without sign, which matches sendRequest leaving
        // sign empty in that case.
        if (QuickLoginConstants.pendingTaskCount == 0) {
            params = RequestParamsBuilder.getInstance().build(partnerCode, packageSign, QuickLoginConstants.SDK_VERSION_FULL, appId, randoms, clientType, packageName, "",
                    sign, device);
            request = new HttpRequest(QuickLoginConstants.accountInitV3Url, context);
        } else {
            params = RequestParamsBuilder.getInstance().build(partnerCode, packageSign, QuickLoginConstants.SDK_VERSION_FULL, appId, randoms, clientType, packageName, "",
                    device);
            request = new HttpRequest(QuickLoginConstants.accountInitV4Url, context);
        }
        request.request(params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Request parameters and raw replies are logged only when the SDK is both
                    // initialised and built for debugging.
                    if (QuickLoginConstants.initialized && AppConfig.DEBUG) {
                        Logger.debug("ProcessZenbeDexLogger", "initStart params", params, "\nresult==", result);
                    }
                    if (StringUtils.isNotEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String retCode = jsonObject.optString("retCode");
                        // retCode is compared as a string, so a numeric 0 in the JSON also
                        // matches, because optString converts it to "0".
                        if ("0".equals(retCode)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String cmccAppid = data.optString("cmccAppid");
                                String cmccAppkey = data.optString("cmccAppkey");
                                String cuccAppid = data.optString("cuccAppid");
                                String cuccAppkey = data.optString("cuccAppkey");

                                String woAppid = data.optString("woClientId");
                                String woAppkey = data.optString("woClientSecret");

                                String ctccAppid = data.optString("ctccAppid");
                                String ctccAppkey = data.optString("ctccAppkey");
                                String serverAppId = data.optString("appId");
                                String reportFlag = data.optString("reportFlag");
                                String reportCount = data.optString("reportCount");
                                String reportMax = data.optString("reportMax");

                                String cmccPreFlag = data.optString("cmccPreFlag");
                                String cuccPreFlag = data.optString("cuccPreFlag");
                                String ctccPreFlag = data.optString("ctccPreFlag");
                                String initFlag = data.optString("initFlag");

                                String authPageFlag = data.optString("authPageFlag");
                                String preFailFlag = data.optString("preFailFlag");

                                String ispStatus = data.optString("ispStatus");
                                String pks = data.optString("pks");
                                String cmccfn = data.optString("cmccfn");
                                String accOff = data.optString("accOff");
                                String accountFlag = data.optString("accountFlag");
                                String pstyle = data.optString("pstyle");
                                String ns = data.optString("ns");
                                String backrp = data.optString("backrp");
                                String rptDly = data.optString("rptDly");

                                // The save time is stored in milliseconds. initStart subtracts it
                                // from the current time to decide whether the cache has expired.
                                PrefUtils.put(context, "initTimestart", System.currentTimeMillis());

                                PrefUtils.put(context, "cmccAppid", cmccAppid);
                                PrefUtils.put(context, "cmccAppkey", cmccAppkey);
                                PrefUtils.put(context, "ctccAppid", ctccAppid);
                                PrefUtils.put(context, "ctccAppkey", ctccAppkey);
                                PrefUtils.put(context, "cuccAppid", cuccAppid);
                                PrefUtils.put(context, "cuccAppkey", cuccAppkey);
                                PrefUtils.put(context, "woClientId", woAppid);
                                PrefUtils.put(context, "woClientSecret", woAppkey);
                                PrefUtils.put(context, "appId", serverAppId);
                                // The credentials and isInitCache are written before the accOff
                                // check. A disabled account therefore still takes the cache path
                                // next time and gets 1032 from there.
                                PrefUtils.put(context, "isInitCache", true);

                                // An accOff of 1 reports 1032 and returns at once. None of the
                                // later fields are stored, checkPermissions does not run and no
                                // success callback is sent.
                                if(StringUtils.isNotEmpty(accOff)){
                                    PrefUtils.put(context, "accOff", Integer.parseInt(accOff));
                                    if(Integer.parseInt(accOff) ==1 ){
                                        notifyResult(1032, step, StringUtils.buildMessage(1032, "用户被禁用", "用户被禁用"), "1032", "check_error", SystemClock.uptimeMillis() - reqTime, resTime);
                                        return;
                                    }
                                }

                                if(StringUtils.isNotEmpty(rptDly)){
                                    PrefUtils.put(context, "rptDly", rptDly);
                                }

                                if(StringUtils.isNotEmpty(backrp)){
                                    PrefUtils.put(context, "backrp", backrp);
                                }

                                if(StringUtils.isNotEmpty(ns)){
                                    PrefUtils.put(context, "ns", ns);
                                }

                                if(StringUtils.isNotEmpty(pstyle)){
                                    PrefUtils.put(context, "pstyle", pstyle);
                                }

                                if(StringUtils.isNotEmpty(cmccfn)){
                                    PrefUtils.put(context, "cmccfn", cmccfn);
                                }

                                if(StringUtils.isNotEmpty(accountFlag)){
                                    PrefUtils.put(context, "accountFlag", accountFlag);
                                }
                                // sto is a comma list of three timeouts. For "3000,5000,8000",
                                // initTimeOut becomes 3000, getPhoneInfoTimeOut becomes 5000 and
                                // openLoginAuthTimeOut becomes 8000. A value without a comma
                                // stores nothing.
                                String sto = data.optString("sto");
                                if (StringUtils.isNotEmpty(sto)) {
                                    if (sto.contains(",")) {
                                        String[] stos = sto.split(",");
                                        String initTimeOut = "" + stos[0];
                                        String getPhoneInfoTimeOut = "" + stos[1];
                                        String openLoginAuthTimeOut = "" + stos[2];
                                        PrefUtils.put(context, "initTimeOut", Integer.parseInt(initTimeOut));
                                        // The server's phone-info timeout is used only when
                                        // maxRetryCount is 4. Otherwise maxRetryCount itself is
                                        // stored under getPhoneInfoTimeOut.
                                        if (4 == QuickLoginConstants.maxRetryCount) {
                                            PrefUtils.put(context, "getPhoneInfoTimeOut", Integer.parseInt(getPhoneInfoTimeOut));
                                        } else {
                                            PrefUtils.put(context, "getPhoneInfoTimeOut", QuickLoginConstants.maxRetryCount);
                                        }
                                        PrefUtils.put(context, "openLoginAuthTimeOut", Integer.parseInt(openLoginAuthTimeOut));
                                    }
                                }
                                if (StringUtils.isNotEmpty(authPageFlag)) {
                                    PrefUtils.put(context, "authPageFlag", Long.parseLong(authPageFlag));
                                }

                                if (StringUtils.isNotEmpty(reportFlag)) {
                                    PrefUtils.put(context, "reportFlag", Long.parseLong(reportFlag));
                                }

                                if (StringUtils.isNotEmpty(reportCount)) {
                                    PrefUtils.put(context, "reportCount", Long.parseLong(reportCount));
                                }

                                if (StringUtils.isNotEmpty(reportMax)) {
                                    PrefUtils.put(context, "reportMax", Integer.parseInt(reportMax));
                                }

                                if (StringUtils.isNotEmpty(cmccPreFlag)) {
                                    PrefUtils.put(context, "cmccPreFlag", Long.parseLong(cmccPreFlag));
                                }

                                if (StringUtils.isNotEmpty(cuccPreFlag)) {
                                    PrefUtils.put(context, "cuccPreFlag", Long.parseLong(cuccPreFlag));
                                }

                                if (StringUtils.isNotEmpty(ctccPreFlag)) {
                                    PrefUtils.put(context, "ctccPreFlag", Long.parseLong(ctccPreFlag));
                                }

                                // An empty or "0" initFlag falls back to 3600. initStart treats
                                // this value as the cache lifetime in seconds.
                                if (StringUtils.isEmpty(initFlag) || "0".equals(initFlag)) {
                                    PrefUtils.put(context, "initFlag", 60 * 60L);
                                } else {
                                    PrefUtils.put(context, "initFlag", Long.parseLong(initFlag));
                                }

                                if (StringUtils.isNotEmpty(preFailFlag)) {
                                    PrefUtils.put(context, "preFailFlag", Long.parseLong(preFailFlag));
                                }
                                // An empty pks from the server is replaced by the built-in key, so
                                // a value is always stored under pks after a successful reply.
                                if (StringUtils.isNotEmpty(pks)) {
                                    PrefUtils.put(context, "pks", pks);
                                } else {
                                    //默认公钥
                                    pks = QuickLoginConstants.PUBLIC_KEY;
                                    PrefUtils.put(context, "pks", pks);
                                }
                                // Each of the first four characters is one switch, in the order
                                // cmcc, cucc, ctcc, wo. For "1101" these become 1, 1, 0, 1; any
                                // characters after the fourth are ignored.
                                if (StringUtils.isNotEmpty(ispStatus)) {
                                    if (ispStatus.length() >= 4) {
                                        int cmccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(0)));
                                        int cuccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(1)));
                                        int ctccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(2)));
                                        int woSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(3)));
                                        int currentCmccSwitch = PrefUtils.get(context, "cmccSwitch", 1);
                                        int currentCuccSwitch =  PrefUtils.get(context, "cuccSwitch", 1);
                                        int currentCtccSwitch =  PrefUtils.get(context, "ctccSwitch", 1);
                                        int currentWoSwitch = PrefUtils.get(context, "woSwitch", 1);
                                        // Stored switches default to 1 when never saved. The
                                        // reporter refreshes only when at least one switch differs
                                        // from the stored value, and the comparison runs before
                                        // the new values are written.
                                        if(currentCmccSwitch != cmccSwitch ||  currentCuccSwitch != cuccSwitch ||
                                                currentCtccSwitch != ctccSwitch ||   woSwitch != currentWoSwitch){
                                            LoginReporter.getInstance().refresh(context);
                                        }

                                        PrefUtils.put(context, "woSwitch", woSwitch);
                                        PrefUtils.put(context, "cmccSwitch", cmccSwitch);
                                        PrefUtils.put(context, "cuccSwitch", cuccSwitch);
                                        PrefUtils.put(context, "ctccSwitch", ctccSwitch);

                                    } else if (ispStatus.length() == 3) {
                                        PrefUtils.put(context, "cmccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(0))));
                                        PrefUtils.put(context, "cuccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(1))));
                                        PrefUtils.put(context, "ctccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(2))));
                                        PrefUtils.put(context, "woSwitch", 0);
                                    }
                                }
                                // On step 1, while preResult is still false, initResult is marked
                                // so later initStart calls can repeat checkPermissions, and the
                                // check runs now as well.
                                if (!PrefUtils.get(context, "preResult", false) && step == 1) {
                                    PrefUtils.put(context, "initResult", true);
                                    checkPermissions(context);
                                }
                                // Reports fresh success with isCache false and the elapsed uptime
                                // since reqTime.
                                notifyCallback(step, "初始化成功", false, StringUtils.buildMessage(1022, "初始化成功", "初始化成功"), SystemClock.uptimeMillis() - reqTime, resTime);
                            } else {
                                // The reply had retCode 0 but no data object, so it is reported as
                                // 1002 with the server message.
                                String retMsg = parseResMsg(result);
                                notifyResult(1002, step, StringUtils.buildMessage(1002, retMsg, result), retCode, retMsg, SystemClock.uptimeMillis() - reqTime, resTime);
                            }
                        } else {
                            // Any retCode other than "0" is reported as 1019, with the server
                            // message and the raw reply.
                            notifyResult(1019, step, StringUtils.buildMessage(1019, parseResMsg(result), result), retCode, result, SystemClock.uptimeMillis() - reqTime, resTime);
                        }
                    } else {
                        // An empty reply becomes 1002. parseResMsg falls back to the raw text
                        // here, so the message is empty too.
                        String retMsg = parseResMsg(result);
                        notifyResult(1002, step, StringUtils.buildMessage(1002, retMsg, result), "1002", result, SystemClock.uptimeMillis() - reqTime, resTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error("ExceptionZenbeDexTask", "getOperatorData Exception_e=", e);
                    // Covers replies that are not valid JSON objects, reported as 1014 with the
                    // exception's class name.
                    notifyResult(1014, step, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "getOperatorData--Exception_e=" + e.toString()), "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - reqTime, resTime);
                }
            }

            @Override
            public void onFailure(String errorMsg, String code) {
                // A transport failure becomes 1007, with the failure code as message detail.
                notifyResult(1007, step, StringUtils.buildMessage(1007, code, "getOperatorInfo()" + errorMsg), "1007", code, SystemClock.uptimeMillis() - reqTime, resTime);
            }
        }, false, "");
    }

    /**
     * 构建初始化请求参数并发起请求
     *
     * @param step
     */
    private void sendRequest(final int step, final long reqTime, final long resTime) {
        // A fresh random value is made on every call, so two requests never share the same
        // randoms, and the signature changes with it.
        String randoms = UuidUtils.generate();
        String packageName = AppInfoUtils.getPackageName(context);
        String packageSign = AppInfoUtils.getPackageSign(context);
        // The device string joins brand, Android release and model with "|".
        String device = Build.BRAND + "|" + Build.VERSION.RELEASE + "|" + Build.MODEL;

        String sign = "";
        Map<String, Object>
                params = new HashMap<>();
        // 待参与sign计算的参数内容，以及对应值
        params.put("appId", appId);
        // The client value "2" matches the clientType that is passed to requestOperatorInfo below,
        // so the signed and the sent values agree.
        params.put("client", "2");
        params.put("bundleId", "");
        params.put("packageName", packageName);
        params.put("randoms", randoms);
        params.put("device", device);
        params.put("version", QuickLoginConstants.SDK_VERSION_FULL);
        params.put("packageSign", packageSign);
        params.put("partner_code", partnerCode);
        // A signature is computed only in the same case where requestOperatorInfo chooses the V3
        // endpoint; otherwise sign stays empty and V4 is used.
        if (QuickLoginConstants.pendingTaskCount == 0) {
            sign = AesUtil.sign(params, AesUtil.getKey(appId));
        }

        // A domain from the reporter rewrites both static endpoint URLs, which then stay in effect
        // for every later request in the process.
        String appDomain = LoginReporter.getInstance().getDomain();
        if (StringUtils.isNotEmpty(appDomain)) {
            QuickLoginConstants.accountInitV3Url = appDomain + QuickLoginConstants.ACCOUNT_INIT_V3_PATH;
            QuickLoginConstants.accountInitV4Url = appDomain + QuickLoginConstants.ACCOUNT_INIT_V4_PATH;
        }

        // Elapsed time is still measured from the caller's reqTime; nothing is reset here.
        requestOperatorInfo(appId, packageSign, randoms, "2", packageName, sign, step, device, reqTime, resTime);
    }

    /**
     * 开始执行初始化任务
     */
    public void initStart(int step, long reqTime, long resTime) {
        // Any exception thrown synchronously in this method, including one raised while
        // sendRequest builds the request, is reported as 1014 below.
        try {
            Logger.debug("ProcessZenbeDexLogger", "initStart processName", step);
            boolean initResult = PrefUtils.get(context, "initResult", false);
            int initCount = PrefUtils.get(context, "initCount", 1);

            boolean preResult = PrefUtils.get(context, "preResult", false);
            // After a successful step-1 init has set initResult, and while no preResult exists,
            // the check is repeated at most four times: initCount starts at 1 and stops once it
            // reaches 5.
            if(initResult && !preResult && step == 1 && initCount < 5) {
                checkPermissions(context);
                initCount ++;
                PrefUtils.put(context, "initCount", initCount);
            }
            // The stage is always reported before any result or network request.
            notifyStage(step);
            // 读取上次初始化缓存的配置
            String cachedAppId = PrefUtils.get(context, "appId", "");
            String clientAppId = PrefUtils.get(context, "clientAppId", "");
            boolean isInitCache = PrefUtils.get(context, "isInitCache", false);

            // An empty appId fails at once with 1016, and no request is sent.
            if (StringUtils.isEmpty(appId)) {
                notifyResult(1016, step, StringUtils.buildMessage(1016, "AppId为空，请配置AppId", "AppId为空，请配置AppId"), "1016", "check_error", SystemClock.uptimeMillis() - reqTime, resTime);
            } else if (isInitCache
                    && !StringUtils.isEmpty(cachedAppId)
                    && appId.equals(clientAppId)) {
                // On the cache path the listener first gets a cached success with step -1, then a
                // second callback for the real step, either here or from the network.
                notifyCallback(-1, "cache", true, StringUtils.buildMessage(1022, "初始化成功", "SDK初始化成功"), SystemClock.uptimeMillis() - reqTime, resTime);
                // A missing timestamp defaults to 1, which makes the cache look stale, so a
                // request is sent.
                long initTimestart = PrefUtils.get(context, "initTimestart", 1L);
                long initFlag = PrefUtils.get(context, "initFlag", 60 * 60L);
                // Milliseconds are converted to seconds before comparing. With initFlag 3600 and
                // 1800000 ms elapsed, 1800 is less than 3600, so the cache is still fresh.
                if ((System.currentTimeMillis() - initTimestart) / 1000 < initFlag) {
                    // A fresh cache with accOff 1 reports 1032 instead of a second cached success.
                    if(1 == PrefUtils.get(context, "accOff", 0)) {
                        notifyResult(1032, step, StringUtils.buildMessage(1032, "用户被禁用", "用户被禁用"), "1032", "check_error", SystemClock.uptimeMillis() - reqTime, resTime);
                    } else {
                        notifyCallback(step, "cache", true, StringUtils.buildMessage(1022, "初始化成功", "SDK初始化成功"), SystemClock.uptimeMillis() - reqTime, resTime);
                    }
                }else{
                    if(1 == PrefUtils.get(context, "accOff", 0)){
                        notifyResult(1032, step, StringUtils.buildMessage(1032, "用户被禁用", "用户被禁用"), "1032", "check_error", SystemClock.uptimeMillis() - reqTime, resTime);
                    }else {
                        // A stale cache for an account that is not disabled refetches from the
                        // server, so the listener sees step -1 first and then the network result.
                        sendRequest(step, reqTime, resTime);
                    }
                }
            } else {
                // The client appId is remembered so a later call with the same appId can match it
                // against clientAppId and take the cache path.
                PrefUtils.put(context, "clientAppId", appId);
                sendRequest(step, reqTime, resTime);
            }

        } catch (Exception e) {
            // The exception is logged and reported as 1014, so the caller gets a callback instead
            // of a thrown exception.
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "initStart Exception_e=", e);
            notifyResult(1014, step, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), "initStart--Exception_e=" + e.toString()), "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - reqTime, resTime);
        }
    }

}
