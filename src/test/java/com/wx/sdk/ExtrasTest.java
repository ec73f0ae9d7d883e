/*
 * Drives the SDK on a Robolectric Device against a local HTTP server on port 18765, one scenario
 * per test: the float ball and the two centres it opens, the rolling notice, and a forced update.
 * Each test first sets what the server offers, builds a Device through start or loggedIn, then
 * taps views by id and reads the windows, web views and printed output that result. The server is
 * started once and kept in the static Device.server, so it outlives each test. The After method
 * turns its float tools and update offer off again so that one test's setting does not leak into
 * the next.
 */
package com.wx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.common.BuoyManager;
import com.wx.sdk.custom.NoticeWindow;
import com.zallazo.sdk.OnlySDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The float ball and its centres, the notice, the in-app browser and the update download, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class ExtrasTest {

    @Before
    public void newInstall() throws Exception {
        // Every test gets a fresh install and device. The server is created only on the first run,
        // because the static field keeps it for later tests and classes.
        Device.newInstall();
        if (Device.server == null) Device.server = StandInServer.start(18765);
        Device.newDevice();
    }

    @After
    public void serverDefaults() {
        // The tests below turn on the second flag for the icon centre, the third for the account
        // centre and the first for the notice, so passing all false switches every tool off.
        Device.server.floatTools(false, false, false);
        // Withdraws the update that forcedUpdateDownloadsAndAsksToInstall offers, so later starts
        // do not open on the update screen.
        Device.server.offerUpdate(-1, false);
    }

    private static Device start() {
        return start(System.out);
    }

    /**
     * Passes the two opening dialogs, btn_ok and then p_bt_agree, which every scenario has to get
     * through. Whatever the Device prints goes to out, which the update test captures.
     */
    private static Device start(PrintStream out) {
        Device d = new Device(out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        return d;
    }

    /** From the start as a new player: agree, log in as a guest, then the float tools appear. */
    private static Device loggedIn() throws Exception {
        Device d = start();
        // On a new device the login call lands on the phone page. Its tourist link enters as a
        // guest, and p_tips_continue declines the offer to bind.
        d.call("login", null);
        d.tap("p_register_mobile_tourist");
        d.tap("p_tips_continue");
        // Advances 2100 ms so that the delayed steps after login have run, which is when the float
        // tools appear.
        d.pass(2100);
        return d;
    }

    /**
     * Takes the first ImageView directly under the first activity's decor view as the ball, or
     * null if there is none.
     */
    private static ImageView ball(Device d) {
        ViewGroup decor = (ViewGroup) d.activities.get(0).get().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) return (ImageView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void iconCentreOpensALinkSignedForThePlayer() throws Exception {
        // Only the icon centre is offered.
        Device.server.floatTools(false, true, false);
        Device d = loggedIn();
        ImageView ball = ball(d);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        d.settle();
        // Opening the centre hides the ball, and closing it with p_buoy_center_close shows the
        // ball again.
        assertEquals("hidden while the centre is open", View.GONE, ball.getVisibility());
        d.tap("p_buoy_center_close");
        assertEquals("back when it closes", View.VISIBLE, ball.getVisibility());
        ball.performClick();
        d.settle();
        GridView grid = (GridView) d.find("wx_buoy_center_gridview");
        // The grid lists two entries from the server. Item 0 opens a help link in the p_pay_wv web
        // view.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        d.settle();
        String url = shadowOf((WebView) d.find("p_pay_wv")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/help/gift?"));
        // The guest's uid is 1, and the link is signed for that player.
        assertTrue(url, url.contains("uid=1") && url.contains("sign="));
        d.tap("p_pay_back");
        // p_pay_back removes the web view and brings the ball back.
        assertNull(d.find("p_pay_wv"));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void hiddenIconTurnsTheBallOff() throws Exception {
        Device.server.floatTools(false, true, false);
        Device d = loggedIn();
        ball(d).performClick();
        d.settle();
        ((GridView) d.find("wx_buoy_center_gridview")).performItemClick(null, 1, 1);
        d.settle();
        assertEquals(View.GONE, ball(d).getVisibility());
        // Once the player has turned the ball off, a later show call must leave it gone.
        BuoyManager.getInstance().show();
        assertEquals("stays off", View.GONE, ball(d).getVisibility());
    }

    @Test
    public void accountCentreOpensInTheBrowserWithTheRole() throws Exception {
        Device.server.floatTools(false, false, true);
        Device d = loggedIn();
        // The role data submitted here shows up later in the account centre link as roleid=r7 and
        // level=5.
        d.call("submitData", "{\"dataType\":3,\"roleID\":\"r7\",\"roleName\":\"hero\",\"roleLevel\":\"5\",\"serverID\":1,\"serverName\":\"s1\"}");
        ball(d).performClick();
        d.settle();
        // With the account centre on, clicking the ball opens a new activity, which is the newest
        // one on the list.
        Activity web = d.activities.get(d.activities.size() - 1).get();
        assertTrue(web instanceof WebViewActivity);
        String url = shadowOf((WebView) d.find("p_webview_wv")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/c?"));
        assertTrue(url, url.contains("roleid=r7") && url.contains("level=5"));
        d.tap("p_webview_backgame");
        // p_webview_backgame finishes the browser activity and returns to the game.
        assertTrue(web.isFinishing());
    }

    @Test
    public void noticeClosesAndComesBackAfterItsTime() throws Exception {
        Device.server.floatTools(true, false, false);
        Device d = loggedIn();
        assertNotNull(d.find("p_notice_roll"));
        android.content.res.Resources r = d.activities.get(0).get().getResources();
        // The notice window's y offset must equal the platform's status_bar_height dimension.
        assertEquals("below the status bar of the full-screen game", r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android")),
                ((android.view.WindowManager.LayoutParams) d.find("p_notice_roll").getRootView().getLayoutParams()).y);
        d.tap("p_notice_close");
        assertNull(d.find("p_notice_roll"));
        // Runs the main looper 61 seconds forward, just past the minute after which a closed
        // notice returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        d.settle();
        assertNotNull("back after a minute", d.find("p_notice_roll"));
        // reset takes the notice window off the screen even after it has come back.
        NoticeWindow.getInstance().reset();
        d.settle();
        assertNull("a reset takes it off the screen", d.find("p_notice_roll"));
    }

    @Test
    public void forcedUpdateDownloadsAndAsksToInstall() throws Exception {
        Device.server.offerUpdate(2, true);
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Copies every byte the Device prints into seen while still echoing it to System.out.
        // Autoflush is on, so the install line can be found in seen as soon as it is logged.
        Device d = start(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                seen.write(b);
                System.out.write(b);
            }
        }, true));
        // A forced update shows no cancel button, and the version label shows the offered version
        // 2.
        assertEquals(View.GONE, d.find("wx_update_cancel").getVisibility());
        assertEquals("2", ((android.widget.TextView) d.find("wx_update_version")).getText().toString());
        d.tap("wx_update_confirm");
        // The download runs off the test thread. This settles up to 100 times and stops as soon as
        // an INTENT line has been logged.
        for (int i = 0; i < 100 && !seen.toString().contains("INTENT"); i++) d.settle();
        // The install is asked for with a VIEW intent on a content URI.
        assertTrue("install asked", seen.toString().contains("INTENT android.intent.action.VIEW content://com.sh.yszsl.PWXFileProvider/"));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "app.apk");
        byte[] served;
        // Fetches the same file from the server so it can be compared byte for byte with
        // Download/app.apk.
        try (InputStream in = new URL("http://127.0.0.1:18765/update/app.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        // channelInit stays false, so a forced update keeps the game from getting past init.
        assertFalse("the game is not let in", OnlySDK.getInstance().channelInit);
    }
}
