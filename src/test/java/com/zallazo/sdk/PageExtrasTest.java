/*
 * Drives the page's JavaScript bridge through the Device harness, after tapping through the
 * consent and agreement screens. It checks that each ad call posts an adResult callback in order,
 * and that device info, channel metadata and back navigation answer the page.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The page's ads and helpers, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class PageExtrasTest {

    @Before
    public void newInstall() throws Exception {
        // Runs before each test so the taps in start() begin from the same install state.
        Device.newInstall();
    }

    private static Device start() {
        Device d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        return d;
    }

    private static List<String> adResults(Device d) {
        List<String> r = new ArrayList<>();
        // Keeps only adResult calls and cuts the 20-character prefix "javascript:adResult(", so an
        // entry reads '1',"ad init success").
        for (String js : d.js) if (js.startsWith("javascript:adResult(")) r.add(js.substring(20));
        return r;
    }

    @Test
    public void eachAdCallBringsAnAdResult() throws Exception {
        Device d = start();
        d.call("adinit", null);
        d.call("adload", "{\"id\":\"v1\"}");
        d.call("adplay", null);
        // The list is compared in posting order: codes 1, 2 and 4 for init, load and play.
        assertEquals(List.of("'1',\"ad init success\")", "'2',\"ad loaded\")", "'4',\"ad played 1 extra\")"), adResults(d));
    }

    @Test
    public void helpersAnswerThePage() throws Exception {
        Device d = start();
        JSONObject device = new JSONObject((String) d.call("getDevicesInfo", null));
        assertEquals("com.sh.yszsl", device.getString("packageName"));
        assertEquals("android", device.getString("os"));
        assertEquals("100", d.call("getChannelMetaData", "ONLY_APPID"));
        // The shadow WebView is told it can go back and counts goBack calls, so the assert sees
        // the single one made by the page's goback.
        shadowOf(d.webView()).setCanGoBack(true);
        d.call("goback", null);
        assertEquals(1, shadowOf(d.webView()).getGoBackInvocations());
    }
}
