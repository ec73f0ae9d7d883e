/*
 * Checks three start-up rules of the SDK under Robolectric. First, which plugin types the plugin
 * factory builds once it has loaded its plugin list. Second, how custom server addresses map onto
 * the SDK's URL getters. Third, that an init-success result is held back until the device report
 * is marked as submitted. The second and third tests work on the OnlySDK and ODManager singletons;
 * only the second puts back what it changed.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallazo.sdk.analytics.ODManager;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.base.PluginFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The rules the start rests on: the plugin list and the held init result. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void pluginsComeFromThePluginList() {
        PluginFactory factory = PluginFactory.getInstance();
        // Loads the plugin list from the application before any lookup: the asserts expect entries
        // for user, pay and advertise, and none for push.
        factory.loadPluginInfo(RuntimeEnvironment.getApplication());
        assertTrue(factory.initPlugin(IUser.PLUGIN_TYPE) instanceof IUser);
        assertTrue(factory.initPlugin(IPay.PLUGIN_TYPE) instanceof IPay);
        assertTrue(factory.initPlugin(IAdvertise.PLUGIN_TYPE) instanceof IAdvertise);
        assertNull("nothing configured", factory.initPlugin(IPush.PLUGIN_TYPE));
    }

    @Test
    public void customAddressesKeepEachTheirOwnPath() throws Exception {
        // developInfo is private, so reflection swaps in an SDKParams built from only two keys;
        // the old value is put back in finally so later tests see the original settings.
        java.lang.reflect.Field f = OnlySDK.class.getDeclaredField("developInfo");
        f.setAccessible(true);
        Object before = f.get(OnlySDK.getInstance());
        java.util.Map<String, String> custom = new java.util.HashMap<>();
        custom.put("ONLY_AUTH_URL", "http://127.0.0.1:18765/auth");
        custom.put("ONLY_ANALYTICS_URL", "http://127.0.0.1:18765/analytics");
        f.set(OnlySDK.getInstance(), new SDKParams(custom));
        try {
            assertEquals("http://127.0.0.1:18765/auth", OnlySDK.getInstance().getAuthURL());
            // With no report key in the map, the report getter gives null rather than borrowing
            // another address.
            assertNull("no report address given", OnlySDK.getInstance().getReportURL());
            assertEquals("http://127.0.0.1:18765/analytics/advert", OnlySDK.getInstance().getAdInfoURL());
        } finally {
            f.set(OnlySDK.getInstance(), before);
        }
    }

    @Test
    public void initSuccessIsHeldUntilTheDeviceReportIsSent() {
        List<String> seen = new ArrayList<>();
        OnlySDK sdk = OnlySDK.getInstance();
        // A dynamic proxy implements the listener: it records each onResult as "code:message",
        // answers equals by identity and returns null for every other method.
        sdk.setSDKListener((IOnlySDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IOnlySDKListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) seen.add(args[0] + ":" + args[1]);
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        // Clearing the static submit flag and channelInit sets up the case where init succeeds
        // before the device report has gone out.
        ODManager.isSubmit = false;
        sdk.channelInit = false;
        sdk.onResult(1, "sdk inited success");
        assertTrue("held", seen.isEmpty());
        // onSubmitted releases the held result, which is delivered once; the later onResult goes
        // straight through, so two entries are seen.
        ODManager.onSubmitted();
        assertEquals(List.of("1:sdk inited success"), seen);
        sdk.onResult(1, "again");
        assertEquals(2, seen.size());
    }
}
