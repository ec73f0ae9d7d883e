/*
 * Builds and sends the SDK's server requests. Each public request method fills a fresh HashMap
 * with its own fields and passes it through signParams. It then hands the result to the HttpClient
 * singleton, together with a base URL from SdkManager and an endpoint path. signParams adds shared
 * device, app and init fields plus a sign value, computed either over all pairs together with the
 * app's signing-certificate fingerprint, or over site, key and time only. Every signed request
 * reads SdkManager's init info and activity, so both must be set first; buildSignedQuery and
 * toQueryString instead produce a signed query string from a Bundle.
 */
package com.wx.sdk.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.WXMD5Utils;
import com.wx.sign.WXSign;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every method is static and builds a new map per call, so requests share no mutable data inside
 * this class; all shared state is read from SdkManager.
 */
public class ApiRequests {

    /**
     * Uses the short sign over site, key and time, so the account, password, uid and sessionid
     * values are not part of the sign; null arguments are still put, since HashMap accepts null
     * values.
     */
    public static <T> void login(String account, String password, String uid, String sessionid, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("password", password);
        params.put("sessionid", sessionid);
        params.put("uid", uid);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/login", signParams(params, false), callback);
    }

    /**
     * Sends no fields of its own, so the body holds only the shared fields, fkc and the all-pairs
     * sign added by signParams.
     */
    public static <T> void getDefaultAccount(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/defaultaccount2", signParams(params, true), callback);
    }

    /**
     * Uses the all-pairs sign, so account and password are included in the signed content.
     */
    public static <T> void regist(String account, String password, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("password", password);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/regist2", signParams(params, true), callback);
    }

    public static <T> void bindMobile(String account, String password, String uid, String session, String mobile, String code, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("password", password);
        params.put("uid", uid);
        params.put("session", session);
        params.put("mobile", mobile);
        params.put("code", code);
        // Fixed at "1" here, while quickBindMobile sends "0" on its own endpoint.
        params.put("fbind", "1");
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/newbindmobile", signParams(params, false), callback);
    }

    public static <T> void isUidBound(String uid, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/uidIsBind", signParams(params, false), callback);
    }

    public static <T> void resetPassword(String account, String password, String mobile, String code, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("code", code);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/newresetpasswd", signParams(params, false), callback);
    }

    /**
     * Reads uid from SdkManager's current user, so a user object must exist before paying. The aid
     * put here is later overwritten by signParams with the same init value.
     */
    public static <T> void getPayOrder(PayInfo payInfo, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", SdkManager.getUserInfo().getUid());
        params.put("cp_order_id", payInfo.getOrder());
        params.put("aid", SdkManager.getInitInfo().getAid());
        params.put("roleid", payInfo.getRoleid());
        params.put("rolename", payInfo.getRolename());
        params.put("serverid", payInfo.getServerid());
        params.put("money", payInfo.getMoney());
        params.put("productid", payInfo.getWaresid());
        // product_name is optional: TextUtils.isEmpty is true for both null and "", so either
        // leaves the key out entirely.
        if (!TextUtils.isEmpty(payInfo.getProductName())) {
            params.put("product_name", payInfo.getProductName());
        }
        // Goes to the pay host rather than the login host, like getGpt, getPayUrl, queryPayResult
        // and getConfig.
        HttpClient.getInstance().post(SdkManager.getPayUrl(), "/api/getPayOrder", signParams(params, false), callback);
    }

    public static <T> void getGpt(PayInfo payInfo, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("aid", SdkManager.getInitInfo().getAid());
        params.put("uid", SdkManager.getUserInfo().getUid());
        params.put("roleid", payInfo.getRoleid());
        HttpClient.getInstance().post(SdkManager.getPayUrl(), "/api/gpt", signParams(params, false), callback);
    }

    public static <T> void getPayUrl(String order, String payType, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("order_id", order);
        params.put("pay_type", payType);
        HttpClient.getInstance().post(SdkManager.getPayUrl(), "/api/getPayUrl", signParams(params, false), callback);
    }

    public static <T> void queryPayResult(String uid, String order, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("order_id", order);
        params.put("uid", uid);
        params.put("json", "1");
        HttpClient.getInstance().post(SdkManager.getPayUrl(), "/api/queryPayResult", signParams(params, false), callback);
    }

    public static <T> void getAllUser(String isMobile, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("is_mobile", isMobile);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getAllUser", signParams(params, false), callback);
    }

    public static <T> void loginOut(String uid, int islogin, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        params.put("device", DeviceUtils.getDeviceId(SdkManager.getActivity()));
        // islogin is turned into text by concatenation, so 1 becomes "1". device is the same id
        // that signParams also sends as openuidi and udid.
        params.put("status", islogin + "");
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/loginout", signParams(params, false), callback);
    }

    public static <T> void sendMobileCode(String mobile, String sendtype, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("mobile", mobile);
        params.put("sendtype", sendtype);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/sendmobilecode", signParams(params, false), callback);
    }

    public static <T> void phoneLogin(String phone, String code, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", phone);
        params.put("code", code);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/phoneLogin2", signParams(params, true), callback);
    }

    public static <T> void quickPhoneLogin(String token, String uid, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("token", token);
        // uid is optional here; an empty or null uid omits the key instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/quickPhoneLogin", signParams(params, true), callback);
    }

    public static <T> void quickBindMobile(String token, String uid, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("token", token);
        params.put("uid", uid);
        params.put("fbind", "0");
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/quickBindmobile", signParams(params, true), callback);
    }

    public static <T> void getQuickConf(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getQuickConf", signParams(params, true), callback);
    }

    public static <T> void getSwitchBool(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/switch/switchBool", signParams(params, true), callback);
    }

    public static <T> void getChannelIdcardSwitch(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/switch/channelIdcard", signParams(params, true), callback);
    }

    public static <T> void getInfantInfo(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/infantInfo", signParams(params, false), callback);
    }

    /**
     * Unlike the other requests, takes a full URL, adds no parameters or sign, and goes through
     * getSimple.
     */
    public static <T> void queryInfo(String url, PCallBack<T> callback) {
        HttpClient.getInstance().getSimple(url, callback);
    }

    public static <T> void getNoticeAndDialog(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/noticeAndDialog", signParams(params, false), callback);
    }

    public static <T> void getHelpInfo(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        // Sent as a GET to the login host; getConfig is the only other GET in this class.
        HttpClient.getInstance().get(SdkManager.getLoginUrl(), "/api/gethelpinfo", signParams(params, false), callback);
    }

    public static <T> void getMobilePhone(String account, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getMobilePhone", signParams(params, false), callback);
    }

    public static <T> void getCpaDown(String versionCode, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("version_code", versionCode);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getCpaDown", signParams(params, false), callback);
    }

    public static <T> void getGuestAccount(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getGuestAccount", signParams(params, false), callback);
    }

    public static <T> void getLoginSwitch(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/loginSwitch", signParams(params, false), callback);
    }

    public static <T> void createChannelUser(String channelUid, String channelUserName, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/createChannelUser", signParams(params, false), callback);
    }

    /**
     * Hits the same endpoint as createChannelUser and differs only by the extra channelOpenid
     * field.
     */
    public static <T> void createChannelUserWithOpenid(String channelUid, String channelUserName, String openid, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        params.put("channelOpenid", openid);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/createChannelUser", signParams(params, false), callback);
    }

    public static <T> void verifyIdcard(String uid, String name, String idcard, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        params.put("realname", name);
        params.put("idcard", idcard);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/verifyIdcard", signParams(params, false), callback);
    }

    public static <T> void getAgreementContent(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/agreementContent", signParams(params, true), callback);
    }

    public static <T> void setInfantLimit(String uid, String ltime, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        params.put("ltime", ltime);
        // Uses the Fcm host, with a path that has no "/api" prefix.
        HttpClient.getInstance().post(SdkManager.getFcmUrl(), "/infant", signParams(params, false), callback);
    }

    public static <T> void queryInfantInfo(String uid, String age, String audlt, PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        params.put("age", age);
        params.put("audlt", audlt);
        HttpClient.getInstance().post(SdkManager.getLoginUrl(), "/api/getInfantInfo", signParams(params, false), callback);
    }

    public static <T> void getConfig(PCallBack<T> callback) {
        Map<String, String> params = new HashMap();
        params.put("type", "json");
        // The type field is fixed to "json" and is covered by the all-pairs sign, since it is
        // already in the map when signParams runs.
        HttpClient.getInstance().get(SdkManager.getPayUrl(), "/c", signParams(params, true), callback);
    }

    /**
     * Mutates the given bundle by adding site, sign, time and version, then serialises it. The
     * sign is WXMD5Utils.MD5 of site, time and key joined in that order, with time in whole
     * seconds: 12345678 ms gives "12345". Without init info nothing is added, and only the
     * bundle's own entries come back.
     */
    public static String buildSignedQuery(Bundle param) {
        InitInfo init = SdkManager.getInitInfo();
        if (init != null) {
            String time = (System.currentTimeMillis() / 1000) + "";
            param.putString("site", init.getSite());
            param.putString("sign", WXMD5Utils.MD5(init.getSite() + time + init.getKey()));
            param.putString("time", time);
            param.putString("version", "6.3.13");
        }
        return toQueryString(param);
    }

    /**
     * Each entry with a non-null value is written as "&key=value", so a non-empty result starts
     * with "&". A null or empty bundle gives "", and null values are dropped. Key order follows
     * the bundle's keySet. Keys are appended as they are, while values are stringified and passed
     * through the one-argument URLEncoder.encode, which uses the platform default charset.
     */
    public static String toQueryString(Bundle bundles) {
        String queryString = "";
        if (bundles == null) {
            return queryString;
        }
        String split = "";
        StringBuilder strParam = new StringBuilder(split);
        Iterator<String> iter = bundles.keySet().iterator();
        String key = null;
        Object obj = null;
        while (iter.hasNext()) {
            key = iter.next();
            obj = bundles.get(key);
            if (obj != null) {
                strParam.append("&").append(key).append("=").append(URLEncoder.encode(obj + ""));
            }
        }
        return strParam.toString();
    }

    /**
     * Mutates and returns the caller's map. Shared keys written here replace any same-named keys
     * the caller put. SdkManager must already hold init info and an activity, or the first
     * dereference throws NullPointerException.
     */
    public static Map<String, String> signParams(Map<String, String> params, boolean isAll) {
        InitInfo init = SdkManager.getInitInfo();
        // Whole seconds since the epoch. The same value is sent as time and fed into either sign
        // form, so the two always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // One device id fills both openuidi and udid; adid comes from a separate
        // DeviceUuidFactory.
        String openuidi = DeviceUtils.getDeviceId(SdkManager.getActivity());
        params.put("openuidi", openuidi);
        params.put("time", time);
        params.put("site", init.getSite());
        params.put("pkn", SdkManager.getActivity().getPackageName());
        params.put("udid", openuidi);
        params.put("version", "6.3.13");
        params.put("adid", new DeviceUtils().new DeviceUuidFactory(
                SdkManager.getActivity()).getDeviceUuid());
        params.put("aid", init.getAid());
        params.put("channelid", init.getChannelId());
        params.put("device_type", DeviceUtils.getModel());
        params.put("mac", DeviceUtils.getMacAddressFromNetworkInterface(SdkManager.getActivity()));
        String sign = "";
        // fkc is put before the content is built, so the certificate fingerprint is part of the
        // signed pairs. sign is put only after signing, so it is never part of its own input.
        if (isAll) {
            params.put("fkc", getAppSignature());
            String content = "";
            if (params != null && params.size() > 0) {
                StringBuilder builder = new StringBuilder(content);
                // Pairs are joined in HashMap iteration order, with no sorting in this loop. With
                // key separator s and pair separator p, a=1 and b=2 give "a s 1 p b s 2 p" before
                // the trailing p is cut off.
                for (String key : params.keySet()) {
                    builder.append(key).append(WXSign.getKeyValueSeparator()).append(params.get(key)).append(WXSign.getPairSeparator());
                }
                // 去掉末尾多余的分隔符
                content = builder.substring(0, builder.length() - WXSign.getPairSeparatorLength());
            }
            // The joined text and the init key go to WXSign, and the returned string becomes the
            // sign field.
            sign = WXSign.getSortedPairsSign(content, init.getKey());
        } else {
            // The short form depends only on site, key and time. Its value is therefore the same
            // for any request sent in the same second, whatever the other fields hold.
            sign = WXSign.getSign(init.getSite(), init.getKey(), time);
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * 获取应用签名的MD5指纹
     */
    private static String getAppSignature() {
        // Stays "" when the package lookup throws NameNotFoundException, so fkc is then sent and
        // signed as an empty string.
        String result = "";
        PackageInfo packageInfo;
        try {
            packageInfo = SdkManager.getActivity().getPackageManager()
                    .getPackageInfo(SdkManager.getActivity().getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signatures1 = packageInfo.signatures;

            // Only the first entry of the signatures array is hashed, using its encoded bytes from
            // Signature.toByteArray.
            result = md5Hex(signatures1[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Turns the MD5 digest into lowercase hex, two characters per byte, so a 16-byte digest gives
     * 32 characters.
     */
    private static String md5Hex(byte[] input) {
        MessageDigest md = null;
        StringBuffer digestedStr = new StringBuffer();
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // 0xFF & maps a signed byte to 0..255, so -1 becomes 255 and "ff". Values below 16
                // give a single digit and get a leading zero: 10 gives "a" and is written "0a".
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    digestedStr.append("0").append(
                            Integer.toHexString(0xFF & digest[i]));
                } else {
                    digestedStr.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 cannot be obtained, nothing is appended and "" is returned.
            e.printStackTrace();
        }
        return digestedStr.toString();
    }

}
