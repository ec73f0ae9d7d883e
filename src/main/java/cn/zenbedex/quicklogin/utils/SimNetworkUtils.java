/*
 * Decides whether the device can use carrier-based login right now by reading SIM, airplane-mode,
 * mobile-data, operator and network-generation state. Most of these reads use reflection on hidden
 * telephony APIs and on system properties. checkAuthEnable is the entry point: it combines
 * isSimStateReady, isAirplaneModeOn, isMobileDataEnabled and getSubscriberNetwork, then checks the
 * operator label from getNetOperatorName against a minimum generation per operator. Each probe
 * layers fallbacks, for example subscription id, then the gsm.network.type properties, then the
 * default phone's network type. Failures are logged and replaced by fixed defaults instead of
 * being thrown, and because those defaults differ per probe, a failed read can push the final
 * answer either way.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimNetworkUtils {

    /**
     * 将系统网络类型映射为网络代数（2/3/4/5），无法识别时返回0
     */
    private static int mapNetworkType(int networkType) {
        LogUtils.debug("CheckAuthEnableAcmeTask", "getNetwork1 networkType", networkType);
        // Unlisted values, including the -1 that callers use for a failed read, fall to default
        // and give 0, except 16, which counts as 2. IWLAN is counted as 4.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 3G
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            case TelephonyManager.NETWORK_TYPE_GPRS:// 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G
            case TelephonyManager.NETWORK_TYPE_EDGE: //2G
            case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
            case TelephonyManager.NETWORK_TYPE_IDEN: // 2G
                return 2;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            default:
                if (networkType == 16) {
                    return 2;
                }
                return 0;
        }
    }

    /**
     * Resolves a subscription id for a SIM slot through the hidden static getSubId(int), taking
     * the first element of the returned array. A negative slot, a failed call or an empty array
     * leaves -1, and the default data subscription id is then used instead.
     */
    static int getSubscriptionId(Context context, int slotId) {

        int subId = -1;
        try {
            if (slotId >= 0) {
                Class<?> c = Class.forName("android.telephony.SubscriptionManager");
                Method m = c.getDeclaredMethod("getSubId", new Class[]{Integer.TYPE});
                m.setAccessible(true);
                // A null array would throw on the length check; the catch below handles it and
                // leaves -1.
                int[] os = (int[]) m.invoke(null, new Object[]{slotId});
                if (os.length > 0) {
                    subId =  os[0];
                }
            }
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getSubId Exception_e", e);
        }

        if (subId == -1) {
            subId = getDefaultDataSubscriptionId(context);
        }

        return subId;
    }

    /**
     * Finds the slot of the default data SIM, or -1. With the phone-state permission it first
     * reads getDefaultDataSubscriptionInfo by reflection. If that yields no slot, or the
     * permission is missing, it asks getDefaultDataPhoneId. Below Android 5.1 neither is tried.
     * getMethod throws instead of returning null when a method is missing, so the outer catch
     * covers that case and keeps -1.
     */
    private static Integer getSimSlotIndex(Context context, boolean hasPermission){
        int simSlotIndex = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                if (hasPermission) {
                    try {
                        // 这里使用反射调用getDefaultDataSubscriptionInfo方法
                        Method getDefaultDataSubscriptionInfoMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubscriptionInfo");
                        Object subscriptionInfo = getDefaultDataSubscriptionInfoMethod.invoke(subscriptionManager);
                        SubscriptionInfo subscriptionInfo1 = null;
                        if (null != subscriptionInfo) {
                            subscriptionInfo1 = (SubscriptionInfo) subscriptionInfo;
                            simSlotIndex = subscriptionInfo1.getSimSlotIndex();
                        }
                    } catch (Throwable e) {
                        LogUtils.error("ExceptionAcmeTask", "getSimSlotIndex Exception_e", e);
                    }
                }

                if(simSlotIndex < 0) {
                    Method getDefaultDataPhoneId = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    if (getDefaultDataPhoneId != null){
                        simSlotIndex = (int) getDefaultDataPhoneId.invoke(subscriptionManager);
                    }
                }

            }
        } catch (Throwable e) {
                LogUtils.error("ExceptionAcmeTask", "getSimSlotIndex Exception_e", e);
        }

        LogUtils.debug("CheckAuthEnableAcmeTask", "getSimSlotIndex simSlotIndex", simSlotIndex);
        return simSlotIndex;
    }

    /**
     * 通过反射读取系统属性
     */
    public static String getSystemProperty(Context ctx, String key) {
        // An empty string is returned on any failure, so callers cannot tell a missing property
        // from a failed read. The class object passed as the receiver is ignored, because get is
        // static.
        String value = "";
        try {
            Class<?> classType = ctx.getClassLoader().loadClass("android.os.SystemProperties");

            Method getMethod = classType.getMethod("get", String.class);
            value = (String) getMethod.invoke(classType, key);

        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getGMSType Exception_e", e);
        }
        LogUtils.debug("CheckAuthEnableAcmeTask", "getGMSType type", key, "simState", value);
        return value;
    }

    /*
   * 获取对应的运营商名称
   * */
    private static String operatorNameFromCode(String operatorCode){
        // Maps an operator code to one of three labels; null or any unlisted code gives
        // "Unknown_Operator", so the result is never null.
        if (operatorCode == null) {
            return "Unknown_Operator";
        }
        String operatorName;
        switch (operatorCode){
            //中国移动
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                operatorName = "CMCC";
                break;
            //中国联通
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                operatorName = "CUCC";
                break;
            //中国电信
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                operatorName = "CTCC";
                break;
            //未知运营商
            default:
                operatorName="Unknown_Operator";
        }
        return operatorName;

    }


    /**
     * The result starts as true, and only two kinds of case turn it false. The first is a missing
     * SIM, airplane mode, or disabled data. The second is a known operator with a nonzero
     * generation below that operator's minimum. An unknown or null operator, or generation 0,
     * leaves true, and any throwable also returns true. Example: label CTCC with generation 3
     * gives false, while CUCC with 3 gives true.
     */
    public static boolean checkAuthEnable(Context ctx) {

        try {
            if (ctx == null) {
                LogUtils.debug("CheckAuthEnableAcmeTask", "checkAuthEnable context is null");
                return false;
            }

            ctx = ctx.getApplicationContext();
            // 需要有sim卡、未开启飞行模式、已开启蜂窝数据
            boolean simStateReady = isSimStateReady(ctx);
            boolean airStateOn = isAirplaneModeOn(ctx);
            boolean dataEnabled = isMobileDataEnabled(ctx);
            // The generation is computed even when the earlier checks fail, so it can be included
            // in the log line.
            int networkType = getSubscriberNetwork(ctx);
            boolean isAuth = true;

            if (!simStateReady || airStateOn || !dataEnabled) {
                LogUtils.debug("CheckAuthEnableAcmeTask", "checkAuthEnable simStateReady", simStateReady, "airplaneMode", airStateOn, "mobileDataEnabled", dataEnabled, "networkType", networkType);
                isAuth = false;
            } else {
                String netOperatorName = getNetOperatorName(ctx);

                if(netOperatorName != null && !netOperatorName.equals("Unknown_Operator")){

                    if (networkType != 0) {
                        LogUtils.debug("CheckAuthEnableAcmeTask", "checkAuthEnable networkType", networkType, "netOperatorName", netOperatorName);
                        // Minimum generations are 2 for CMCC, 3 for CUCC and 4 for CTCC; any other
                        // label reaching here gives false.
                        if ("CMCC".equals(netOperatorName) && networkType >= 2) {
                            isAuth = true;
                        } else if ("CUCC".equals(netOperatorName) && networkType >= 3) {
                            isAuth = true;
                        } else if ("CTCC".equals(netOperatorName) && networkType >= 4) {
                            isAuth = true;
                        }else {
                            isAuth = false;
                        }
                    }
                }
            }
            LogUtils.debug("CheckAuthEnableAcmeTask", "checkAuthEnable isAuthEnable", isAuth);
            return isAuth;
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "checkAuthEnable Exception", e);
            return true;
        }
    }

    /**
     * Android 7 and above use the public static getter; older versions go through getDataSubId.
     * Returns 0 if an exception escapes.
     */
    public static int getDefaultDataSubId(Context context) {
        int defaultSubId = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            } else {
                defaultSubId = getDataSubId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultSubId;
    }

    /**
     * Calls the hidden per-subscription getNetworkType(int). Returns -1 when subId is -1 or the
     * call fails, and mapNetworkType turns that -1 into 0.
     */
    private static int getNetworkTypeBySub(Context context, int subId) {
        int networkType = -1;
        if (subId != -1) {
            try {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class delegate = Class.forName("android.telephony.TelephonyManager");
                Method method = delegate.getDeclaredMethod("getNetworkType", int.class);
                method.setAccessible(true);
                networkType = (int)method.invoke(tm, subId);
            } catch (Throwable e) {
                LogUtils.error("ExceptionAcmeTask", "getNetworkType Exception_e", e);
            }
        }

        return networkType;
    }

    /**
     * Classifies one network-type token by case-insensitive substring, and the order of checks
     * matters. lte or iwlan is checked first and wins, then nr, then unknown, then the 2G names,
     * then the 3G names; anything else gives 0. Examples: "LTE" gives 4, "NR" gives 5, "HSPA+"
     * gives 3, "EDGE" gives 2, and null or empty gives 0.
     */
    private static int parseNetworkGeneration(String reportedNetworkType) {
        if (StringUtils.isEmpty(reportedNetworkType)) {
            return 0;
        } else {
            String reportedNetType = reportedNetworkType.toLowerCase();
            if (!reportedNetType.contains("lte") && !reportedNetType.contains("iwlan")) {
                if (reportedNetType.contains("nr")) {
                    return 5;
                } else if (reportedNetType.contains("unknown")) {
                    return 0;
                } else if (!reportedNetType.contains("gprs") && !reportedNetType.contains("edge") && !reportedNetType.contains("cdma") && !reportedNetType.contains("1xrtt") && !reportedNetType.contains("iden")) {
                    return reportedNetType.contains("umts") || reportedNetType.contains("evdo") || reportedNetType.contains("hsdpa") || reportedNetType.contains("hsupa") || reportedNetType.contains("hspa") || reportedNetType.contains("ehrpd") || reportedNetType.contains("scdma") ? 3 : 0;
                } else {
                    return 2;
                }
            } else {
                return 4;
            }
        }
    }

    /**
     * Returns a generation from 2 to 5, or 0. Three sources are tried in order, each only while
     * the result is still 0. The first is the network type of the resolved subscription, which
     * needs the phone-state permission. The second is the gsm.network.type property for the slot,
     * which needs a slot index of 0 or more. The last is the default phone's network type.
     * Example: without the permission and with slot -1, only the last source runs.
     */
    public static int getSubscriberNetwork(Context context) {
        int networkType = 0;

        boolean hasPermission = DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE");
        Integer simSlotIndex = getSimSlotIndex(context, hasPermission);
        int subId;
        try {
            int network = 0;
            if (hasPermission) {
                // 这里与Android系统版本以及SIM卡状态有关
                subId = getSubscriptionId(context, simSlotIndex);
                network = getNetworkTypeBySub(context, subId);
                network = mapNetworkType(network);
            }
            //通过系统属性获取网络类型
            if (network == 0 ) {
                if(simSlotIndex >= 0){
                    network = getGsmNetworkType(context, simSlotIndex);
                }
            }

            if(network == 0){
                int phoneNetworkType = getNetworkTypeOfPhone(context);
                network = mapNetworkType(phoneNetworkType);
                LogUtils.debug("CheckAuthEnableAcmeTask", "getSubscriberId networkType", phoneNetworkType, "network", network);
            }
            LogUtils.debug("CheckAuthEnableAcmeTask", "getSubscriberId network", network);
            networkType =  network;

        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getNetworkType Exception_e", e);
        }
        return  networkType;
    }

    /**
     * Both SIM properties are joined with a comma and split again, so list position i corresponds
     * to slot i. Example: "LTE" and "NR" become "LTE,NR", slot 1 selects "NR", and the result is
     * 5. A slot beyond the list, or both properties empty, yields a null token and therefore 0.
     */
    private static int getGsmNetworkType(Context context, int simIndex){
        int networkType = 0;
        try {
            String gsmNetworkType = null;
            String gsmNetworkType2 = null;
            if (simIndex >= 0) {

                gsmNetworkType = getSystemProperty(context, "gsm.network.type");
                gsmNetworkType2 = getSystemProperty(context, "gsm.network.type.2");
                if(!StringUtils.isEmpty(gsmNetworkType2)){
                    gsmNetworkType = gsmNetworkType + ",";
                    gsmNetworkType = gsmNetworkType + gsmNetworkType2;
                }

                String[] gsmNetworkTypes = StringUtils.isEmpty(gsmNetworkType) ? null : gsmNetworkType.split(",");
                networkType = parseNetworkGeneration(gsmNetworkTypes != null && gsmNetworkTypes.length > simIndex ? gsmNetworkTypes[simIndex] : null);
            }
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getGSMNetwork Exception_e", e);
        }

        return networkType;

    }

    /**
     * Reads one slot's SIM state through the hidden getSimState(int). On failure it returns 1, the
     * same value that isSimStateReady treats as an empty slot, so a failed read counts as no SIM
     * in that slot.
     */
    private static int getSimStateOfSlot(Context context, int slotId) {
        TelephonyManager telephony;
        int simState = 1;

        try {
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class delegate = TelephonyManager.class;
            Method method = delegate.getDeclaredMethod("getSimState",Integer.TYPE);
            method.setAccessible(true);

            simState = (int)method.invoke(telephony,slotId);
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getSimState Exception_e", e);
        }

        return simState;
    }

    /**
     * 判断是否已经开启Wifi
     */
    public static boolean isWifiEnabled(Context context){

        // False when the Wi-Fi service is unavailable.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isMobileDataEnabled(Context ctx) {

        // Reads the hidden getMobileDataEnabled by reflection. Any failure keeps true, so an
        // unreadable setting alone does not make checkAuthEnable fail.
        boolean mobileDataEnabled = true; // 获取失败时视为已开启
        try {
            Context appContext = ctx.getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 通过反射调用隐藏接口getMobileDataEnabled
            Class delegate = ConnectivityManager.class;
            Method method = delegate.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            mobileDataEnabled = (Boolean) method.invoke(cm);

        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getMobileDataEnabled Exception_e", e);
        }
        return mobileDataEnabled;
    }

    /**
     * 判断是否是飞行模式 true飞行模式打开，false飞行模式关闭
     */
    public static boolean isAirplaneModeOn(Context context) {

        // True is only the exception default, and in that case checkAuthEnable returns false. A
        // successful read with the setting absent yields 0 and therefore false.
        boolean isAirplaneMode = true;

        try {
            int isFly = Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
            //开启
            if (isFly == 1) {
                isAirplaneMode = true;
            } else {
                isAirplaneMode = false;
            }
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "isAirplaneMode Exception_e", e);
        }


        return isAirplaneMode;
    }

    public static boolean isSimStateReady(Context ctx) {

        // Reports whether any SIM appears present, defaulting to true. Three checks run in order,
        // and the first positive one returns true. The first is any gsm.sim.state token that is
        // neither ABSENT nor NOT_READY. The second is either slot's hidden state differing from 1.
        // The last is the public getSimState. It returns false only when the public state is
        // SIM_STATE_ABSENT after the earlier checks found no SIM. Example: "ABSENT,READY" returns
        // true at the second token, while "ABSENT,ABSENT" moves on to the slot checks. Exceptions
        // also leave true.
        boolean isSimStateReady = true;
        try {

            String gmsSimStateValue = getSystemProperty(ctx, "gsm.sim.state");
            String gmsSimStateValue2 = getSystemProperty(ctx, "gsm.sim.state.2");
            if(!StringUtils.isEmpty(gmsSimStateValue2)){
                gmsSimStateValue = gmsSimStateValue + ",";
                gmsSimStateValue = gmsSimStateValue + gmsSimStateValue2;
            }
            LogUtils.debug("CheckAuthEnableAcmeTask", "isSimStateReady state", gmsSimStateValue);
            //这里首先通过系统属性获取sim卡状态
            String[] simStates = StringUtils.isEmpty(gmsSimStateValue) ? null : gmsSimStateValue.split(",");
            if (simStates != null) {
                String[] states = simStates;
                int length = simStates.length;

                for (int index = 0; index < length; ++index) {
                    String state = states[index];
                    if (!"ABSENT".equalsIgnoreCase(state) && !"NOT_READY".equalsIgnoreCase(state)) {
                        return isSimStateReady;
                    }

                }
            }


            int slot0SimState = getSimStateOfSlot(ctx, 0);

            int slot1SimState = getSimStateOfSlot(ctx, 1);

            LogUtils.debug("CheckAuthEnableAcmeTask", "isSimStateReady state", slot0SimState, "statesLength", slot1SimState);

            if (slot0SimState != 1 || slot1SimState != 1) {
                //任一卡槽不是无卡状态，即视为有sim卡
                return isSimStateReady;
            }

            //以上都判断为无卡时，再通过公开接口判断
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();

            LogUtils.debug("CheckAuthEnableAcmeTask", "isSimStateReady simState", simState);

            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT: //无卡
                    isSimStateReady = false;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    //其他状态默认视为有sim卡
                    break;
            }
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "isSimStateReady Exception_e", e);
        }

        return isSimStateReady;
    }

    /**
     * Path for versions before Android 7 to the default data subscription: it finds the default
     * SIM slot, then maps it through the hidden getSubId. On Android 5.0 that call returns long[],
     * and the first element is narrowed to int; later versions return int[]. If the call fails or
     * returns null, the slot index itself is returned as the id.
     */
    private static int getDataSubId(Context context) {
        int slotId = getDefaultSimSlot(context);
        int subId = slotId;
        try {
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");
            Method m = c.getDeclaredMethod("getSubId", int.class);
            Object result = m.invoke(null, slotId);

            if (result != null) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    subId = (int) ((long[]) result)[0];
                } else {
                    subId = ((int[]) result)[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subId;
    }

    /**
     * Returns the slot of the default data SIM, or -1. On Android 5.1 and above it needs the
     * phone-state permission and the hidden getDefaultDataSubscriptionInfo; without the permission
     * it returns -1. On older versions it reads the default data subscription id under either of
     * two hidden method names and converts it with getSlotId, whose parameter is a long on Android
     * 5.0.
     */
    private static int getDefaultSimSlot(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
            if (subscriptionManager != null) {
                try {
                    if (DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                        SubscriptionInfo info = null;
                        Object obj = Class.forName(subscriptionManager.getClass().getName())
                                .getMethod("getDefaultDataSubscriptionInfo")
                                .invoke(subscriptionManager);
                        if (obj != null) {
                            info = (SubscriptionInfo) obj;
                            return info.getSimSlotIndex();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                Method method;
                Class<?> c = Class.forName("android.telephony.SubscriptionManager");
                Class[] classArray = new Class[0];
                try {
                    method = c.getDeclaredMethod("getDefaultDataSubId", classArray);
                } catch (NoSuchMethodException e) {
                    method = c.getDeclaredMethod("getDefaultDataSubscriptionId", classArray);
                }

                int subId = ((Number) method.invoke(null)).intValue();   // a long on Lollipop
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    return (Integer) c.getDeclaredMethod("getSlotId", new Class[]{Long.TYPE}).invoke(null, (long) subId);
                } else {
                    return (Integer) c.getDeclaredMethod("getSlotId", new Class[]{Integer.TYPE}).invoke(null, subId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Prefers DeviceInfo.getOperatorType and falls back to the telephony operator code only when
     * that returns "Unknown_Operator". Any other value, including null, is passed on unchanged,
     * and checkAuthEnable tests for null before comparing.
     */
    private static String getNetOperatorName(Context context) {
        String netOperator = "Unknown_Operator";
        try {
            String netOperatorType = DeviceInfo.getOperatorType(context);
            LogUtils.debug("CheckAuthEnableAcmeTask", "getNetOperatorName netOperatorType", netOperatorType);
            if ("Unknown_Operator".equals(netOperatorType)) {
                netOperator = getOperatorFromTelephony(context);
                if (netOperator == null) {
                    netOperator = "Unknown_Operator";
                }
            } else {
                netOperator = netOperatorType;
            }
        } catch (Throwable ex) {
            LogUtils.error("ExceptionAcmeTask", "getNetOperatorName Exception_e", ex);
        }
        return netOperator;
    }


    /*
    * 获取运营商
    * */
    private static String getOperatorFromTelephony(Context context) {

        // Exceptions from the code lookup give "Unknown_Operator"; otherwise operatorNameFromCode
        // supplies the label and maps a null code to the same value.
        String netOperator;
        try {
            String operator = getOperatorForPhone(context);//46001
            netOperator = operatorNameFromCode(operator);//CUCC
        }catch (Throwable ex){
            netOperator= "Unknown_Operator";
            LogUtils.error("ExceptionAcmeTask", "getNetOperator Exception_e", ex);
        }
        return netOperator;
    }

    /**
     * Returns the operator code string for the default data SIM, or null. Passing false to
     * getSimSlotIndex means the slot comes only from getDefaultDataPhoneId; the hidden
     * getNetworkOperatorForPhone is then called for that slot. If that yields nothing, the public
     * getNetworkOperator is used, and an empty final result becomes null.
     */
    private static String getOperatorForPhone(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Integer simSlotIndex = getSimSlotIndex(context, false);
            if(tm != null && simSlotIndex != -1){
                Class<?> c = Class.forName("android.telephony.TelephonyManager");
                Method m = c.getDeclaredMethod("getNetworkOperatorForPhone", new Class[]{Integer.TYPE});
                m.setAccessible(true);
                operator = (String) m.invoke(tm, new Object[]{simSlotIndex});
            }
        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getSubscriberId Exception_e", e);
        }

        if (StringUtils.isEmpty(operator)) {

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                operator = tm != null ? tm.getNetworkOperator() : null;
            } catch (Throwable e) {
                LogUtils.error("ExceptionAcmeTask", "getSubscriberId operator Exception_e", e);
            }

        }

        if (StringUtils.isEmpty(operator)) {
            operator = null;
        }


        LogUtils.debug("CheckAuthEnableAcmeTask", "getSubscriberId operator", operator);

        return operator;
    }

    /**
     * Reads the hidden static getDefaultDataSubscriptionId, and on Android 5.1 and above, when
     * that reports -1, tries the instance method getDefaultDataSubId. The first id is stored
     * before the second method is looked up, so if the lookup throws, the first id is still
     * returned; only a failure of the first call leaves -1.
     */
    private static int getDefaultDataSubscriptionId(Context ctx) {

        int defaultDataSubscriptionId = -1;
        try {
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");
            Method m = c.getDeclaredMethod("getDefaultDataSubscriptionId", new Class[0]);
            m.setAccessible(true);
            int id = (Integer) m.invoke(null);
            defaultDataSubscriptionId = id;
            LogUtils.debug("CheckAuthEnableAcmeTask", "defaultDataSubscriptionId", id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx.getApplicationContext());

                Method getDefaultDataSubIdMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubId");

                if (id == -1) {
                    //貌似只有5.1以上的版本才有这个方法
                    defaultDataSubscriptionId = (int) getDefaultDataSubIdMethod.invoke(subscriptionManager);
                }
            }

        } catch (Throwable e) {
            LogUtils.error("ExceptionAcmeTask", "getDefaultDataSubscriptionId Exception_e", e);
        }

        return defaultDataSubscriptionId;
    }

    /**
     * Network type of the default phone, read from the public TelephonyManager getter; returns -1
     * on failure, which mapNetworkType maps to 0.
     */
    private static int getNetworkTypeOfPhone(Context context) {
        int networkType;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkType = tm.getNetworkType();
        } catch (Throwable e) {
            networkType = -1;
            LogUtils.error("ExceptionAcmeTask", "getNetworkType2 Exception_e", e);
        }

        return networkType;
    }


}
