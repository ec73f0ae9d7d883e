/*
 * Checks what reaches the attribution libraries, which are the static events lists of BaiduAction,
 * TurboAgent and AppLog. It also checks that wxsdk.ini's keys are read before the adapters start,
 * the share fallback, and the ad click log. Each test begins from a new install and device, and
 * start() gives consent but does not call initsdk or log in.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.baidu.WXBaidu;
import com.wx.platform.control.ThirdPartySdkManager;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Attribution events from wxsdk.ini's keys, share and the ad click log, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class AttributionTest {

    @Before
    public void newInstall() throws Exception {
        Device.newInstall();
        Device.newDevice();
    }

    private static Device start() {
        Device d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        return d;
    }

    @Test
    public void aNewRoleReachesTheAttributionSdks() throws Exception {
        Device d = start();
        // The lists are cleared after start so startup events do not count, and containsAll lets
        // other events sit beside the expected ones.
        BaiduAction.events.clear();
        TurboAgent.events.clear();
        AppLog.events.clear();
        // dataType 2, sent with no login, is expected to give register and create-role events for
        // BaiduAction and TurboAgent, and a register event for AppLog.
        d.call("submitData", "{\"dataType\":2,\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"1\",\"serverID\":1,\"serverName\":\"s1\"}");
        assertTrue(BaiduAction.events.toString(), BaiduAction.events.containsAll(List.of("REGISTER", "CREATE_ROLE")));
        assertTrue(TurboAgent.events.toString(), TurboAgent.events.containsAll(List.of("register", "create_role hero")));
        assertTrue(AppLog.events.toString(), AppLog.events.stream().anyMatch(e -> e.startsWith("register")));
    }

    @Test
    public void aPurchaseOfYuanAndFenReachesBaiduInFen() {
        BaiduAction.events.clear();
        // Yuan in, fen out: 6.5 × 100 = 650.
        new WXBaidu().onPayEvent("6.5");
        assertEquals(List.of("PURCHASE {\"purchase_money\":650}"), BaiduAction.events);
    }

    @Test
    public void aProcessStartReadsTheKeysBeforeTurningTheAdaptersOn() throws Exception {
        Field loaded = WXControlCenter.class.getDeclaredField("setting");
        loaded.setAccessible(true);
        loaded.set(null, null);   // as in a new process: wxsdk.ini not read yet
        ThirdPartySdkManager m = ThirdPartySdkManager.getInstance();
        // Both flags start false, so the assert passes only if init itself reads the keys and
        // turns both adapters on.
        m.kuaishouEnabled = false;
        m.toutiaoEnabled = false;
        m.init(RuntimeEnvironment.getApplication());
        assertTrue(m.kuaishouEnabled && m.toutiaoEnabled);
    }

    @Test
    public void shareWithoutItsSdkAnswersDefault() {
        Device d = start();
        List<String> answers = new ArrayList<>();
        // answers::add collects every answer given, and exactly one, default, is expected.
        WXCommPlatform.getInstance().share(d.activities.get(0).get(), "1", "wx", "title", "text", "http://127.0.0.1:18765/", answers::add);
        assertEquals(List.of("default"), answers);
    }

    @Test
    public void adClickIsLogged() {
        Device d = start();
        WXCommPlatform.getInstance().postAdv(d.activities.get(0).get(), new AdvData());
        // The click is logged after postAdv returns, so up to 20 settles wait for the request
        // before its params are read.
        for (int i = 0; i < 20 && Device.server.params("/log/advClick") == null; i++) d.settle();
        assertEquals("", Device.server.params("/log/advClick").get("link_code"));
        assertEquals("2", Device.server.params("/log/advClick").get("link_type"));
        assertEquals("0", Device.server.params("/log/advClick").get("level"));
    }
}
