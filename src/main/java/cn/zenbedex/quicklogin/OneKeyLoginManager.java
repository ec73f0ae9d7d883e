/*
 * Drives carrier one-key login as one shared instance: init sets up and starts the server-config
 * task, getPhoneInfo asks the carrier SDKs for a masked number, openLoginAuth runs that pre-fetch
 * and then launches the auth activity, and loginToken turns what the pre-fetch stored into the
 * token handed to the login listener. Shared preferences carry the state between them: the
 * pre-fetch writes the operator and number keys that getMaskedNumber and loginToken read back. The
 * calls need this order: init until its listener reports, then openLoginAuth, then loginToken from
 * the page. The page reports its lifetime through onAuthPageCreated and onAuthPageDestroyed.
 */
package cn.zenbedex.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.zenbedex.quicklogin.listener.ActionListener;
import cn.zenbedex.quicklogin.listener.GetPhoneInfoListener;
import cn.zenbedex.quicklogin.listener.InitListener;
import cn.zenbedex.quicklogin.listener.OneKeyLoginListener;
import cn.zenbedex.quicklogin.listener.OpenLoginAuthListener;
import cn.zenbedex.quicklogin.report.LoginReporter;
import cn.zenbedex.quicklogin.tool.OperatorInitTask;
import cn.zenbedex.quicklogin.tool.PreLoginManager;
import cn.zenbedex.quicklogin.tool.UIConfigManager;
import cn.zenbedex.quicklogin.tool.ZenbeDexUIConfig;
import cn.zenbedex.quicklogin.utils.PrefUtils;
import cn.zenbedex.quicklogin.utils.SimNetworkUtils;
import cn.zenbedex.quicklogin.utils.StringUtils;
import cn.zenbedex.quicklogin.view.OneKeyLoginActivity;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Entry of the one-key login library: init (server config), pre-fetch of the number, the auth page
 * and the token it hands back.
 */
public class OneKeyLoginManager {
    /**
     * Created eagerly and shared by every caller, so a second openLoginAuth replaces the listeners
     * and the finish flag of the first.
     */
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    /**
     * Application context captured by init. It stays null until then. getPhoneInfo checks for
     * null, while getOperator and the other preference readers use it without a check.
     */
    private Context context;
    private ActionListener actionListener;
    private OneKeyLoginListener loginListener;
    private OpenLoginAuthListener openListener;
    /**
     * Set on each openLoginAuth call and read by deliverToken after a token has been delivered.
     */
    private boolean finishAfterLogin;
    /**
     * Only a flag for the page to read through isLoadingVisible; setting it to true shows nothing
     * here.
     */
    private boolean loadingVisible;
    /**
     * Weak, so a destroyed page is not kept alive. finishAuthActivity clears it, and so does
     * onAuthPageDestroyed for the same instance.
     */
    private WeakReference<OneKeyLoginActivity> authActivity;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    /** Answers 1022 once init is done (fresh or cached), or the init failure code. */
    public void init(Context ctx, String appId, String partnerCode, final InitListener listener) {
        // Stored first, so the reporter, the init task and all later preference reads use the
        // application context rather than an activity that may be destroyed.
        context = ctx.getApplicationContext();
        // Reads the domain from the app's assets again, so this init uses the current value.
        LoginReporter.getInstance().refresh(context);
        OperatorInitTask task = OperatorInitTask.getInstance();
        task.setConfig(context, appId, partnerCode);
        // The callback is set on the shared task before initStart, so the result of this run
        // reaches this listener.
        task.setCallback(new OperatorInitTask.OperatorCallback() {
            @Override
            public void onResult(int retCode, int step, String retMsg, String busResult, String initParams, long reqTime, long resTime) {
                // Reports the status but leaves the initialized flag unchanged, unlike
                // onResultWithFlag. getPhoneInfo therefore keeps answering 1023 until a flagged
                // result arrives.
                if (step != -1 && listener != null) {
                    listener.getInitStatus(retCode, retMsg);
                }
            }

            @Override
            public void onResultWithFlag(int retCode, int step, String retMsg, String busResult, boolean isCache, long reqTime, long resTime) {
                // step -1 is the early cache notice; the real step follows
                if (step != -1) {
                    // Set before the listener runs, so getInitStatus can call getPhoneInfo or
                    // openLoginAuth at once. It is set for any step other than -1, whatever
                    // retCode reports.
                    QuickLoginConstants.initialized = true;
                    if (listener != null) {
                        listener.getInitStatus(retCode, retMsg);
                    }
                }
            }

            @Override
            public void onStage(int stage) {
            }
        });
        // Starts the task, with the current uptime as the request start time.
        task.initStart(1, SystemClock.uptimeMillis(), 0);
    }

    /**
     * Pre-fetches the masked number from the SIM's carrier: 1022 with the number stored, 1023 on
     * failure, 1001 when the carrier's channel is closed, 1014 on an exception.
     */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        // Refuses both a missing init and an init that has not yet come back through
        // onResultWithFlag. The listener is called without a null check, here and in the callbacks
        // below.
        if (context == null || !QuickLoginConstants.initialized) {
            listener.getPhoneInfoStatus(1023, StringUtils.buildMessage(1023, "SDK未初始化", "SDK未初始化"));
            return;
        }
        // Each call initialises the telecom SDK again, using the id and key stored under ctccAppid
        // and ctccAppkey, or an empty default when these are absent.
        CtAuth.getInstance().init(context, PrefUtils.getString(context, "ctccAppid", ""), PrefUtils.getString(context, "ctccAppkey", ""));
        PreLoginManager manager = PreLoginManager.getInstance();
        // The pre-login manager is also shared. Its callback is replaced on every call, so only
        // the latest caller hears the result.
        manager.init(context, GenAuthnHelper.getInstance(context), 0);
        manager.setCallback(new PreLoginManager.PreLoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPreLoginResult(int code, String operator, String msg, int simNum, String callbackMsgCode, String callbackMsgDetail, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isSimOpt) {
                // A failed pre-fetch clears preInitStatus unless isSimOpt is set; in that case the
                // earlier value stays.
                if (!isSimOpt) {
                    PrefUtils.put(context, "preInitStatus", false);
                }
                listener.getPhoneInfoStatus(code, msg);
            }

            @Override
            public void onPreLoginResultDetailed(int code, String operator, String msg, String token, String simOperator, int simNum, long loginTime, long clickGetPhoneTime, long getPhoneMethodTime, boolean isCache, String resultInfo) {
                // A detailed result stores the carrier and the data subscription. getOperator
                // reads SIMOperator back, so this write decides which number key getMaskedNumber
                // and loginToken use later.
                PrefUtils.put(context, "preInitStatus", true);
                PrefUtils.put(context, "SIMOperator", simOperator);
                PrefUtils.put(context, "SIMDATAID", SimNetworkUtils.getDefaultDataSubId(context));
                listener.getPhoneInfoStatus(code, msg);
            }
        });
        // Both time arguments get the same uptime reading.
        manager.startGetPhoneInfo(2, null, SystemClock.uptimeMillis(), SystemClock.uptimeMillis());
    }

    /**
     * Hiding acts on a live page at once; showing only records the flag.
     */
    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
        OneKeyLoginActivity activity = authActivity == null ? null : authActivity.get();
        if (activity != null && !visible) {
            activity.hideLoading();
        }
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    /**
     * Both configs are stored as given; nothing here checks for null.
     */
    public void setAuthThemeConfig(ZenbeDexUIConfig portrait, ZenbeDexUIConfig landscape) {
        UIConfigManager.getInstance().setConfigs(portrait, landscape);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Opens the auth page once a number is at hand (pre-fetching it when needed): 1000 when the page
     * shows, otherwise the pre-fetch failure. The page answers the login listener with 1000 and
     * {"token":...}, or 1011 when the user closes it. isFinish closes the page after the token.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener listener) {
        // All three fields are written before the pre-fetch starts, so onAuthPageCreated and
        // deliver use this call's listeners.
        this.finishAfterLogin = isFinish;
        this.openListener = openListener;
        this.loginListener = listener;
        getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String jsonStr) {
                // A 1022 with no stored number still counts as a failure. For example, code 1022
                // with an empty getMaskedNumber() is reported as 1023 with the original message,
                // while any other code passes through unchanged.
                if (code != 1022 || StringUtils.isEmpty(getMaskedNumber())) {
                    openListener.getOpenLoginAuthStatus(code == 1022 ? 1023 : code, jsonStr);
                    return;
                }
                Intent intent = new Intent(context, OneKeyLoginActivity.class);
                // NEW_TASK is required because context is the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Success is not reported here; the 1000 comes from onAuthPageCreated once the
                // page exists.
                context.startActivity(intent);
            }
        });
    }

    /** Closes the auth page without a result. */
    public void finishAuthActivity() {
        OneKeyLoginActivity activity = authActivity == null ? null : authActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Cleared even when the page was already finishing, so later calls find no page.
        authActivity = null;
    }

    // ---- used by the auth page ----

    public void onAuthPageCreated(OneKeyLoginActivity activity) {
        // Kept so that setLoadingVisibility and finishAuthActivity can reach the page.
        authActivity = new WeakReference<>(activity);
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(1000, StringUtils.buildMessage(1000, "授权页拉起成功", "授权页拉起成功"));
        }
    }

    public void onAuthPageDestroyed(OneKeyLoginActivity activity) {
        // Compares by identity, so a late destroy of an old page does not clear the reference to a
        // newer one.
        if (authActivity != null && authActivity.get() == activity) {
            authActivity = null;
        }
    }

    public String getOperator() {
        // Empty until a detailed pre-fetch result has stored the operator.
        return PrefUtils.getString(context, "SIMOperator", "");
    }

    /** The number the last pre-fetch stored for the SIM's carrier. */
    public String getMaskedNumber() {
        // Any value other than CTCC or CUCC, the empty default included, reads the cmcc key.
        switch (getOperator()) {
            case "CTCC":
                return PrefUtils.getString(context, "ctcc_number", "");
            case "CUCC":
                return PrefUtils.getString(context, "cucc_fakeMobile", "");
            default:
                return PrefUtils.getString(context, "cmcc_number", "");
        }
    }

    /**
     * Makes the token for the app's server: the route digit of the carrier channel followed by the
     * carrier's access code, as the pre-fetch stored it (China Mobile gives its token at login).
     * The access code is used once, so the pre-fetch cache is dropped.
     */
    public void loginToken(final Activity page) {
        // Same split as in getMaskedNumber. Anything that is not CTCC or CUCC goes through the
        // loginAuth call of GenAuthnHelper, which returns its token only at this point.
        if (!"CTCC".equals(getOperator()) && !"CUCC".equals(getOperator())) {
            // The route digit comes from the stored cmccSwitch. A value of 2 gives "5"; the
            // default 1, or any other value, gives "1". For example, switch 2 and token abc yield
            // 5abc.
            final String route = PrefUtils.getInt(context, "cmccSwitch", 1) == 2 ? "5" : "1";
            GenAuthnHelper.getInstance(context).loginAuth(PrefUtils.getString(context, "cmccAppid", ""), PrefUtils.getString(context, "cmccAppkey", ""),
                    new com.cmic.gen.sdk.auth.GenTokenListener() {
                        @Override
                        public void onGetTokenComplete(int requestCode, JSONObject json) {
                            // Only resultCode 103000 counts as success. Any other code, or a null
                            // json, goes to deliver as 1023, with the desc field (or empty) and
                            // the raw json text.
                            if (json != null && json.optInt("resultCode") == 103000) {
                                deliverToken(page, route + json.optString("token"));
                            } else {
                                String msg = json == null ? "" : json.optString("desc");
                                deliver(1023, StringUtils.buildMessage(1023, msg, String.valueOf(json)));
                            }
                        }
                    });
        } else {
            // For CTCC and CUCC, the access code stored by the pre-fetch is used as the token
            // unchanged; no route digit is put in front.
            deliverToken(page, PrefUtils.getString(context, "CTCC".equals(getOperator()) ? "ctcc_accessCode" : "cucc_accessCode", ""));
        }
    }

    private void deliverToken(Activity page, String token) {
        // An empty or missing token ends here with 1023, leaving the cache markers untouched and
        // the page open.
        if (StringUtils.isEmpty(token)) {
            deliver(1023, StringUtils.buildMessage(1023, "取号失败", "no access code"));
            return;
        }
        // The cache markers are reset before delivery, whether or not building the JSON below
        // succeeds.
        PrefUtils.putLong(context, "timeend", 0L);
        PrefUtils.put(context, "preInitStatus", false);
        try {
            // Produces, for example, {"token":"5abc"}. An exception while building it is reported
            // as 1014 with its class name.
            deliver(1000, new JSONObject().put("token", token).toString());
        } catch (Exception e) {
            deliver(1014, StringUtils.buildMessage(1014, e.getClass().getSimpleName(), e.toString()));
        }
        // The page closes after any delivery that reaches this point, 1014 included, but not after
        // the empty-token 1023, which returned early.
        if (finishAfterLogin) {
            page.finish();
        }
    }

    /** Hands a login result to the listener: 1000 with the token, 1011 cancelled, other = failure. */
    public void deliver(int code, String json) {
        // With no listener set, the result is dropped.
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(code, json);
        }
    }
}
