/*
 * Follows init from the game's h5Activity through the first consent dialog, the publisher's
 * privacy dialog and the server config to the game page. Each test checks the private initCode the
 * activity keeps, which initCode() reads by reflection. As the assertions use it, 1 means init
 * succeeded, 2 that it failed, and 0 that it has not finished or that the app was ended. Tests
 * that stop the shared server on port 18765 start a new one in finally, and the update offer is
 * withdrawn in finally, so later tests find the server as usual.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.zallazo.sdk.h5app.h5Activity;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.StandInServer;

import java.lang.reflect.Field;

/** Init from h5Activity through the publisher's platform and SDK to the game page, and its branches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class InitTest {

    @Before
    public void freshInstall() throws Exception {
        Device.newInstall();
    }

    @Test
    public void initThroughH5ActivityOpensTheGamePage() throws Exception {
        // Device output goes to a buffer so that the PAGE line naming the game URL can be looked
        // for.
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        Device d = new Device(new java.io.PrintStream(seen, true));
        h5Activity a = d.start();
        assertTrue(d.tap("btn_ok"));
        assertNotNull("publisher's privacy dialog", d.find("p_bt_agree"));
        assertTrue(d.tap("p_bt_agree"));
        assertEquals(1, initCode(a));
        assertTrue(h5Activity.isInit);
        assertTrue(seen.toString().contains("PAGE " + OnlyPlatform.getInstance().getH5gameUrl() + "\n"));
        assertTrue("told when both are ready", d.js.contains("javascript:initResult('1','unkown','{\"os\":\"android\",\"appID\":100,\"channelID\":1}')"));
        // A second initsdk from the page, after init has finished, is answered again with code 1.
        d.call("initsdk", null);
        assertTrue(d.js.get(d.js.size() - 1).startsWith("javascript:initResult('1'"));
    }

    @Test
    public void consentGivenOnceIsNotAskedOnALaterStart() throws Exception {
        Device d = new Device(System.out);
        h5Activity a = d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        assertEquals(1, initCode(a));
        // Device.newInstall runs between the two starts, yet the second start is expected to show
        // neither dialog and still reach code 1.
        Device.newInstall();
        Device later = new Device(System.out);
        h5Activity again = later.start();
        assertNull("no consent dialog", later.find("tv_dialog_content"));
        assertNull("no publisher dialog", later.find("p_bt_agree"));
        assertEquals(1, initCode(again));
    }

    @Test
    public void disagreeTwiceEndsTheApp() throws Exception {
        Device d = new Device(System.out);
        h5Activity activity = d.start();
        d.tap("btn_ok");
        assertTrue(d.tap("p_bt_disagree"));
        // The first refusal only asks again, and the process is killed only on the second.
        assertEquals("asked again", "系统提醒", ((TextView) d.find("p_tv_title")).getText().toString());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(d.tap("p_bt_disagree"));
        assertTrue(activity.isFinishing());
        assertTrue("killProcess", ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, initCode(activity));
    }

    @Test
    public void serverDownShowsTheRetryAndReportsTheFailure() throws Exception {
        // Device.server is null when no earlier test started it, and stop needs an instance.
        if (Device.server == null) Device.server = StandInServer.start(18765);
        Device.server.stop();
        Device d = new Device(System.out);
        h5Activity a;
        try {
            a = d.start();
            d.tap("btn_ok");
            assertEquals("网络连接失败,请检查网络!", ((TextView) d.find("p_tips_text")).getText().toString());
            assertEquals("the game hears init failed", 2, initCode(a));
        } finally {
            // The server is restarted before the retry tap, so the retry reaches a running server.
            Device.server = StandInServer.start(18765);
        }
        // The retry leads back to the privacy dialog, and agreeing there ends in code 1.
        assertTrue("retry", d.tap("p_tips_button"));
        assertTrue(d.tap("p_bt_agree"));
        assertEquals(1, initCode(a));
    }

    @Test
    public void updateOfferedShowsTheUpdateDialog() throws Exception {
        Device d = new Device(System.out);
        h5Activity a = startWithAnUpdateOffered(d);
        assertNotNull("p_update_main", d.find("wx_update_confirm"));
        assertEquals(View.GONE, d.find("wx_update_version").getVisibility());
        assertEquals("held until the player answers", 0, initCode(a));
        assertTrue(d.tap("wx_update_cancel"));
        assertNull(d.find("wx_update_confirm"));
        assertEquals(1, initCode(a));
    }

    @Test
    public void anOptionalUpdateThatFailsToDownloadCanStillBeSkipped() throws Exception {
        Device d = new Device(System.out);
        h5Activity a = startWithAnUpdateOffered(d);
        TextView confirm = (TextView) d.find("wx_update_confirm");
        Device.server.stop();
        try {
            d.tap("wx_update_confirm");
            // Polls up to 5 settles for the failure label; if it never shows, the assert after the
            // finally reports it.
            for (int i = 0; i < 5 && !"下载失败,点击重试".equals(confirm.getText().toString()); i++) d.settle();
        } finally {
            Device.server = StandInServer.start(18765);
        }
        assertEquals("下载失败,点击重试", confirm.getText().toString());
        // An optional update keeps cancel visible after the failure, so init can still end in code
        // 1.
        assertEquals(View.VISIBLE, d.find("wx_update_cancel").getVisibility());
        assertTrue(d.tap("wx_update_cancel"));
        assertEquals(1, initCode(a));
    }

    @Test
    public void aDeviceWithThePlaceholderAndroidIdSignsItsRequests() throws Exception {
        // DeviceHelper caches the ID in the static anId, which is written before ANDROID_ID is set
        // and written back in finally, so this test's ID is not reused by later tests.
        Field anId = com.wx.sdk.utils.DeviceHelper.class.getDeclaredField("anId");
        anId.setAccessible(true);
        anId.set(null, "");
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        try {
            Device d = new Device(System.out);
            h5Activity a = d.start();
            d.tap("btn_ok");
            d.tap("p_bt_agree");
            assertEquals(1, initCode(a));
            d.call("login", null);
            d.tap("p_register_mobile_tourist");
            // Both requests must carry the same adid: the config request at start and the tourist
            // account request.
            assertEquals("one id for the device", Device.server.params("/switch/switchBool").get("adid"), Device.server.params("/api/defaultaccount2").get("adid"));
        } finally {
            anId.set(null, "");
        }
    }

    @Test
    public void theLauncherAsksForThePhonePermissionThenLoadsTheConfig() throws Exception {
        Device d = new Device(System.out);
        h5Activity a = d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        // The permission is denied after consent and just before onLauncher is called directly, so
        // onLauncher meets the denied state.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // A one-element array lets the anonymous listener record the outcome.
        String[] told = new String[1];
        com.wx.platform.callback.WXInitListener listener = new com.wx.platform.callback.WXInitListener() {
            public void onInitSuccess() { told[0] = "ok"; }
            public void onInitFailure(String msg) { told[0] = msg; }
        };
        WXCommPlatform.getInstance().onLauncher(a, listener);
        d.settle();
        assertEquals("allowed in the system dialog", "ok", told[0]);
        // Cleared so that the second assert sees only the second call's answer.
        told[0] = null;
        WXCommPlatform.getInstance().onLauncher(a, listener);
        d.settle();
        assertEquals("allowed before", "ok", told[0]);
    }

    /** Start and consent while the stand-in offers an optional update. */
    private static h5Activity startWithAnUpdateOffered(Device d) {
        h5Activity a = d.start();
        // The update is offered after start but before the consent taps, and the finally withdraws
        // the offer even if a tap throws.
        Device.server.offerUpdate(99, false);
        try {
            d.tap("btn_ok");
            d.tap("p_bt_agree");
        } finally {
            Device.server.offerUpdate(-1, false);
        }
        return a;
    }

    private static int initCode(h5Activity a) {
        try {
            Field f = h5Activity.class.getDeclaredField("initCode");
            f.setAccessible(true);
            return f.getInt(a);
        } catch (Exception e) {
            // Reflection errors become an AssertionError, so a missing field fails the test as an
            // assertion.
            throw new AssertionError(e);
        }
    }
}
