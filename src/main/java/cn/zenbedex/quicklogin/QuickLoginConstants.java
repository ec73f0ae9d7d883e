package cn.zenbedex.quicklogin;

import android.os.SystemClock;

import cn.zenbedex.quicklogin.listener.AuthPageActionListener;
import cn.zenbedex.quicklogin.listener.OnClickPrivacyListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Quick Login SDK constants and configuration values.
 */
public class QuickLoginConstants {

    // ============================================================
    // SDK Version Identification
    // ============================================================

    /** Full SDK version identifier. */
    public static final String SDK_VERSION_FULL = "2.3.4.0";

    // ============================================================
    // Codes
    // ============================================================

    public static final String ZERO_CODE = "0";

    /** Full URL of the fdr v3 endpoint. */
    public static final String FDR_V3_URL = "https://sdk-gateway.example//flash/fdr/v3";

    // ============================================================
    // Type Constants
    // ============================================================

    public static final String PRE_LOGIN_TYPE = "1";

    /**
     * Shares the value "1" with PRE_LOGIN_TYPE and DEFAULT_TYPE, so a received "1" cannot tell
     * these three types apart.
     */
    public static final String ONE_KEY_LOGIN_TYPE = "1";

    public static final String TWO_CODE = "2";

    public static final String THREE_CODE = "3";

    public static final String FOUR_CODE = "4";

    public static final String FIVE_CODE = "5";

    public static final String SIX_CODE = "6";

    public static final String SEVEN_CODE = "7";

    public static final String EIGHT_CODE = "8";

    /**
     * Same value as PRE_LOGIN_TYPE and ONE_KEY_LOGIN_TYPE, so anything that falls back to the
     * default is handled as type "1".
     */
    public static final String DEFAULT_TYPE = "1";

    public static final String SDK_TAG = "TD";


    // ============================================================
    // Log Level Configuration
    // ============================================================

    public static final int LOG_LEVEL_BASIC = 1;

    /**
     * Levels 1 to 4 rise in detail. LOG_LEVEL_ERROR sits apart at 11, so a check like "level <=
     * logLevel" leaves errors out unless it tests for them by value.
     */
    public static final int LOG_LEVEL_DETAIL = 2;

    public static final int LOG_LEVEL_VERBOSE = 3;

    public static final int LOG_LEVEL_FULL = 4;

    public static final int LOG_LEVEL_ERROR = 11;


    // ============================================================
    // Carrier Names
    // ============================================================

    /** China Mobile carrier identifier. */
    public static final String OPERATOR_CMCC = "CMCC";

    /** China Unicom carrier identifier. */
    public static final String OPERATOR_CUCC = "CUCC";

    /** China Telecom carrier identifier. */
    public static final String OPERATOR_CTCC = "CTCC";

    /** Unknown carrier name. */
    public static final String OPERATOR_UNKNOWN_NAME = "Unknown_Operator";


    // ============================================================
    // Server Addresses
    // ============================================================

    public static final String ACCOUNT_INIT_V3_PATH = "/quicklogin/api/accountInit/v3";

    /**
     * Both paths start with "/". Joining one to a base URL ending in "/" gives a double slash, as
     * in the URLs below.
     */
    public static final String ACCOUNT_INIT_V4_PATH = "/flash/accountInit/v4";

    private static final String QUICKLOGIN_BASE_URL = "https://auth-service.example/";

    private static final String SYSDK_BASE_URL = "https://sdk-gateway.example/";

    private static final String FDR_V3_PATH = "/flash/fdr/v3";

    /**
     * This is QUICKLOGIN_BASE_URL followed by ACCOUNT_INIT_V3_PATH, with both slashes kept. It is
     * a mutable static, so callers read whatever was last assigned.
     */
    public static String accountInitV3Url = "https://auth-service.example//quicklogin/api/accountInit/v3";

    /**
     * This is QUICKLOGIN_BASE_URL followed by ACCOUNT_INIT_V4_PATH, built the same way as the v3
     * URL.
     */
    public static String accountInitV4Url = "https://auth-service.example//flash/accountInit/v4";


    // ============================================================
    // Carrier Privacy Clauses
    // ============================================================

    /** China Telecom agreement title. */
    public static final String CTCC_PROTOCOL_NAME = "天翼服务及隐私协议";

    /** China Telecom agreement URL. */
    public static final String CTCC_PROTOCOL_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    /** China Mobile agreement title. */
    public static final String CMCC_PROTOCOL_NAME = "中国移动认证服务条款";

    /** China Mobile agreement URL. */
    public static final String CMCC_PROTOCOL_URL = "https://wap.cmpassport.com/resources/html/contract.html";

    /** China Unicom agreement title. */
    public static final String CUCC_PROTOCOL_NAME = "中国联通认证服务协议";

    /** China Unicom agreement URL. */
    public static final String CUCC_PROTOCOL_URL = "https://auth.wosms.cn/html/oauth/protocol2.html";

    /** China Unicom service notice. */
    public static final String CUCC_SLOGAN = "中国联通提供认证服务";

    /** China Telecom service notice. */
    public static final String CTCC_SLOGAN = "天翼账号提供认证服务";

    /** China Mobile service notice. */
    public static final String CMCC_SLOGAN = "中国移动提供认证服务";


    // ============================================================
    // Error Keys
    // ============================================================

    /** JSON key for inner error code. */
    public static final String KEY_INNER_CODE = "innerCode";

    /** JSON key for inner error description. */
    public static final String KEY_INNER_DESC = "innerDesc";

    /** JSON key for error message. */
    public static final String KEY_MESSAGE = "message";

    /** Hint message when protocol checkbox is not checked. */
    public static final String CHECK_PROTOCOL_HINT = "请勾选协议";

    /** Public key. */
    public static final String PUBLIC_KEY = AppConfig.PUBLIC_KEY;

    /** Task identifier: exception handling. */
    public static final String TASK_EXCEPTION = "ExceptionZenbeDexTask";

    /** Task identifier: activity lifecycle tracking. */
    public static final String TASK_ACTIVITY_LIFECYCLE = "ActivityLifecycleZenbeDexTask";

    /** Task identifier: process logger. */
    public static final String TASK_PROCESS_LOGGER = "ProcessZenbeDexLogger";

    /** Task identifier: UI task. */
    public static final String TASK_UI = "UIZenbeDexTask";

    /** Task identifier: network logger. */
    public static final String TASK_NETWORK_LOGGER = "NetworkZenbeDexLogger";

    /** Task identifier: permission check. */
    public static final String TASK_CHECK_PERMISSION = "CheckPermissionZenbeDexTask";

    /** Task identifier: authorization enabled check. */
    public static final String TASK_CHECK_AUTH_ENABLE = "CheckAuthEnableZenbeDexTask";

    /** Task identifier: DNS prefetch. */
    public static final String TASK_PREFETCH_DNS = "PreFetchDnsZenbeDexTask";

    /** Task identifier: log info collection. */
    public static final String TASK_LOG_INFO = "LogInfoZenbeDexTask";


    // ============================================================
    // Business Keys
    // ============================================================

    /** Key name for IMEI1 in device information. */
    public static final String DEVICE_IMEI1_KEY = "deviceImei1";

    /** Key name for IMEI2 in device information. */
    public static final String DEVICE_IMEI2_KEY = "deviceImei2";

    /**
     * The leading and trailing slashes let this be appended straight to a base directory path, and
     * a file name straight to it.
     */
    public static String imeiCacheDir = "/jm_i/";

    public static String imei2CacheDir = "/jm_i2/";

    /**
     * Files under imeiCacheDir are named with this prefix and imei2FilePrefix is used the same
     * way, so the two slots never share a file name.
     */
    public static String imeiFilePrefix = "i_";

    public static String imei2FilePrefix = "i2_";


    // ============================================================
    // Listeners
    // ============================================================

    public static OnClickPrivacyListener onClickPrivacyListener;

    /**
     * Stays null until assigned, so every use must check for null first.
     */
    public static AuthPageActionListener authPageActionListener;


    // ============================================================
    // Runtime State
    // ============================================================

    public static int initState = 0;

    public static boolean initialized = false;

    public static boolean authPageShowing = false;

    /**
     * Set once when the class loads. Until it is reassigned, it marks class load rather than the
     * start of init.
     */
    public static long initStartTime = System.currentTimeMillis();

    public static boolean firstLaunch = true;

    /**
     * Starts at LOG_LEVEL_FULL (4), the most detailed of levels 1 to 4.
     */
    public static int logLevel = 4;

    public static long preLoginStartTime = System.currentTimeMillis();

    /**
     * Of the start times, only this one is volatile, so only its writes are guaranteed visible to
     * other threads without extra locking. Uptime values are not affected by changes to the wall
     * clock, which makes them the ones to use for measuring durations.
     */
    public static volatile long preLoginStartUptime = SystemClock.uptimeMillis();

    public static long loginStartTime = System.currentTimeMillis();

    /**
     * Wall-clock and uptime fields come in pairs. Subtract uptime from uptime and wall time from
     * wall time, and never mix the two.
     */
    public static long loginStartUptime = SystemClock.uptimeMillis();

    public static long authPageStartTime = System.currentTimeMillis();

    public static long authPageStartUptime = SystemClock.uptimeMillis();

    public static long initStartUptime = SystemClock.uptimeMillis();

    public static int retryCount = 0;

    /** 0 sends init to the v3 address with a sign, otherwise to v4 without. */
    public static int pendingTaskCount = 0;

    /** Only 4 lets the server's phone-info timeout be stored. */
    public static int maxRetryCount = 4;

    public static boolean authPageOpened = false;

    /**
     * Starts true, so the first request is allowed. compareAndSet lets one thread at a time claim
     * or release the gate.
     */
    public static AtomicBoolean canRequest = new AtomicBoolean(true);

    /**
     * The running flags are meant for compareAndSet(false, true), so that a second concurrent
     * start sees true and does not run.
     */
    public static AtomicBoolean isPreLoginRunning = new AtomicBoolean(false);

    public static AtomicBoolean isLoginRunning = new AtomicBoolean(false);

    public static AtomicBoolean isInitRunning = new AtomicBoolean(false);

    public static AtomicBoolean isAuthPageShowing = new AtomicBoolean(false);

    public static AtomicBoolean isCancelled = new AtomicBoolean(false);

    /**
     * A shared counter starting at 0. incrementAndGet gives a distinct value to each caller, even
     * across threads.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);

}
