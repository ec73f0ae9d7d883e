/*
 * Plays the SDK's account screens on a Robolectric Device through the game page's bridge. Each
 * flow is checked by the javascript the SDK sends back to the page (loginSuc, logoutSuc,
 * switchSuc, loginFail, sdkResult) and by the toasts it shows. Every test starts on a new device
 * and a new install that has passed the two opening dialogs. Accounts are added to the shared
 * server under names drawn from a serial counter, so that tests and runs do not collide. call
 * records where d.js ends before each bridge call, and js searches only from that mark, so output
 * from an earlier call is never taken for the current one.
 */
package com.wx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.utils.CaptchaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

/** Login, logout and switching account from the game page through the SDK's account screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class LoginTest {

    /**
     * Seeded from the clock modulo 100000 so that names differ between runs against a server that
     * keeps its accounts. name and phone both advance it. With serial at 4711, name("pw") gives
     * pw4712 and then phone() gives 13900004713, always 11 digits while serial stays below
     * 100000000.
     */
    private static int serial = (int) (System.currentTimeMillis() % 100000);
    private Device d;
    /**
     * The index in d.js where the current bridge call's output starts. call sets it, and it goes
     * back to 0 whenever d is replaced.
     */
    private int mark;

    /** A new install on a new device (the stand-in remembers the accounts used on each device), agreed and inited. */
    @Before
    public void newDevice() throws Exception {
        Device.newDevice();
        Device.newInstall();
        d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
    }

    private static String name(String prefix) {
        return prefix + (++serial);
    }

    private static String phone() {
        return "139" + String.format("%08d", ++serial);
    }

    /** The newest javascript call to the page since the last bridge call that starts with fn, or null. */
    private String js(String fn) {
        // Walks backwards from the newest entry and stops at mark, so javascript sent before the
        // last call is ignored.
        for (int i = d.js.size() - 1; i >= mark; i--) {
            if (d.js.get(i).startsWith("javascript:" + fn)) return d.js.get(i);
        }
        return null;
    }

    private void call(String method) throws Exception {
        // The mark is taken before the call, so output produced during the call falls inside the
        // searched range.
        mark = d.js.size();
        d.call(method, null);
    }

    private String text(String view) {
        return ((TextView) d.find(view)).getText().toString();
    }

    private String lastToast() {
        // The newest toast, or null while none has been shown.
        return d.toasts.isEmpty() ? null : d.toasts.get(d.toasts.size() - 1);
    }

    /** JS login on a new device: no SIM, so one-key falls back to the phone page; its link opens the account page. */
    private void toAccountPage() throws Exception {
        call("login");
        assertNotNull("phone page", d.find("p_register_mobile_et"));
        assertTrue(d.tap("p_register_mobile_account"));
        assertNotNull("account page", d.find("p_login_username_et"));
    }

    private void passwordLogin(String account, String password) {
        d.type("p_login_username_et", account);
        d.type("p_login_password_et", password);
        d.tap("p_login_button");
    }

    private void assertLoggedIn(String account) {
        String suc = js("loginSuc(");
        assertNotNull("loginSuc", suc);
        // The page receives the user JSON as an escaped string, which is why the keys are matched
        // with backslash-quotes. The JSON must name the account and carry a token.
        assertTrue(suc, suc.contains("\\\"sdkUsername\\\":\\\"" + account + "\\\"") && suc.contains("\\\"token\\\":\\\""));
    }

    @Test
    public void registerShowsTheScreenshotThenLogsIn() throws Exception {
        toAccountPage();
        assertTrue(d.tap("p_login_register_tv"));
        assertEquals("新用户注册", text("p_title_tv"));
        String account = text("p_register_account_et");
        // The register page offers a generated account name that starts with wx.
        assertTrue("a guest account is offered", account.startsWith("wx"));
        d.tap("p_register_button");
        // Until p_register_cb is ticked, the register button only shows the agreement toast.
        assertEquals("请阅读并同意《服务协议》《隐私政策》", lastToast());
        d.tap("p_register_cb");
        d.tap("p_register_button");
        assertEquals(account, text("p_screenshot_account"));
        // The password in the screenshot dialog must be the one the SDK posted to /api/regist2, as
        // recorded by the server.
        assertEquals(Device.server.params("/api/regist2").get("password"), text("p_screenshot_password"));
        assertNull("logged in only when the screenshot dialog closes", js("loginSuc("));
        d.tap("p_screenshot_close");
        assertLoggedIn(account);
        // The welcome banner greets the newly registered account.
        assertEquals(account, text("p_welcome_greet"));
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenLogsIn() throws Exception {
        String account = name("pw");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        // An empty password is refused with a toast. A wrong one shows the server's message and
        // leaves the account page open.
        passwordLogin(account, "");
        assertEquals("账号或密码不能为空", lastToast());
        passwordLogin(account, "wrong1");
        assertEquals("账号或密码错误", lastToast());
        assertNotNull("still on the account page", d.find("p_login_button"));
        passwordLogin(account, "secret1");
        assertLoggedIn(account);
    }

    @Test
    public void logoutThenTheAccountListLogsInAgain() throws Exception {
        String account = name("lo");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        passwordLogin(account, "secret1");
        assertLoggedIn(account);
        call("logout");
        // logoutSuc must follow within this call's own output, because call moved the mark.
        assertNotNull("logoutSuc", js("logoutSuc("));
        d.pass(2100);
        call("login");
        // After a logout, login opens the switch screen filled in with the last account instead of
        // the phone page.
        assertEquals("the switch list after a logout", account, text("p_switch_account_username_et"));
        d.tap("p_switch_account_button");
        assertLoggedIn(account);
    }

    @Test
    public void forgotPasswordThenTheNewPasswordWorks() throws Exception {
        String account = name("fp"), phone = phone();
        Device.server.addAccount(account, "oldpass", phone);
        toAccountPage();
        d.tap("p_login_find_password");
        // Submitting with no account is refused with a toast before any lookup.
        d.tap("p_reset_button");
        assertEquals("请输入正确的登录账号/手机号", lastToast());
        d.type("p_reset_account_et", account);
        d.tap("p_reset_button");
        // The bound phone is shown masked, keeping its first three and last four digits:
        // 13900004713 shows as 139****4713.
        assertTrue(text("p_reset_mobile_number").contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        // The code the server issued for that phone. It must already exist because the reset page
        // asks for it when it opens.
        String code = Device.server.smsCode(phone);
        assertNotNull("the code is sent when the page opens", code);
        d.type("p_reset_code_et", code);
        d.type("p_reset_pwd_et", "newpass1");
        d.tap("p_reset_button");
        assertEquals("密码重置成功,请重新登录", lastToast());
        passwordLogin(account, "oldpass");
        assertEquals("账号或密码错误", lastToast());
        passwordLogin(account, "newpass1");
        assertLoggedIn(account);
    }

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        String phone = phone();
        call("login");
        // A number as short as 123 is refused before any code is asked for.
        d.type("p_register_mobile_et", "123");
        d.tap("p_register_mobile_again");
        assertEquals("请输入正确的手机号", lastToast());
        d.type("p_register_mobile_et", phone);
        d.tap("p_register_mobile_again");
        assertEquals("验证码已发送", lastToast());
        // Types a code that is sure to be wrong: 111111 if the issued code happens to be 000000,
        // and 000000 otherwise.
        d.type("p_register_mobile_code_et", "000000".equals(Device.server.smsCode(phone)) ? "111111" : "000000");
        d.tap("p_register_mobile_button");
        assertEquals("验证码错误", lastToast());
        d.type("p_register_mobile_code_et", Device.server.smsCode(phone));
        d.tap("p_register_mobile_button");
        // A phone login uses the phone number as the account name.
        assertLoggedIn(phone);
    }

    /** An answer that comes after its page has closed goes nowhere: the phone page's code, the lookup of a forgotten password. */
    @Test
    public void anAnswerAfterItsPageClosedIsDropped() throws Exception {
        String account = name("ac"), phone = phone();
        Device.server.addAccount(account, "secret1", phone);
        call("login");
        d.type("p_register_mobile_et", phone);
        // Clicked on the view itself, so the code request is still unanswered when the next tap
        // leaves the page.
        d.find("p_register_mobile_again").performClick();   // asked for, then the page closes before the answer
        assertTrue(d.tap("p_register_mobile_account"));
        // The server did issue the code, yet the account page opened by the tap stays in place.
        assertNotNull(Device.server.smsCode(phone));
        d.tap("p_login_find_password");
        d.type("p_reset_account_et", account);
        // The password lookup is left unanswered in the same way. Leaving through p_title_ll must
        // land on the account page and not on a page opened by the late answer.
        d.find("p_reset_button").performClick();
        assertTrue(d.tap("p_title_ll"));
        assertNotNull("the account page", d.find("p_login_username_et"));
    }

    @Test
    public void touristEntryAsksToBindThenPlays() throws Exception {
        call("login");
        d.tap("p_register_mobile_tourist");
        assertNotNull("bind now?", d.find("p_tips_button"));
        d.tap("p_tips_continue");
        String suc = js("loginSuc(");
        assertNotNull(suc);
        // Guest accounts are named with a yk prefix.
        assertTrue(suc, suc.contains("\\\"sdkUsername\\\":\\\"yk"));
    }

    @Test
    public void aReturningAccountIsLoggedInByTheWelcomeBanner() throws Exception {
        String account = name("au");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        passwordLogin(account, "secret1");
        assertLoggedIn(account);
        d.pass(2100);

        // A new install on the same device, with a new Device. mark goes back to 0 because the new
        // Device's js list starts empty.
        Device.newInstall();
        d = new Device(System.out);
        mark = 0;
        d.start();
        call("login");
        // The stored account is shown on the welcome banner, and after 2100 ms it logs in with no
        // input.
        assertEquals(account, text("p_welcome_account"));
        d.pass(2100);
        assertLoggedIn(account);
        // A non-empty sessionid posted to /api/login shows that the login used the stored session.
        assertTrue("by the stored session", !Device.server.params("/api/login").get("sessionid").isEmpty());
        call("logout");
        assertNotNull("the auto-logged-in account is the current user", js("logoutSuc("));
    }

    @Test
    public void aSavedCredentialsPictureIsNotAskedForAgain() throws Exception {
        String account = name("sv");
        // A one-element array so that the lambda below can record that it ran.
        boolean[] skipped = new boolean[1];
        // The first showing has no callback. Saving the picture with p_screenshot_button writes
        // account.jpeg to the app's Pictures directory.
        SdkManager.getInstance().showScreenShotDialog(account, "secret1", false, null);
        d.settle();
        d.tap("p_screenshot_button");
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), account + ".jpeg");
        // The picture is written off the test thread, so this polls every 50 ms for up to 5
        // seconds.
        for (long end = System.currentTimeMillis() + 5000; !picture.exists() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        assertTrue("saved", picture.exists());
        // Once the picture exists, the dialog is skipped and the callback runs instead.
        SdkManager.getInstance().showScreenShotDialog(account, "secret1", false, () -> skipped[0] = true);
        d.settle();
        assertTrue("not asked again", skipped[0]);
        assertNull(d.find("p_screenshot_account"));
    }

    @Test
    public void switchAccountGoesToTheListAndEndsInSwitchSuc() throws Exception {
        String first = name("sa"), second = name("sb");
        Device.server.addAccount(first, "secret1", "");
        Device.server.addAccount(second, "secret2", "");
        toAccountPage();
        passwordLogin(second, "secret2");
        d.pass(2100);
        // First switch: p_switch_account_more leads to the phone page and then to the account
        // page, where the first account logs in. This leaves both accounts stored.
        call("switchlogin");
        d.tap("p_switch_account_more");
        d.tap("p_register_mobile_account");
        passwordLogin(first, "secret1");
        d.pass(2100);

        call("switchlogin");
        // The switch screen is filled in with the most recent login.
        assertEquals(first, text("p_switch_account_username_et"));
        d.tap("p_switch_account_drop_down");
        ListView list = (ListView) d.find("p_account_list");
        assertEquals("both stored accounts", 2, list.getCount());
        // Clicks the row whose UserInfo account is second, whatever its position in the list.
        for (int i = 0; i < list.getCount(); i++) {
            if (second.equals(((com.wx.sdk.model.UserInfo) list.getItemAtPosition(i)).getAccount())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        d.settle();
        assertEquals(second, text("p_switch_account_username_et"));
        d.tap("p_switch_account_button");
        String suc = js("switchSuc(");
        assertNotNull("switchSuc", suc);
        assertTrue(suc, suc.contains("\\\"sdkUsername\\\":\\\"" + second + "\\\""));
        // A switch ends in switchSuc alone, with no loginSuc.
        assertNull(js("loginSuc("));
    }

    @Test
    public void aFailedServerAuthEndsInLoginFail() throws Exception {
        String account = name("af");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        // askXLogin(true) makes the server refuse the check that follows the SDK login. The
        // finally block turns it off again so that a failure here cannot leave it on for other
        // tests.
        Device.server.askXLogin(true);
        try {
            passwordLogin(account, "secret1");
        } finally {
            Device.server.askXLogin(false);
        }
        assertNotNull("the SDK login went through", js("sdkResult('4'"));
        // The exact failure call the page receives, with code 5 and the server's message.
        assertEquals("javascript:loginFail('5',\"请登录账号\")", js("loginFail("));
        assertNull(js("loginSuc("));
    }

    /** The captcha when the setting turns it on, and the help page's agreement links. */
    @Test
    public void captchaAndHelpPage() throws Exception {
        String account = name("cp");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        assertTrue(d.tap("p_iv_help"));
        assertTrue(d.tap("p_ll_check_user"));
        // The user agreement link opens a new activity whose url extra ends in
        // userprotocol_new.html. Finishing that activity returns to the help page.
        assertTrue(d.activities.get(d.activities.size() - 1).get().getIntent().getStringExtra("url").endsWith("/userprotocol_new.html"));
        d.activities.get(d.activities.size() - 1).get().finish();
        d.settle();
        assertTrue("back to the account page", d.tap("p_title_ll"));

        // captchaEnabled is a field on the SdkManager singleton, so it is set back to false in
        // finally for later tests.
        SdkManager.getInstance().captchaEnabled = true;
        try {
            d.type("p_login_username_et", account);
            d.type("p_login_password_et", "secret1");
            d.tap("p_login_button");
            d.tap("p_bt_ok");
            // An empty answer in the captcha dialog is refused with a toast, and a wrong one with
            // another toast.
            assertEquals("请输入验证码", lastToast());
            d.type("p_et_result", "????");
            d.tap("p_bt_ok");
            assertEquals("验证码错误", lastToast());
            // The expected answer is read by reflection from the private code field of
            // CaptchaUtils.
            Field code = CaptchaUtils.class.getDeclaredField("code");
            code.setAccessible(true);
            d.type("p_et_result", (String) code.get(CaptchaUtils.getInstance()));
            d.tap("p_bt_ok");
        } finally {
            SdkManager.getInstance().captchaEnabled = false;
        }
        assertLoggedIn(account);
    }

    /** The server's answers on the error branches: no bound phone, a taken name, an expired session. */
    @Test
    public void errorBranchesShowTheServersMessage() throws Exception {
        String taken = name("er"), account = name("es");
        // taken has no bound phone, which drives the password-reset error. It is then reused as an
        // already registered name.
        Device.server.addAccount(taken, "secret1", "");
        Device.server.addAccount(account, "secret1", "");
        toAccountPage();
        d.tap("p_login_find_password");
        d.type("p_reset_account_et", taken);
        d.tap("p_reset_button");
        assertEquals("该账号未绑定手机,请联系客服", lastToast());
        assertNotNull("the page stays", d.find("p_reset_account_et"));
        d.tap("p_title_ll");

        d.tap("p_login_register_tv");
        d.type("p_register_account_et", taken);
        d.tap("p_register_cb");
        d.tap("p_register_button");
        assertEquals("该账号已被注册", lastToast());
        // After the name-taken error, the refresh button for drawing another name is visible.
        assertEquals("a new name can be drawn", android.view.View.VISIBLE, d.find("p_account_refresh").getVisibility());
        d.tap("p_title_ll");

        passwordLogin(account, "secret1");
        d.pass(2100);
        call("logout");
        // Logging in directly at /api/login, outside the SDK, is what makes the session the SDK
        // stored expire.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Device.server.port() + "/api/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=secret1").getBytes("UTF-8"));
        assertEquals("signed in elsewhere: the stored session expires", 200, c.getResponseCode());
        call("login");
        d.tap("p_switch_account_button");
        // The switch attempt with the stale session shows the expiry toast, returns to the account
        // page and sends no loginSuc.
        assertEquals("登录已过期,请重新登录", lastToast());
        assertNotNull("back to the account page", d.find("p_login_username_et"));
        assertNull(js("loginSuc("));
    }
}
