/*
 * Drives pay requests from the game page through a Device that starts the app, taps views by id
 * and records each script sent to the page in d.js. The tests then check the screens shown, the
 * pay URL loaded, the final payResult script and the events the attribution libraries record. Each
 * test gets a new install with consent given and initsdk called, and most log in as a tourist
 * before paying. Device.server is a static local server on port 18765 that every test shares, so
 * singlePayType is switched back off in a finally block.
 */
package com.wx.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.sh.yszsl.run.Device;
import com.sh.yszsl.run.PageShadow;
import com.wx.platform.abs.IChannel;
import com.wx.sdk.common.SdkManager;
import com.zallazo.sdk.OnlySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** Pay from the game page: the pay-method chooser, the attribution of a paid order, the channel's own pay screens, and pay before login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class PayTest {
    /**
     * Pay request template in which only orderID varies, filled by String.format in pay(). The
     * price is in fen: 600 shows as ¥ 6.00 on the chooser and ¥ 6 on the channel screens, and
     * reaches the attribution libraries as purchase_money 600 and as 6.0.
     */
    private static final String PAY = "{\"productId\":\"p6\",\"productName\":\"60钻石\",\"productDesc\":\"60钻石\",\"price\":600,"
            + "\"ratio\":10,\"currency\":\"CNY\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
            + "\"roleLevel\":\"1\",\"orderID\":\"%s\"}";
    private Device d;

    /**
     * The two consent taps come in this order, the first dialog before the privacy dialog it leads
     * to, and initsdk is called only after both.
     */
    @Before
    public void newInstall() throws Exception {
        Device.newInstall();
        Device.newDevice();
        d = new Device(System.out);
        d.start();
        d.tap("btn_ok");
        d.tap("p_bt_agree");
        d.call("initsdk", null);
    }

    /**
     * Writes a declared field by reflection, private ones included; o is null for a static field,
     * as payBeforeLoginFails passes for SdkManager.userInfo.
     */
    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** A tourist login from the page, then the platform's 2 s click lock passes. */
    private void login() throws Exception {
        d.call("login", null);
        assertTrue(d.tap("p_register_mobile_tourist"));
        assertTrue(d.tap("p_tips_continue"));
        assertTrue(last().startsWith("javascript:loginSuc("));
        // 2100 ms clears the 2000 ms lock with 100 ms to spare.
        d.pass(2100);
    }

    private String pay() throws Exception {
        String order = "cp" + System.nanoTime();
        d.call("pay", String.format(PAY, order));
        return order;
    }

    /** Pay while the stand-in offers one pay type: the SDK's own pay screens. */
    private void payOnTheChannelsScreens() throws Exception {
        Device.server.singlePayType(true);
        try {
            pay();
        } finally {
            Device.server.singlePayType(false);
        }
    }

    /**
     * Returns the most recent script sent to the page; with nothing sent yet the index is -1 and
     * the call throws.
     */
    private String last() {
        return d.js.get(d.js.size() - 1);
    }

    private String text(String view) {
        return ((TextView) d.find(view)).getText().toString();
    }

    @Test
    public void chooserRouteUnpaidEndsInFailure() throws Exception {
        login();
        pay();
        assertEquals("60钻石", text("wx_pm_name"));
        assertEquals("¥ 6.00", text("wx_pm_price"));
        assertEquals("支付宝", text("wx_pm_list_desc"));
        assertTrue(d.tap("wx_pm_list_desc"));
        // An unpaid order: the chooser loads the server's pay page for this order, and backing out
        // without paying yields code 11 with the message status.
        WebView page = (WebView) d.find("wx_pm_wv");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/pay/page?order_id="));
        assertTrue(d.tap("wx_pm_back"));
        assertEquals("javascript:payResult('11',\"status\")", last());
    }

    @Test
    public void chooserRouteMarkedPaidEndsInSuccess() throws Exception {
        login();
        String order = pay();
        assertTrue(d.tap("wx_pm_list_desc"));
        // The events lists are static and are cleared only after the order is marked paid, so
        // whatever they hold next comes from the success path that the back tap runs.
        assertTrue(Device.server.markPaid(order));
        BaiduAction.events.clear();
        TurboAgent.events.clear();
        AppLog.events.clear();
        assertTrue(d.tap("wx_pm_back"));
        assertEquals("javascript:payResult('10',\"pay success\")", last());
        assertTrue(Device.server.requests().contains("/sdk/clientpaysuccess"));
        // The reports may land after the tap returns, so up to 20 settles are allowed for
        // TurboAgent's event, and the other two lists are read only after that.
        for (int i = 0; i < 20 && TurboAgent.events.isEmpty(); i++) d.settle();
        assertEquals("the attribution SDKs", List.of("PURCHASE {\"purchase_money\":600}"), BaiduAction.events);
        assertEquals(List.of("pay 6.0"), TurboAgent.events);
        assertEquals(List.of("purchase 1 true 6"), AppLog.events);
    }

    @Test
    public void channelRouteOpensTheSdkPayScreens() throws Exception {
        login();
        payOnTheChannelsScreens();
        assertEquals("60钻石", text("p_pay_name"));
        assertEquals("¥ 6", text("p_pay_price"));
        assertTrue(d.tap("p_ll_pay"));
        assertEquals("activity WXPActivity", d.topName());
        assertTrue(shadowOf((WebView) d.find("p_pay_wv")).getLastLoadedUrl().contains("/pay/page?order_id="));
        assertEquals("no plain http inside the pay page", WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) d.find("p_pay_wv")).getSettings().getMixedContentMode());
        assertTrue(d.tap("p_pay_back"));
        assertEquals("javascript:payResult('11',\"status\")", last());
    }

    @Test
    public void aPayLinkAfterTheChooserClosedIsDropped() throws Exception {
        login();
        payOnTheChannelsScreens();
        d.find("p_ll_pay").performClick();   // the pay link is asked for; the chooser closes before the answer
        assertTrue(d.tap("p_title_back"));
        assertEquals("javascript:payResult('11',\"status\")", last());
        // The back tap reports code 11 and the game's h5Activity stays on top, so the link that
        // answers late opens no pay screen.
        assertEquals("activity h5Activity", d.topName());
    }

    @Test
    public void payBeforeLoginFails() throws Exception {
        // a new process: no framework token, no channel user, no SDK user
        set(OnlySDK.class, OnlySDK.getInstance(), "tokenData", null);
        set(SdkManager.class, null, "userInfo", null);
        IChannel.channel_id = null;
        // There is no login() here: with the token, the user and the channel id cleared, no order
        // is made and the page hears code 11 with get order failed.
        pay();
        assertEquals("javascript:payResult('11',\"get order failed\")", last());
    }
}
