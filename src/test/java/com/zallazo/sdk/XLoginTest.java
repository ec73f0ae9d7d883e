/*
 * Tests the case where the framework's auth answers code 31 to an SDK password login. The page
 * then gets loginFail with code 5, and XLoginActivity opens with a bind form. Binding a framework
 * account sends a second auth request with type bind and ends in loginSuc with a token; a wrong
 * password on a later bind ends in loginFail. Each test starts on a new device and install, taps
 * through consent and turns on the server's code-31 answer, which @After turns off. mark limits
 * which page calls each check looks at.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.zallazo.sdk.utils.XGUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The framework's own account screen: the server's auth code 31 opens it, its account ends in auth2. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class XLoginTest {

    /**
     * Starts from the clock, so account names such as xa + serial differ between runs: millis mod
     * 100000 plus 50000 lies in 50000 to 149999, and each trip to the bind screen adds one.
     */
    private static int serial = (int) (System.currentTimeMillis() % 100000) + 50000;
    private Device d;
    /**
     * Index in d.js where the current step's page calls begin; js() looks no further back than
     * this.
     */
    private int mark;

    @Before
    public void newDevice() throws Exception {
        Device.newDevice();
        Device.newInstall();
        d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        Device.server.askXLogin(true);
    }

    @After
    public void noXLogin() {
        Device.server.askXLogin(false);
    }

    /**
     * Walks the page calls from newest back to mark and returns the latest one starting with
     * javascript: plus fn, or null if none came since mark.
     */
    private String js(String fn) {
        for (int i = d.js.size() - 1; i >= mark; i--) {
            if (d.js.get(i).startsWith("javascript:" + fn)) return d.js.get(i);
        }
        return null;
    }

    /** The SDK's password login of a new account; the framework's auth answers 31, so its bind screen opens. */
    private void toBindScreen() throws Exception {
        String account = "xa" + (++serial);
        Device.server.addAccount(account, "secret1", "");
        // Set before login so the loginFail checked below must come from this login.
        mark = d.js.size();
        d.call("login", null);
        d.tap("p_register_mobile_account");
        d.type("p_login_username_et", account);
        d.type("p_login_password_et", "secret1");
        d.tap("p_login_button");
        assertEquals("javascript:loginFail('5',\"请登录账号\")", js("loginFail("));
        d.pass(2100);   // the welcome banner over the page goes
        assertEquals("activity XLoginActivity", d.topName());
        assertNotNull("the bind view", d.find("core_bind_username"));
    }

    private void bind(String name, String password) {
        // Moving mark here makes js() ignore the calls from the login that opened the screen, so
        // the checks see only the bind's outcome.
        mark = d.js.size();
        d.type("core_bind_username", name);
        d.type("core_bind_userpwd", password);
        d.tap("core_bind_go");
    }

    @Test
    public void codeThirtyOneBindsAFrameworkAccountThenLoginSuc() throws Exception {
        toBindScreen();
        bind("fw" + serial, "fwpass1");
        String suc = js("loginSuc(");
        assertNotNull("loginSuc", suc);
        // The token sits JSON-escaped inside the page call's string argument, hence the
        // backslashed quotes.
        assertTrue(suc, suc.contains("\\\"token\\\":\\\""));
        // Reads the parameters the server received on the auth URL's path; the bind must arrive as
        // loginType 1 with type bind in its data.
        java.util.Map<String, String> auth2 = Device.server.params(new java.net.URL(OnlySDK.getInstance().getAuthURL()).getPath());
        assertEquals("1", auth2.get("loginType"));
        assertTrue(auth2.get("data"), auth2.get("data").contains("\"type\":\"bind\""));
        // A successful bind leaves XBAND true in the XGUtils preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(XGUtils.SP_NAME, Context.MODE_PRIVATE).getBoolean("XBAND", false));
        assertEquals("activity h5Activity", d.topName());
    }

    @Test
    public void aWrongPasswordForAFrameworkAccountEndsInLoginFail() throws Exception {
        toBindScreen();
        String name = "fw" + serial;
        bind(name, "fwpass1");
        assertNotNull(js("loginSuc("));
        d.pass(2100);
        d.call("login", null);   // the welcome banner logs the account in again; auth answers 31 again
        // Gives the repeat login and its second code-31 answer time to bring the bind view back.
        d.pass(4200);
        assertNotNull("the bind view again", d.find("core_bind_username"));
        bind(name, "wrong1");
        assertEquals("javascript:loginFail('5',\"密码错误\")", js("loginFail("));
        // Because bind moved mark, the loginSuc from the first bind is not counted here.
        assertNull(js("loginSuc("));
    }
}
