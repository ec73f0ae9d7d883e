/*
 * Wraps the BaiduAction conversion SDK in a lazily created singleton. initApplication starts the
 * SDK with a numeric app id and a secret, and each event method reports one fixed action name
 * through BaiduAction.logAction, with the purchase amount sent in cents. READ_PHONE_STATE handling
 * is split over two methods. initApplication forwards a granted result it builds itself when the
 * OS is below Android M or the permission is already held. onRequestPermissionsResult forwards the
 * host's real result on Android M and later. Both paths also set privacy status 1.
 */
package com.wx.baidu;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string constants are action names for BaiduAction.logAction; of them, only REGISTER,
 * CREATE_ROLE, UPGRADE and PURCHASE are sent by methods in this class.
 */
public class WXBaidu {
    //注册
    public static final String REGISTER = "REGISTER";

    //登录
    public static final String LOGIN= "LOGIN";
    //搜索
    public static final String SEARCH = "SEARCH";
    //查看内容
    public static final String VIEW_CONTENT= "VIEW_CONTENT";
    //页面访问
    public static final String PAGE_VIEW = "PAGE_VIEW";
    //添加到购物车
    public static final String ADD_TO_CART = "ADD_TO_CART";
    //添加到愿望清单
    public static final String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";
    //开始结账
    public static final String INITIATE_CHECKOUT = "INITIATE_CHECKOUT";
    //完成订单
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";
    //购买
    public static final String PURCHASE = "PURCHASE";
    //预约
    public static final String RESERVATION = "RESERVATION";
    //申请
    public static final String APPLY = "APPLY";
    //分享
    public static final String SHARE = "SHARE";
    //下载应用
    public static final String DOWNLOAD_APP = "DOWNLOAD_APP";
    //导航
    public static final String NAVIGATE = "NAVIGATE";
    //评价
    public static final String RATE = "RATE";
    //领取优惠
    public static final String CLAIM_OFFER = "CLAIM_OFFER";
    //产品推荐
    public static final String PRODUCT_RECOMMEND = "PRODUCT_RECOMMEND";
    //咨询
    public static final String CONSULT = "CONSULT";
    //绑定社交账户
    public static final String BIND_SOCIAL_ACCOUNT = "BIND_SOCIAL_ACCOUNT";
    //授信资质审核通过
    public static final String AUTHORIZATION_TRUST = "AUTHORIZATION_TRUST";
    //完成教学任务
    public static final String COMPLETE_TEACHING_TASK = "COMPLETE_TEACHING_TASK";
    //创建角色
    public static final String CREATE_ROLE = "CREATE_ROLE";
    //角色升级
    public static final String UPGRADE = "UPGRADE";
    //提现
    public static final String CASH_OUT = "CASH_OUT";



    private static WXBaidu instance = null;
    private static final String TAG = "baidu_action";

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static WXBaidu getInstance() {
        if (instance == null) {
            synchronized (WXBaidu.class) {
                if (instance == null) {
                    instance = new WXBaidu();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without doing anything when context is null or either string is empty. appId must be
     * a decimal integer: a value such as "abc" makes Integer.parseInt throw NumberFormatException,
     * which this method does not catch.
     */
    public void initApplication(Application context, String appId, String appSecret) {
        Log.e(TAG,"执行 BaiDu init... 2.4");
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            return;
        }

        BaiduAction.init(context,Integer.parseInt(appId),appSecret);

        // A granted result for READ_PHONE_STATE, built here rather than received from the system,
        // and handed to the SDK with request code 1024.
        String[] permissions = { Manifest.permission.READ_PHONE_STATE};
        int[] result= { PackageManager.PERMISSION_GRANTED };
        // Below Android M, manifest permissions are granted at install time, so the built result
        // is forwarded without any check.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult.");
            BaiduAction.onRequestPermissionsResult( 1024,permissions,result);
            BaiduAction.setPrivacyStatus(1);
        } else {
            int readPhoneStatePermission = ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE);
            // When the permission is not yet held, nothing is forwarded here; the SDK then only
            // hears about it through onRequestPermissionsResult once the host's own request
            // completes.
            if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult..");
                BaiduAction.onRequestPermissionsResult(1024, permissions, result);
                BaiduAction.setPrivacyStatus(1);
            }
        }
    }

    /**
     * 上报注册行为
     */
    public void onRegisterEvent() {
        Log.e(TAG,"执行 BaiDu onRegisterEvent");
        BaiduAction.logAction(REGISTER);
    }

    /**
     * 创建角色
     */
    public void onRoleEVent() {
        Log.e(TAG,"执行 BaiDu onRoleEVent");
        BaiduAction.logAction(CREATE_ROLE);
    }

    /**
     * 角色升级
     */
    public void onUpgradeEvent() {
        Log.e(TAG,"执行 BaiDu onRoleEVent");
        BaiduAction.logAction(UPGRADE);
    }

    /**
     * 购买事件
     * @param money
     */
    public void onPayEvent(String money) {
        Log.e(TAG,"执行 BaiDu onPayEvent...");
        JSONObject actionParam = new JSONObject();
        try {
            // Money arrives in yuan and is sent multiplied by 100, so "12" becomes 1200 and "6.5"
            // becomes 650. A missing or malformed amount is caught below and not reported.
            int upMoney = (int) Math.round(Double.parseDouble(money) * 100);
            // Math.round returns a long, and the int cast keeps only its low 32 bits, so an amount
            // above 21474836.47 yuan is not sent unchanged.
            actionParam.put("purchase_money", upMoney);
            BaiduAction.logAction(PURCHASE,actionParam);
            Log.e( TAG, upMoney + "");
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on Android M or later, and only when READ_PHONE_STATE is among the requested
     * permissions. The full arrays and request code are passed through unchanged, so the SDK sees
     * the real grant state. The loop stops at the first match.
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        Log.e(TAG,"执行 BaiDu onRequestPermissionsResult...");

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

            for (int i=0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult...");
                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    // Privacy status 1 is set whether or not the permission was actually granted.
                    BaiduAction.setPrivacyStatus(1);
                    break;
                }
            }

        }

    }
}
