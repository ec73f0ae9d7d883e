/*
 * Starts the app through Device and drives the platform's role reports, exit dialog, online-time
 * reports, phone binding, real-name certification and minors' play-time limits. The tests check
 * screens, toasts, the page scripts in d.js and the requests the local server records. Setup wipes
 * the install, the saved accounts and the SdkManager singleton, so each test begins with no user.
 * The helpers build on one another: touristChosen stops at the tourist tip, loggedIn continues it
 * to loginSuc, and certify fills the real-name dialog that authenticate or the login opens. later
 * moves the main looper's clock, while waitFor and the countdown tests wait in real time.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.platform.api.ApiPaths;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.utils.OnlineTimerHelper;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.timer.CountdownListener;
import com.wx.sdk.timer.CountdownTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Role data, exit, online time, phone binding, real-name and minors' play time, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class RoleAndLimitsTest {
    /**
     * dataType and roleLevel are filled per call; roleDataReachesTheLogServerAndTheSdk sends 3, 2
     * and 4, the last with level 2.
     */
    private static final String ROLE = "{\"dataType\":%d,\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"%d\",\"serverID\":1,\"serverName\":\"s1\"}";
    /**
     * A single slot that the anonymous listeners overwrite with their latest outcome; JUnit makes
     * a new instance per test, so it starts null each time.
     */
    private final String[] told = new String[1];

    @Before
    public void newInstall() throws Exception {
        Device.newInstall();
        UserDbManager.getInstance().reset();   // the last test's accounts and logout are another install's
        // Clears the private static SdkManager.instance, dropping the manager the last test left
        // behind.
        Field f = SdkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Start, consent, the publisher's privacy dialog, then login from the page, choosing a tourist account. */
    private static Device touristChosen() throws Exception {
        Device d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        d.call("login", null);
        d.tap("p_switch_account_more");   // this device's earlier accounts are offered first
        // The tourist tap is asserted but the more-accounts tap is not, and the method returns at
        // the tip shown after it, leaving the next tap to the caller.
        assertTrue(d.tap("p_register_mobile_tourist"));
        return d;
    }

    /** A tourist login from the page. */
    private Device loggedIn() throws Exception {
        Device d = touristChosen();
        assertTrue(d.tap("p_tips_continue"));
        later(d, 3);   // the welcome banner and the 2 s click lock pass
        // anyMatch is used rather than the last script, since other scripts may have been sent
        // after loginSuc.
        assertTrue(d.js.toString(), d.js.stream().anyMatch(j -> j.startsWith("javascript:loginSuc(")));
        return d;
    }

    private static void later(Device d, int seconds) {
        // Advances the main looper's clock by that many seconds at once, running whatever was
        // posted for that span, then lets Device settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        d.settle();
    }

    private static void waitFor(Device d, BooleanSupplier done) throws InterruptedException {
        // This runs in real time, not on the looper's clock: it checks every 100 ms for up to 10
        // s, settling each round, and the final assert fails the test if done never turns true.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            d.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String last(Device d) {
        // Unlike PayTest's last, an empty d.js gives "" here, so startsWith checks fail instead of
        // throwing.
        return d.js.isEmpty() ? "" : d.js.get(d.js.size() - 1);
    }

    private static String text(Device d, String name) {
        TextView v = (TextView) d.find(name);
        // Returns null when no view has that name, which the waitFor suppliers and assertNull rely
        // on.
        return v == null ? null : v.getText().toString();
    }

    /** Clicks the view and runs the main looper with System.exit trapped; the exit status it was given. */
    private static String exitOn(android.view.View button) {
        // The old manager is saved and put back in finally, whatever the click did.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Turns System.exit into an exception whose message, such as exit 0, is what exitOn
            // returns.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            // Every other check is allowed, including the one for restoring the old manager.
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            button.performClick();
            // Idling the looper runs any exit that the click posted.
            shadowOf(Looper.getMainLooper()).idle();
            return "no exit";
        } catch (RuntimeException e) {
            // The exception can arrive wrapped, so the cause chain is walked to find it, and
            // anything without one is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) if (t instanceof SecurityException) return t.getMessage();
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    private static AlertDialog alert() {
        // The cast throws if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int count(String path) {
        // Counts how many times that path has been requested so far in the server's request list.
        return Collections.frequency(Device.server.requests(), path);
    }

    private static void certify(Device d, String id) {
        // The agreement is tapped only while the box is unchecked, so a second certify in the same
        // dialog does not tap it again.
        if (!((android.widget.CheckBox) d.find("p_certification_cb")).isChecked()) d.tap("p_certification_agree");
        d.type("p_certification_name", "张小明");
        d.type("p_certification_code", id);
        d.tap("p_certification_button");
    }

    private final WXAuthenticateCallListener authListener = new WXAuthenticateCallListener() {
        public void onAuthenticationSucceed(String account) { told[0] = "certified " + account; }
        public void onAuthenticationCancel() { told[0] = "cancel"; }
    };

    @Test
    public void roleDataReachesTheLogServerAndTheSdk() throws Exception {
        Device d = loggedIn();
        d.call("submitData", String.format(ROLE, 3, 1));
        d.call("submitData", String.format(ROLE, 2, 1));
        d.call("submitData", String.format(ROLE, 4, 2));
        // Each report's path comes from ApiPaths, and the level read back is 2, from the last
        // call.
        assertEquals("r1", Device.server.params(ApiPaths.randomPathB).get("roleid"));
        assertEquals("hero", Device.server.params(ApiPaths.randomPathF).get("rolename"));
        assertEquals("2", Device.server.params(ApiPaths.randomPathJ).get("level"));
        assertEquals("2", SdkManager.getInstance().getRoleData().getRoleLevel());
    }

    @Test
    public void backAsksAndLaterEndsTheApp() throws Exception {
        Device d = new Device(System.out);
        Activity a = d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        d.back();
        // The first back press only opens the confirmation, and the activity finishes only after
        // the second dialog's neutral button calls System.exit(0).
        assertTrue(d.screen().contains("alertTitle: 退出确认"));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // 好吧: keeps playing
        assertFalse(a.isFinishing());
        d.back();
        assertEquals("exit 0", exitOn(alert().getButton(AlertDialog.BUTTON_NEUTRAL)));   // 一会再玩
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlineTimeWhileResumedUntilLogout() throws Exception {
        Device d = loggedIn();
        d.call("submitData", String.format(ROLE, 3, 1));
        OnlineTimerHelper helper = OnlineTimerHelper.getInstance();
        // After login and a role report, the timer exists.
        assertNotNull(field(helper, "timer"));
        int reports = count("/ufo/user/report");
        // 61 s on the looper clock is expected to produce exactly one report, and waitFor covers
        // the request arriving later in real time.
        later(d, 61);
        waitFor(d, () -> count("/ufo/user/report") == reports + 1);

        // While the activity is paused, active is false and another 61 s add no report.
        d.activities.get(0).pause();
        assertEquals(false, field(helper, "active"));
        later(d, 61);
        assertEquals(reports + 1, count("/ufo/user/report"));
        d.activities.get(0).resume();
        assertEquals(true, field(helper, "active"));
        d.activities.get(0).pause();   // a second cycle reaches the platform too
        assertEquals(false, field(helper, "active"));
        d.activities.get(0).resume();
        later(d, 61);
        waitFor(d, () -> count("/ufo/user/report") == reports + 2);

        // Logout drops the timer, so a further 61 s still leave the count at reports + 2.
        d.call("logout", null);
        assertEquals("javascript:logoutSuc()", last(d));
        assertNull(field(helper, "timer"));
        later(d, 61);
        assertEquals(reports + 2, count("/ufo/user/report"));
    }

    @Test
    public void bindAPhoneWithAnSmsCode() throws Exception {
        Device d = loggedIn();
        WXCommPlatform.getInstance().bind(d.activities.get(0).get(), new WXBindCallListener() {
            public void onBindSucceed(String uid) { told[0] = "bound " + uid; }
            public void onBindFailure(String msg) { told[0] = msg; }
        });
        d.settle();
        assertNotNull("manual bind dialog", d.find("p_iv_right_close"));
        d.type("p_binding_mobile_number", "13900000007");
        d.tap("p_binding_again");
        // A wrong code comes first: the binding stays open with a toast, and then the right code
        // from the server's smsCode is typed over it.
        d.type("p_binding_code_et", "000000");
        d.tap("p_binding_button");
        assertEquals("验证码错误", d.toasts.get(d.toasts.size() - 1));
        d.type("p_binding_code_et", Device.server.smsCode("13900000007"));
        d.tap("p_binding_button");
        // Success reports the logged-in user's uid and closes the dialog, and a later status query
        // answers true.
        assertEquals("bound " + SdkManager.getUserInfo().getUid(), told[0]);
        assertNull(d.find("p_binding_button"));
        WXCommPlatform.getInstance().queryBindingStatus(new WXQueryBindingStatusListener() {
            public void onSucceed(boolean bound) { told[0] = "status " + bound; }
            public void onFailure(String msg) { told[0] = msg; }
        });
        d.settle();
        assertEquals("status true", told[0]);
    }

    @Test
    public void bindPageAfterATouristEntry() throws Exception {
        Device d = touristChosen();
        d.tap("p_tips_button");   // 立即绑定: no carrier here, so the manual page
        assertEquals("绑定手机", text(d, "p_title_tv"));
        d.type("p_binding_mobile_number", "13900000008");
        d.tap("p_binding_again");
        d.type("p_binding_code_et", Device.server.smsCode("13900000008"));
        d.tap("p_binding_button");
        later(d, 3);
        assertTrue(last(d).startsWith("javascript:loginSuc("));
        // Binding from the tourist tip also ends in loginSuc, with the user now marked as having a
        // phone.
        assertTrue(SdkManager.getUserInfo().isIsmobile());
    }

    @Test
    public void aBindRefusalAfterThePageClosedIsDropped() throws Exception {
        Device d = touristChosen();
        // The phone belongs to another account, so the server refuses it; nanoTime % 100000 keeps
        // the name short and varied, so a nanoTime of 1234567 gives bt34567.
        Device.server.addAccount("bt" + System.nanoTime() % 100000, "secret1", "13900000009");
        d.tap("p_tips_button");
        d.type("p_binding_mobile_number", "13900000009");
        d.find("p_binding_again").performClick();   // asked for, then the page closes before the answer
        assertTrue(d.tap("p_title_ll"));
        // Even with the page closed before the answer, the refusal is still the last toast.
        assertEquals("该手机号已绑定其他账号", d.toasts.get(d.toasts.size() - 1));
    }

    @Test
    public void certifyANameAndIdNumber() throws Exception {
        Device d = loggedIn();
        int checks = count("/api/verifyIdcard");
        WXCommPlatform.getInstance().authenticate(authListener);
        d.settle();
        certify(d, "11010119900101");   // malformed: refused by the dialog
        assertEquals("真实姓名或二代身份证号码错误", d.toasts.get(d.toasts.size() - 1));
        // The count is unchanged, so the malformed number never reached /api/verifyIdcard.
        assertEquals(checks, count("/api/verifyIdcard"));
        certify(d, "110101199001011234");
        assertEquals("certified " + SdkManager.getUserInfo().getUid(), told[0]);
        // The listener gets the uid and the dialog closes.
        assertNull(d.find("p_certification_button"));
    }

    @Test
    public void realOpenLeadsThroughTheRealNameStepToLoginSuc() throws Exception {
        // Set on the shared server for this test only, and the finally turns it off.
        Device.server.requireRealName(true);
        try {
            Device d = touristChosen();
            d.tap("p_tips_continue");
            assertTrue("the login's own certification, skipped", d.tap("p_title_back"));
            later(d, 3);
            assertNotNull("the framework's real-name step", d.find("p_certification_button"));
            // loginSuc is held back while the real-name step is open.
            assertFalse(last(d).startsWith("javascript:loginSuc("));
            certify(d, "110101199001011234");
            // Certifying sends sdkResult with code 27 just before loginSuc, and the server sees an
            // /api/infantInfo request.
            assertTrue(d.js.get(d.js.size() - 2).startsWith("javascript:sdkResult('27'"));
            assertTrue(last(d).startsWith("javascript:loginSuc("));
            assertTrue(Device.server.requests().contains("/api/infantInfo"));
        } finally {
            Device.server.requireRealName(false);
        }
    }

    @Test
    public void aMinorWithLittleTimeLeftIsWarnedThenEnded() throws Exception {
        Device d = loggedIn();
        Activity a = d.activities.get(0).get();
        // playLeft gives this account little time, so after certifying, the first tip is the
        // five-minute warning and then the used-up notice; tapping that notice finishes the
        // activity and kills the process.
        Device.server.playLeft(SdkManager.getUserInfo().getAccount(), 3);
        WXCommPlatform.getInstance().authenticate(authListener);
        d.settle();
        certify(d, "110101201501011234");
        waitFor(d, () -> "您今日的游戏时间还剩5分钟".equals(text(d, "p_tips_text")));
        d.tap("p_tips_button");
        waitFor(d, () -> "您今日的游戏时间已用完".equals(text(d, "p_tips_text")));
        d.tap("p_tips_button");
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The server also received an /infant request.
        assertNotNull(Device.server.params("/infant"));
    }

    // ---- the rules these rest on ----

    @Test
    public void aNewLoginsCountdownReplacesTheEarlierOne() throws Exception {
        // Two anti-addiction queries run in a row, the first with a short time left and the second
        // with a long one. d.pass(3000) goes past the first deadline, yet no tip is shown, so the
        // second query's countdown has replaced the first.
        Device d = loggedIn();
        String account = SdkManager.getUserInfo().getAccount();
        WXCommPlatform.getInstance().authenticate(authListener);
        d.settle();
        certify(d, "110101201501011234");   // a minor, with the stand-in's hour left
        d.tap("p_tips_button");   // the minors' notice
        Device.server.playLeft(account, 2);
        WXAntiadditionHelper.getInstance().getChannelIdQuery(d.activities.get(0).get(), () -> { });
        d.settle();
        Device.server.playLeft(account, 3600);   // logged in again before that deadline: the new query's countdown
        WXAntiadditionHelper.getInstance().getChannelIdQuery(d.activities.get(0).get(), () -> { });
        d.settle();
        d.pass(3000);
        assertNull("the earlier deadline ends nothing", text(d, "p_tips_text"));
    }

    @Test
    public void aFinishedCountdownStartsAgainFromItsFullTime() throws Exception {
        int[] finished = new int[1];
        // A 2000 ms countdown with 100 ms ticks, used directly without Device.
        CountdownTimer timer = new CountdownTimer(2000, 100);
        timer.setListener(new CountdownListener() {
            public void onTick(int seconds) { }
            public void onFinish() { finished[0]++; }
        });
        timer.start();
        // Waits up to 5 s of real time, idling the main looper every 50 ms, until onFinish has
        // run.
        for (long end = System.currentTimeMillis() + 5000; finished[0] == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, finished[0]);
        // Restarted after finishing: 600 ms into a new 2000 ms run no finish is due, so the count
        // stays 1 and time remains.
        timer.start();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("two seconds again", 1, finished[0]);
        assertTrue(timer.getRemaining() >= 1);
        // Cancelled so that the timer does not run on into later tests.
        timer.cancelTimer();
    }

    @Test
    public void bindRefusalsAndQueryWhenLoggedOut() throws Exception {
        Device d = loggedIn();
        WXCommPlatform.getInstance().bind(d.activities.get(0).get(), new WXBindCallListener() {
            public void onBindSucceed(String uid) { told[0] = "bound"; }
            public void onBindFailure(String msg) { told[0] = msg; }
        });
        d.settle();
        // Closing the bind dialog reports 用户取消 through onBindFailure.
        d.tap("p_iv_right_close");
        assertEquals("用户取消", told[0]);
        d.call("logout", null);
        WXCommPlatform.getInstance().queryBindingStatus(new WXQueryBindingStatusListener() {
            public void onSucceed(boolean bound) { told[0] = "status " + bound; }
            public void onFailure(String msg) { told[0] = msg; }
        });
        // After logout the query fails at once with 未登录; the assert follows the call with no
        // settle.
        assertEquals("未登录", told[0]);
    }

    @Test
    public void certificationNeedsTheAgreement() throws Exception {
        Device d = loggedIn();
        WXCommPlatform.getInstance().authenticate(authListener);
        d.settle();
        d.type("p_certification_name", "张小明");
        d.type("p_certification_code", "110101199001011234");
        d.tap("p_certification_button");
        assertEquals("请先阅读并同意实名认证协议", d.toasts.get(d.toasts.size() - 1));
        // Without the agreement only the toast appears and the listener is never called, so told
        // stays null.
        assertNull(told[0]);
    }

    @Test
    public void noTimeLeftEndsAtOnce() throws Exception {
        Device d = loggedIn();
        Activity a = d.activities.get(0).get();
        // An Infant with ltime 0, built with Gson and passed straight to handleInfant, shows the
        // used-up notice.
        com.wx.sdk.model.Infant none = new com.google.gson.Gson().fromJson("{\"ltime\":0,\"msg\":\"您今日的游戏时间已用完\"}", com.wx.sdk.model.Infant.class);
        SdkManager.getInstance().handleInfant(none);
        d.settle();
        assertEquals("您今日的游戏时间已用完", text(d, "p_tips_text"));
        d.tap("p_tips_button");
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void forbiddenTimeAtAuthEndsTheApp() throws Exception {
        Device d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        // forbidDialog is called on OnlyRealName directly after the first consent tap, without
        // login; its message shows in an alert whose positive button exits with status 0.
        com.zallazo.sdk.plugin.OnlyRealName.getInstance().forbidDialog(1, "当前时段不可游戏");
        d.settle();
        assertTrue(d.screen().contains("message: 当前时段不可游戏"));
        assertEquals("exit 0", exitOn(alert().getButton(AlertDialog.BUTTON_POSITIVE)));
    }
}
