/*
 * Collects device, SIM and process facts: build fields, foreground and main-process checks,
 * operator classification, the local IPv4 address, the default data slot, the IMSI and per-slot
 * IMEIs. Most lookups go through TelephonyManager or SubscriptionManager, using reflection for
 * hidden overloads. Failures are caught and replaced with a fallback such as "", null, -1, "1" or
 * "Unknown_Operator". State persists across calls in three places: simSerial and subscriberId are
 * static caches that keep retrying until a real value arrives, and IMEIs are stored with a prefix
 * in SharedPreferences and as a private directory name. getDefaultData reads only those
 * preferences, so it returns data only after getImei1 or getImei2 has stored a value.
 */
package cn.zenbedex.quicklogin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import cn.zenbedex.quicklogin.QuickLoginConstants;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 设备及 SIM 卡基本信息
 */
public class DeviceInfo {

    /**
     * Read once at class load. getSubscriberId and getDefaultDataSlotId compare it with LOLLIPOP
     * to choose between the long and int reflective overloads.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * An empty string means "not fetched yet". getSubscriberId queries the system on every call
     * until a non-null result is stored, then serves the cached value for the rest of the process.
     */
    public static String subscriberId = "";//保存imsi

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 判断app是否运行在前台还是后台
     *
     * @param context
     * @return true 前台 false 后台
     */
    public static boolean isAppForeground(Context context) {
        // On API 21+ the result is true when any process at IMPORTANCE_FOREGROUND lists this
        // package in its pkgList. The loop does not break, so every process is scanned. Older
        // versions compare the package of the top activity in the most recent task. Any exception
        // is logged and yields false.
        boolean foregroundFlag = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > 20) { // 5.0以上
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                if (appProcesses != null && appProcesses.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : appProcess.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    foregroundFlag = true;
                                }
                            }
                        }
                    }
                }
            } else {
                //获取当前正在运行的任务栈，最近启动的任务位于列表首位。
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                //运行在用户视图中的Activity所属包名
                String currentRunningActivity = tasks.get(0).topActivity.getPackageName();
                if (currentRunningActivity.equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getRunningAppProcesses  Exception_e=", e1);
        }
        return foregroundFlag;
    }

    @SuppressLint("MissingPermission")
    public static String getSimSerial(Context context) {
        // "1" doubles as "not read yet" and "unreadable", so each call retries until a real serial
        // replaces it. Without READ_PHONE_STATE the placeholder is returned unchanged.
        if ("1".equals(simSerial)) {
            try {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null manager or a null serial keeps the placeholder "1"; the following
                    // check also maps an empty serial back to "1".
                    simSerial = (telephonyManager != null ? telephonyManager.getSimSerialNumber() : null) != null ? telephonyManager.getSimSerialNumber() : "1";
                    if (StringUtils.isEmpty(simSerial)) {
                        simSerial = "1";
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.error("ExceptionZenbeDexTask", "getSIMSerial  Exception_e=", e1);
            }
        }

        return simSerial;
    }

    /**
     * Shared static cache read and written only by getSimSerial. Declaring it below the method
     * does not matter for a static field.
     */
    static String simSerial = "1";

    /**
     * 返回 Build.DISPLAY，为空时返回空串
     */
    public static String getDisplayVersion() {
        String displayVersion = "";
        try {
            String display = Build.DISPLAY;
            if (StringUtils.isNotEmpty(display)) {
                displayVersion = display;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getDisplayVersion  Exception_e=", e);
        }
        return displayVersion;
    }

    /**
     * 获取运营商类型
     */
    public static String getOperatorType(Context context) {
        String operator = "";
        try {
            // 获取sdk层返回的 "operatorType" 值;
            JSONObject getNetworkTypeResult = GenAuthnHelper.getInstance(context).getNetworkType(context);
            // optString returns "" when the key is missing, so an absent operatorType is treated
            // the same as an empty one in the checks below.
            String operatorTypeRaw = getNetworkTypeResult.optString("operatorType");

            // The "cmccfn" preference chooses the source, defaulting to "1" when unset. With "2"
            // only the SDK code is used, and an empty code becomes Unknown_Operator. With "1" the
            // SDK code is used when non-empty, otherwise the SIM. Any other value ignores the SDK
            // result and reads the SIM. getNetworkType is still called in every branch, and any
            // exception yields Unknown_Operator.
            String cmccFlag = PrefUtils.getString(context, "cmccfn", "1");
            if ("2".contentEquals(cmccFlag)) {
                switch (operatorTypeRaw) {
                    case "1":
                        operator = "CMCC";
                        break;
                    case "2":
                        operator = "CUCC";
                        break;
                    case "3":
                        operator = "CTCC";
                        break;
                    default:
                        operator = "Unknown_Operator";
                        break;
                }
            } else if ("1".contentEquals(cmccFlag)) {
                if (StringUtils.isNotEmpty(operatorTypeRaw)) {
                    switch (operatorTypeRaw) {
                        case "1":
                            operator = "CMCC";
                            break;
                        case "2":
                            operator = "CUCC";
                            break;
                        case "3":
                            operator = "CTCC";
                            break;
                        default:
                            operator = "Unknown_Operator";
                            break;
                    }
                } else {
                    operator = getOperatorFromSim(context);
                }
            } else {
                operator = getOperatorFromSim(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getOperatorType  Exception_e=", e);
            operator = "Unknown_Operator";
        }

        return operator;
    }

    public static String getOperatorFromSim(Context context) {
        String operator;
        try {
            //获取SIM卡的运营商代码
            String oper = getSimOperatorCode(context);
            if (oper == null) {
                operator = "Unknown_Operator";
            } else {
                // getSimOperatorCode returns "-2" when the SIM is unavailable and "-1" when no
                // operator could be found. Those values, and any code not listed here, fall to the
                // default Unknown_Operator.
                switch (oper) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                    case "46013":
                        operator = "CMCC";
                        break;
                    case "46001":
                    case "46006":
                    case "46009":
                    case "46010":
                        operator = "CUCC";
                        break;
                    case "46003":
                    case "46005":
                    case "46011":
                    case "46012":
                        operator = "CTCC";
                        break;
                    default:
                        operator = "Unknown_Operator";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            operator = "Unknown_Operator";
        }
        return operator;
    }

    /**
     * The name is resolved through the label resource id. If the label was set as a literal
     * string, labelRes is 0, getString throws, and the method logs the error and returns null.
     */
    public static synchronized String getAppName(Context context) {
        String appName = null;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getAppName  Exception_e=", e);
        }
        return appName;
    }

    /**
     * 该接口返回设备本地IPV4（最后一个非回环地址）
     *
     * @return 设备本地IP
     */
    public static String getLocalIpAddress() {
        try {
            String localip = "";
            // Every address on every interface is visited and localip is overwritten each time.
            // The last non-loopback IPv4 address in enumeration order wins, and "" is returned
            // when there is none.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            //ipv4
                            localip = addr.getHostAddress();
                        }
                    }
                }
            }
            return localip;
        }
        catch (SocketException e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDefaultData(Context context) {
        String data = "";
        try {
            // Slot 0 reads the first IMEI record. Any other result, including -1 when the slot is
            // unknown, reads the second. Both readers use only SharedPreferences.
            int slotId = getDefaultDataSlotId(context);
            if (0 == slotId) {
                data = getImeiFromImei1(context);
            } else {
                data = getImeiFromImei2(context);
            }
            if(StringUtils.isEmpty(data)){
                data = "";
            }
            Logger.info("LogInfoZenbeDexTask", "i_DefaultData", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getImei1(Context context) {
        String imei = null;
        // Lookup order is the private directory, then SharedPreferences, then the system. Each
        // level that hits back-fills the stores checked before it, so the value survives a cleared
        // SP or a deleted directory. Stored values carry QuickLoginConstants.imeiFilePrefix in front of the
        // raw IMEI.
        try {//从私有路径获取
            // A hit here is copied into SharedPreferences unchanged, so both stores hold the same
            // prefixed string.
            imei = DownloadDirUtils.findDirectoryName(context, QuickLoginConstants.imeiCacheDir, QuickLoginConstants.imeiFilePrefix);
            //优先从私有路径中获取
            if (StringUtils.isEmpty(imei)) {
                //imei等于空说明私有路径不存在，先尝试从SP中缓存
                imei = PrefUtils.getString(context, "deviceImei1", null);
                //SP中没有
                if (StringUtils.isEmpty(imei)) {
                    //尝试从系统中获取
                    String systemImei = getImei(context, 0);
                    Logger.info("LogInfoZenbeDexTask", "i_getSystem", systemImei);
                    //系统中有
                    if (StringUtils.isNotEmpty(systemImei)) {
                        // The stored form is the prefix followed by the raw IMEI, and both stores
                        // receive that exact string. If the system returns an empty value, nothing
                        // is written and null is returned.
                        imei = QuickLoginConstants.imeiFilePrefix + systemImei;
                        //写入SP
                        PrefUtils.putString(context, "deviceImei1", imei);
                        //写入私有路径
                        DownloadDirUtils.createDownloadDirectory(context, imei, QuickLoginConstants.imeiCacheDir);
                    }

                }
                //SP中有
                else {
                    //写入私有路径
                    DownloadDirUtils.createDownloadDirectory(context, imei, QuickLoginConstants.imeiCacheDir);
                }
            }
            //有imei1
            else {
                //把imei1直接写入SP文件
                PrefUtils.putString(context, "deviceImei1", imei);
            }
        } catch (Exception e) {
            // Any exception discards the value and returns null, even if one of the stores has
            // already been updated.
            imei = null;
        }
        return imei;
    }

    /**
     * Follows the same lookup and back-fill order as getImei1, but for slot 1 with its own cache
     * directory, prefix and preference key "deviceImei2".
     */
    public static String getImei2(Context context) {
        String imei2 = null;
        try {//从私有路径获取
            imei2 = DownloadDirUtils.findDirectoryName(context, QuickLoginConstants.imei2CacheDir, QuickLoginConstants.imei2FilePrefix);
            //优先从私有路径中获取
            if (StringUtils.isEmpty(imei2)) {
                //imei等于空说明私有路径不存在，先尝试从SP中缓存
                imei2 = PrefUtils.getString(context, "deviceImei2", null);
                //SP中没有
                if (StringUtils.isEmpty(imei2)) {
                    //尝试从系统中获取
                    String systemImei2 = getImei(context, 1);
                    Logger.info("LogInfoZenbeDexTask", "i2_getSystem", systemImei2);
                    //系统中有
                    if (StringUtils.isNotEmpty(systemImei2)) {
                        imei2 = QuickLoginConstants.imei2FilePrefix + systemImei2;
                        //写入SP
                        PrefUtils.putString(context, "deviceImei2", imei2);
                        //写入私有路径
                        DownloadDirUtils.createDownloadDirectory(context, imei2, QuickLoginConstants.imei2CacheDir);
                    }

                }
                //SP中有
                else {
                    //写入私有路径
                    DownloadDirUtils.createDownloadDirectory(context, imei2, QuickLoginConstants.imei2CacheDir);
                }
            }
            //有imei2
            else {
                //把imei2直接写入SP文件
                PrefUtils.putString(context, "deviceImei2", imei2);
            }
        } catch (Exception e) {
            imei2 = null;
        }
        return imei2;
    }

    /**
     * 获取方便抓日志分析imei获取流程的
     *
     * @param context
     * @param slotIndex 卡槽序号
     * @return
     */
    public static String getImei(Context context, int slotIndex) {
        // Calls TelephonyManager.getImei(int) by reflection. A missing method, a denied permission
        // (surfacing as InvocationTargetException) or any other failure returns "". A successful
        // call may still return null, which callers screen with isNotEmpty.
        String imei = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = mgr.getClass().getMethod("getImei", int.class);
            imei = (String) method.invoke(mgr, slotIndex);
        } catch (Exception e) {
            // 获取失败时返回已有值
        }
        return imei;
    }

    public static String getSubscriberId(Context context) {
        if (StringUtils.isEmpty(subscriberId)) {
            // The subscription id is computed before the permission check, from the default data
            // slot, which may be -1.
            int subId = SimNetworkUtils.getSubscriptionId(context, getDefaultDataSlotId(context));
            try {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    Method method = null;
                    // On API 21 the hidden overload takes a long subscription id; on later
                    // versions it takes an int. The default data slot's subscription id is passed.
                    if (DeviceInfo.sdkInt == Build.VERSION_CODES.LOLLIPOP) {
                        method = telephonyManager.getClass().getMethod("getSubscriberId", long.class);
                    } else {
                        method = telephonyManager.getClass().getMethod("getSubscriberId", int.class);
                    }
                    // Method.invoke unboxes the int subId and widens it to long when the LOLLIPOP
                    // overload was chosen, so the same argument works for both signatures.
                    Object obj = method.invoke(telephonyManager, subId);
                    if (obj != null) {
                        subscriberId = obj.toString();
                    }
                }
                Logger.info("LogInfoZenbeDexTask", "s_SystemApi", subscriberId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriberId;
    }

    @SuppressLint({"NewApi"})
    public static int getDefaultDataSlotId(Context context) {
        int defaultDataSlotId = -1;
        // API 22 and above use the public SubscriptionManager and call
        // getDefaultDataSubscriptionInfo by reflection. The result is -1 without READ_PHONE_STATE,
        // when no info is returned, or on any failure. Lower versions call hidden static methods
        // instead.
        if ((sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) && (context != null)) {
            SubscriptionManager service = SubscriptionManager.from(context.getApplicationContext());
            if (service == null) {
                return defaultDataSlotId;
            }
            try {
                if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    return defaultDataSlotId;
                }
                @SuppressLint("MissingPermission") SubscriptionInfo info = (SubscriptionInfo) Class.forName(service.getClass().getName()).getMethod("getDefaultDataSubscriptionInfo").invoke(service);
                if (info != null) {
                    return info.getSimSlotIndex();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return defaultDataSlotId;
        }
        //低版本通过反射获取
        else {
            try {
                int defaultDataSubId = -1;
                Method getDefaultSubIdMethod;
                Class<?> subManager = Class.forName("android.telephony.SubscriptionManager");
                try{
                    // Tries the older hidden name first and falls back to the newer one only when
                    // the first is absent.
                    getDefaultSubIdMethod = subManager.getDeclaredMethod("getDefaultDataSubId"); // 无参
                }
                catch(NoSuchMethodException e){
                    getDefaultSubIdMethod = subManager.getDeclaredMethod("getDefaultDataSubscriptionId"); // 无参
                }
                Object obj = getDefaultSubIdMethod.invoke(null);
                defaultDataSubId = (Integer) obj;
                // getSlotId takes a long on API 21 and an int otherwise. Within this branch, the
                // int form is tried on versions below 21. Any failure leaves the slot at -1.
                if (DeviceInfo.sdkInt == Build.VERSION_CODES.LOLLIPOP) {
                    Method getSlotIdMethod = subManager.getDeclaredMethod("getSlotId", long.class); // long型
                    obj = getSlotIdMethod.invoke(null, (long) defaultDataSubId);
                    defaultDataSlotId = (Integer) obj;

                } else {
                    Method getSlotIdMethod = subManager.getDeclaredMethod("getSlotId", int.class); // int型
                    obj = getSlotIdMethod.invoke(null, defaultDataSubId);
                    defaultDataSlotId = (Integer) obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultDataSlotId;
    }

    /**
     * 从SP中提取imei1（去掉前缀）
     */
    private static String getImeiFromImei1(Context context) {
        // Drops the first two characters of the stored value and returns early without logging. A
        // one-character value makes substring throw; the error is caught and the raw stored string
        // is logged and returned.
        String imei1 = null;
        try {
            imei1 = PrefUtils.getString(context, "deviceImei1", null);
            if (StringUtils.isNotEmpty(imei1)) {
                return imei1.substring(2, imei1.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("LogInfoZenbeDexTask", "i", imei1);
        return imei1;
    }

    /**
     * 从SP中提取imei2（去掉前缀）
     */
    private static String getImeiFromImei2(Context context) {
        String imei2 = null;
        try {
            imei2 = PrefUtils.getString(context, "deviceImei2", null);
            if (StringUtils.isNotEmpty(imei2)) {
                // Drops the first three characters of the stored value. If that throws, the raw
                // stored string is kept. Both outcomes are logged.
                imei2 = imei2.substring(3, imei2.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("LogInfoZenbeDexTask", "i2", imei2);
        return imei2;
    }

    /**
     * 获取卡信息
     *
     * @param context
     * @return
     */
    private static String getSimOperatorCode(Context context) {
        // "-2" means no context, no manager or a SIM not in the READY state. "-1" means the
        // operator came back null.
        String oper = "-2";
        if (context == null)
            return oper;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return oper;
        }
        int simState = tm.getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
            return oper;
        }
        oper = tm.getSimOperator();
        if (oper == null) {
            oper = "-1";
        }
        // 取不到运营商代码时，按 IMSI 前缀判断
        if (oper != null && oper.equals("-1")) {
            String subscriberId = tm.getSubscriberId();
            if (subscriberId != null && !subscriberId.equals("")) {
                if (subscriberId.startsWith("46000")) {
                    oper = "46000";
                } else if (subscriberId.startsWith("46001")) {
                    oper = "46001";
                } else if (subscriberId.startsWith("46002")) {
                    oper = "46002";
                } else if (subscriberId.startsWith("46003")) {
                    oper = "46003";
                } else if (subscriberId.startsWith("46004")) {
                    oper = "46004";
                } else if (subscriberId.startsWith("46005")) {
                    oper = "46005";
                } else if (subscriberId.startsWith("46006")) {
                    oper = "46006";
                } else if (subscriberId.startsWith("46007")) {
                    oper = "46007";
                } else if (subscriberId.startsWith("46008")) {
                    oper = "46008";
                } else if (subscriberId.startsWith("46009")) {
                    oper = "46009";
                } else if (subscriberId.startsWith("46010")) { //属于联通
                    oper = "46010";
                } else if (subscriberId.startsWith("46011")) { //属于电信
                    oper = "46011";
                } else if (subscriberId.startsWith("46012")) {
                    oper = "46012";
                }else if (subscriberId.startsWith("46013")) { //属于移动
                    oper = "46013";
                }

            }
        }
        return oper;
    }

    /**
     * 检查权限申请后的权限效果
     */
    public static void checkPermissions(Context context, String[] permissions) {
        // Only logs the grant state of each permission; nothing is requested and no result is
        // returned.
        try {
            for (String permission : permissions) {
                if (DeviceInfo.hasPermission(context, permission)) {
                    Logger.debug("CheckPermissionZenbeDexTask", "getPermission success:", permission);
                }else {
                    Logger.debug("CheckPermissionZenbeDexTask", "getPermission lacks:", permission);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.error("ExceptionZenbeDexTask", "getPermission Exception_e:", e);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks the grant recorded for this package name through PackageManager, not the calling
        // process or pid.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断当前是否运行在主进程
     *
     * @return 进程名与包名一致、取不到进程名或出现异常时返回true
     */

    public static synchronized boolean isMainProcess(Context context) {
        // Only a known process name that differs from the package name, such as "pkg:remote",
        // returns false. The placeholder "1", null names and exceptions all count as the main
        // process.
        boolean isMain = false;
        try {
            String packageName = context.getPackageName();
            String processName = getCurrentProcessName(context);
            //获取不到进程名时，让SDK继续工作
            if (packageName != null && processName != null) {
                if ("1".equals(processName) || packageName.equals(processName)) {
                    //如果当前进程名是主进程包名，则是主进程启动
                    isMain = true;
                } else {
                    Logger.error("ExceptionZenbeDexTask", "Not called by the main process");
                }
            } else {
                isMain = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isMain = true;
            Logger.error("ExceptionZenbeDexTask", "checkProcess Exception", e);
        }
        return isMain;
    }

    /**
     * 得到当前进程名
     *
     * @param context
     * @return 返回进程名
     */
    public static String getCurrentProcessName(Context context) {
        // "1" is returned when the process list is null or empty, or when no entry matches this
        // pid.
        String processName = "1";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses != null && runningAppProcesses
                .size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (pid == processInfo.pid) {
                    processName = processInfo.processName;
                }
            }
        }
        return processName;
    }

    /**
     * 在主线程中执行runnable
     *
     * @param runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        // 主线程中直接执行
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // On the main thread the runnable completes before this method returns. From any other
            // thread it is only posted, so the caller cannot rely on it having run.
            runnable.run();
        } else {
            //子线程中抛到主线程执行
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
