/*
 * Calls the SDK's HttpClient, its preference helpers and UserDbManager directly, without a Device,
 * against the same local server on port 18765. Each test starts from a new install with
 * SdkManager's static activity cleared by reflection. The account tests then set it to a plain
 * Robolectric activity before touching the store. Callbacks are delivered through the main looper,
 * so await keeps idling that looper until a callback fills its one-slot box or 10 seconds pass.
 */
package com.wx.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.sh.yszsl.run.Device;
import com.wx.common.tools.SpTools;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.model.DownLoadAPK;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.SPutils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's HTTP envelope, its preferences store shared with the platform, and its account store. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private static final String HOST = "http://127.0.0.1:18765";

    @Before
    public void freshProcess() throws Exception {
        if (Device.server == null) Device.server = StandInServer.start(18765);
        Device.newInstall();
        Field a = SdkManager.class.getDeclaredField("activity");
        a.setAccessible(true);
        a.set(null, null);
    }

    private static void await(Object[] box) throws InterruptedException {
        // Idles the main looper every 20 ms. On timeout it returns with box[0] still null.
        for (long end = System.currentTimeMillis() + 10000; box[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dataIsParsedIntoTheCallbacksModel() throws Exception {
        // Offers version 7 as forced, and the finally block withdraws the offer even if the
        // request fails.
        Device.server.offerUpdate(7, true);
        Object[] box = new Object[1];
        try {
            HttpClient.getInstance().post(HOST, "/api/getCpaDown", Collections.singletonMap("version_code", "1"), new PCallBack<DownLoadAPK>() {
                @Override
                public void onSuccess(DownLoadAPK data) {
                    box[0] = data;
                }
            });
            await(box);
        } finally {
            Device.server.offerUpdate(-1, false);
        }
        DownLoadAPK apk = (DownLoadAPK) box[0];
        // The JSON fields land in DownLoadAPK unchanged: status 1, is_force "1" and version_name
        // "7".
        assertEquals(1, apk.status);
        assertEquals("1", apk.is_force);
        assertEquals("7", apk.version_name);
    }

    @Test
    public void resultOneGoesToOnFailureWithTheServersMessage() throws Exception {
        Object[] box = new Object[1];
        // An unknown uid gets result 1 from the server, which goes to onFailure instead of
        // onSuccess. Both callbacks fill the box, so await ends either way.
        HttpClient.getInstance().post(HOST, "/api/getPayOrder", Collections.singletonMap("uid", "nobody"), new PCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                box[0] = "success";
            }

            @Override
            public void onFailure(HttpStatus status) {
                box[0] = status;
            }
        });
        await(box);
        HttpStatus status = (HttpStatus) box[0];
        assertEquals(1, status.getResult());
        // The failure keeps the server's message and its error code 1006.
        assertEquals("请先登录", status.getData().getMsg());
        assertEquals(1006, status.getData().getErrorcode());
    }

    @Test
    public void platformAddressesWrittenBySpToolsAreReadBySPutils() {
        Map<String, String> urls = new HashMap<>();
        urls.put("platform_url", HOST + "/p");
        // The value is written through SpTools and read back through SPutils, so both must use the
        // same preferences file.
        SpTools.getInstance().putAll(urls);
        assertEquals(HOST + "/p", SPutils.getUtils(RuntimeEnvironment.getApplication()).getString("platform_url", ""));
    }

    @Test
    public void accountsAreSavedUpdatedAndFound() throws Exception {
        sdkActivity();
        UserDbManager db = UserDbManager.getInstance();
        // reset drops the singleton, so the next getInstance builds a fresh manager over the
        // stored data.
        db.reset();
        db = UserDbManager.getInstance();
        db.saveAccount(user("11", "alice", "s1"));
        // The short sleeps give each save a later time, which is what orders the list with the
        // last login first.
        Thread.sleep(5);
        db.saveAccount(user("12", "bob", "s2"));
        Thread.sleep(5);
        // Saving uid 11 again updates alice's record rather than adding one, so the list still
        // holds two accounts and alice now has session s3.
        db.saveAccount(user("11", "alice", "s3"));
        List<UserInfo> all = db.getAccounts();
        assertEquals(2, all.size());
        assertEquals("last login first", "alice", all.get(0).getAccount());
        assertEquals("s3", all.get(0).getSessionid());
        assertEquals("bob", all.get(1).getAccount());
        db.reset();
        // After another reset the two accounts are still read back, so they were written to the
        // database and not just held in memory.
        assertEquals("kept in the database", 2, UserDbManager.getInstance().getAccounts().size());
    }

    @Test
    public void anOlderDatabaseKeepsEachLegacyAccountOnceBesideThePhoneRecords() throws Exception {
        Activity activity = sdkActivity();
        UserDbManager.getInstance().reset();
        // Opens User.db directly at version 5 and writes two UserEntity records and two phone
        // UserInfo records into it. getAccounts must then return each uid exactly once.
        DbUtils old = DbUtils.create(activity, "User.db", 5, null);
        for (String uid : new String[] {"21", "22"}) {
            UserEntity legacy = new UserEntity();
            legacy.setUid(uid);
            legacy.setAccount("old" + uid);
            old.saveBindingId(legacy);
        }
        UserInfo phone = user("23", "13900000023", "s23");
        phone.setLastLoginTime("1");
        old.saveBindingId(phone);
        phone = user("24", "13900000024", "s24");
        phone.setLastLoginTime("1");
        old.saveBindingId(phone);
        List<UserInfo> all = UserDbManager.getInstance().getAccounts();
        // Sorted in a TreeSet so that the uids compare as one fixed string.
        java.util.Set<String> uids = new java.util.TreeSet<>();
        for (UserInfo u : all) uids.add(u.getUid());
        assertEquals("[21, 22, 23, 24]", uids.toString());
        assertEquals("no copies", 4, all.size());
    }

    /** An activity the SDK holds as its own, as after its init. */
    private static Activity sdkActivity() throws Exception {
        // A plain activity that is created, started and resumed, then stored as SdkManager's
        // static activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field a = SdkManager.class.getDeclaredField("activity");
        a.setAccessible(true);
        a.set(null, activity);
        return activity;
    }

    /**
     * Builds a saved user whose password is pw followed by the uid, with istemp "0" and the given
     * session.
     */
    private static UserInfo user(String uid, String account, String session) {
        UserInfo u = new UserInfo();
        u.setUid(uid);
        u.setAccount(account);
        u.setPassword("pw" + uid);
        u.setIstemp("0");
        u.setSessionid(session);
        return u;
    }
}
