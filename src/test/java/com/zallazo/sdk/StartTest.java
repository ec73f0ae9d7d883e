/*
 * Tests the app's first screen under Robolectric with the Device harness. Agreeing in the consent
 * dialog stores isAgreePrivate, initialises the SDK with the first activity and removes the
 * dialog. Cancelling finishes the activity and exits the process with status 0. Each pause, stop,
 * restart, activity result and resume of the game activity must reach the platform's activity
 * listener. cancelEndsTheApp swaps the JVM SecurityManager so that System.exit becomes an
 * exception, and puts the old one back afterwards.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.control.WXControlCenter;
import com.zallazo.sdk.h5app.h5Activity;
import com.zallazo.sdk.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's start: the consent dialog, agreeing starts the SDK's init, cancelling ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class StartTest {

    @Test
    public void consentThenInit() {
        Device device = new Device(System.out);
        h5Activity first = device.start();
        TextView content = (TextView) device.find("tv_dialog_content");
        assertNotNull("consent dialog", content);
        // Characters 44 to 49 of the dialog text must be the user agreement title and 51 to 56 the
        // privacy policy title, six characters each; any change to the text before them shifts
        // these offsets.
        assertEquals("《用户协议》", content.getText().subSequence(44, 50).toString());
        assertEquals("《隐私政策》", content.getText().subSequence(51, 57).toString());
        // Before the tap the agreement flag reads false.
        assertFalse(SpUtil.getBoolean("setting", "isAgreePrivate"));

        assertTrue(device.tap("btn_ok"));
        assertTrue(SpUtil.getBoolean("setting", "isAgreePrivate"));
        // assertSame checks identity: the SDK's context must be the very activity that start()
        // returned.
        assertSame("OnlyPlatform.init ran", first, OnlySDK.getInstance().getContext());
        assertNull(device.find("btn_ok"));
    }

    /** Two trips from the game to another screen and back, each with a result: the platform hears every step. */
    @Test
    public void everyTripAwayAndBackReachesThePlatform() throws Exception {
        Device.newInstall();
        Device device = new Device(System.out);
        device.start();
        device.tap("btn_ok");
        device.tap("p_bt_agree");
        List<String> heard = new ArrayList<>();
        // A proxy listener records the name of each callback it hears; finally clears it so it
        // stops collecting after this test.
        WXControlCenter.getInstance().setActivityListener((WXActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WXActivityListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        try {
            // The first controller is the game activity. Each pass takes it away and back, with
            // the activity result delivered after restart and before resume, as Android orders it.
            ActivityController<? extends Activity> game = device.activities.get(0);
            for (int i = 0; i < 2; i++) {
                game.pause().stop().restart();
                shadowOf(game.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
                game.resume();
            }
        } finally {
            WXControlCenter.getInstance().setActivityListener(null);
        }
        // Each of the five steps must be heard exactly twice, once per trip, so both a missing
        // forward and a doubled one fail the count.
        for (String step : new String[] {"onPause", "onStop", "onRestart", "onActivityResult", "onResume"}) {
            assertEquals(step, 2, Collections.frequency(heard, step));
        }
    }

    @Test
    public void cancelEndsTheApp() {
        Device device = new Device(System.out);
        h5Activity activity = device.start();
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit(0) surfaces as a SecurityException carrying the status
        // instead of ending the test JVM; the empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            device.find("tv_cancel").performClick();
            // Reached only when the click returns without calling System.exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity was also marked finishing, and refusing leaves the agreement flag false.
        assertTrue(activity.isFinishing());
        assertFalse(SpUtil.getBoolean("setting", "isAgreePrivate"));
    }
}
