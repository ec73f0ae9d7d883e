package com.wx.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.utils.SPutils;

import cn.zenbedex.quicklogin.QuickLoginConstants;
import cn.zenbedex.quicklogin.utils.PrefUtils;
import cn.zenbedex.quicklogin.utils.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

/** One-key login and bind from the start with a SIM the carrier stand-ins serve, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class OneKeyTest {

    @Before
    public void freshInstall() throws Exception {
        // statics outlive a test: the platform's 2 s click lock (its release was in an earlier test's
        // looper) and the library's cached preferences (pre-fetch cache), which a new install would not have
        Field lock = WXControlCenter.class.getDeclaredField("isCanClick");
        lock.setAccessible(true);
        lock.set(WXControlCenter.getInstance(), true);
        // The library keeps its preferences in a static; null there means they were never loaded
        // in this JVM, so there is nothing to clear.
        Field prefs = SharedPrefsManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        if (prefs.get(null) != null) ((SharedPreferences) prefs.get(null)).edit().clear().commit();
    }

    /**
     * Same effect as Device.sim, but static, so a test can set the SIM before any Device exists.
     */
    private static void sim(String operator, String number) {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    /**
     * A tap does nothing when its view is absent, because Device.tap then returns false without
     * acting. So the same steps work whether or not an earlier test left an account on the device.
     */
    private static Device loginPage() throws Exception {
        Device d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.call("initsdk", null);
        d.tap("p_bt_agree");
        d.call("login", null);
        d.tap("p_welcome_switch");        // an earlier test's account on this device: the welcome or
        d.tap("p_switch_account_more");   // the account page comes first; "other ways" opens one-key
        return d;
    }

    /**
     * Taps only an unticked box, because tapping a checkbox toggles it and would untick one that
     * is already ticked.
     */
    private static void tick(Device d) {
        if (!((CheckBox) d.find("zenbedex_view_privacy_checkbox")).isChecked()) d.tap("zenbedex_view_privacy_checkbox");
    }

    private static int count(String path) {
        return Device.server == null ? 0 : (int) Device.server.requests().stream().filter(s -> s.contains(path)).count();
    }

    @Test
    public void oneKeyLoginWithSimEndsInLoginSuc() throws Exception {
        sim("46011", "13312345678");
        Device d = loginPage();
        assertEquals("activity OneKeyLoginActivity", d.topName());
        assertEquals("133****5678", ((TextView) d.find("zenbedex_view_tv_per_code")).getText().toString());
        // Taken before the tap so that only the request this test causes is counted.
        int before = count("/api/quickPhoneLogin");
        tick(d);
        d.tap("zenbedex_view_bt_one_key_login");
        assertEquals(before + 1, count("/api/quickPhoneLogin"));
        String token = Device.server.params("/api/quickPhoneLogin").get("token");
        // The token's text after its first character decodes as URL-safe Base64 to a
        // colon-separated string whose first part must be the SIM's number.
        assertEquals("route 3 (CTCC) + number", "13312345678",
                new String(Base64.getUrlDecoder().decode(token.substring(1))).split(":")[0]);
        assertTrue(d.js.stream().anyMatch(s -> s.startsWith("javascript:loginSuc(")));
        assertFalse("page closed", d.topName().contains("OneKeyLoginActivity"));
    }

    @Test
    public void oneKeyBindAfterATouristEntry() throws Exception {
        sim("46001", "13012345678");   // a number no other test logs in with
        Device d = loginPage();
        tick(d);
        d.tap("p_onekey_ll_youke");             // tourist entry -> the tourist tip
        d.tap("p_tips_button");                 // bind now -> the page in bind mode
        assertEquals("绑定本手机号", ((TextView) d.find("zenbedex_view_bt_one_key_login")).getText().toString());
        tick(d);
        d.tap("zenbedex_view_bt_one_key_login");
        // The uid the bind request sent must be the id the page later receives in loginSuc.
        String uid = Device.server.params("/api/quickBindmobile").get("uid");
        assertEquals("0", Device.server.params("/api/quickBindmobile").get("fbind"));
        // The loginSuc argument carries its JSON inside a quoted string, so each quote around the
        // key and the value appears escaped in the call text.
        assertTrue("the tourist logged in bound", d.js.stream().anyMatch(s -> s.startsWith("javascript:loginSuc(")
                && s.contains("\\\"sdkUserID\\\":\\\"" + uid + "\\\"")));
    }

    @Test
    public void uncheckedBoxIsRefusedAndBackFallsBackToTheLoginPage() throws Exception {
        sim("46011", "13312345678");
        SPutils.getUtils(RuntimeEnvironment.getApplication()).putBoolean("SP_WX_ONEKEY_USERD", false);   // one-key never used: the box shows unticked
        Device d = loginPage();
        int before = count("/api/quickPhoneLogin");
        assertFalse(((CheckBox) d.find("zenbedex_view_privacy_checkbox")).isChecked());
        d.tap("zenbedex_view_bt_one_key_login");
        // Only the newest toast is checked; earlier toasts from the start and login steps stay in
        // the list.
        assertEquals(QuickLoginConstants.CHECK_PROTOCOL_HINT, d.toasts.get(d.toasts.size() - 1));
        assertEquals(before, count("/api/quickPhoneLogin"));
        d.back();   // 1011
        assertFalse(d.topName().contains("OneKeyLoginActivity"));
        assertNotNull("agreed at the start's deal dialog: the login page", d.find("p_switch_account_button"));
    }

    @Test
    public void withoutSimTheRegisterScreenOpens() throws Exception {
        // This test sets no SIM, so the flow must skip one-key and send no quickPhoneLogin
        // request.
        int before = count("/api/quickPhoneLogin");
        Device d = loginPage();
        assertNotNull("phone/SMS screen", d.find("p_register_mobile_et"));
        assertEquals(before, count("/api/quickPhoneLogin"));
    }

    @Test
    public void onlyInitResult1022PrefetchesTheNumber() {
        sim("46011", "13312345678");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With empty keys the init logs only one code and nothing is prefetched.
        new WXOnekey().init(app, "", "");
        idle();
        assertEquals(List.of("初始化： code==1016"), onekeyLogs());
        new WXOnekey().init(app, "ok100", "pc100");
        idle();
        assertEquals(List.of("初始化： code==1016", "初始化： code==1022", "getPhoneInfoStatus： code==1022"), onekeyLogs());
        // The prefetched number is stored masked, with its middle four digits hidden.
        assertEquals("133****5678", PrefUtils.getString(app, "ctcc_number", null));
    }

    @Test
    public void aSecondPrefetchWithinTheCacheTimeIsAnsweredFromTheCache() {
        sim("46011", "13312345678");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new WXOnekey().init(app, "ok100", "pc100");
        idle();
        String gwAuth = PrefUtils.getString(app, "ctcc_gwAuth", null);   // new on each carrier pre-login
        assertNotNull(gwAuth);
        new WXOnekey().getPhoneInfo();
        idle();
        // A second call within the cache time logs code 1022 with the marker text that only the
        // cached answer carries. gwAuth stays unchanged because the carrier was not asked.
        assertTrue(lastOnekeyLog().startsWith("getPhoneInfoStatus： code==1022") && lastOnekeyLog().contains("SDK预取号成功"));
        assertEquals("carrier not asked", gwAuth, PrefUtils.getString(app, "ctcc_gwAuth", null));
        PrefUtils.putLong(app, "timeend", System.currentTimeMillis() - 1);   // the cache time has passed (app code reads the real clock)
        new WXOnekey().getPhoneInfo();
        idle();
        assertTrue(lastOnekeyLog().startsWith("getPhoneInfoStatus： code==1022") && !lastOnekeyLog().contains("SDK预取号成功"));
        assertNotEquals("carrier asked again", gwAuth, PrefUtils.getString(app, "ctcc_gwAuth", null));
    }

    private static String lastOnekeyLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("wx_onekey");
        // Throws when the tag has no log yet, so call it only after an action that logs.
        return logs.get(logs.size() - 1).msg;
    }

    private static List<String> onekeyLogs() {
        // Keeps each message's text before its first triple space, so the lists compare on the
        // leading code part only.
        return ShadowLog.getLogsForTag("wx_onekey").stream().map(l -> l.msg.split("   ")[0]).collect(Collectors.toList());
    }

    private static void idle() {
        // About three seconds in all: sixty main-looper runs with 50 ms real sleeps between them,
        // so work on other threads can post its results back.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }
}
