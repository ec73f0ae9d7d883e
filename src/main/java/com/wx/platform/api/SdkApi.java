/*
 * Static HTTP client for the SDK's game backend. It verifies sessions, creates and queries payment
 * orders, and reports activation, login, role, level and online events. It also posts advert
 * attribution logs and fetches switch flags, an agreement version and agreement text. Each call
 * reads the loaded settings and the current activity from WXControlCenter, builds a fresh
 * parameter map with one of three builders, signs it with the matching digest helper and posts it
 * through HttpTools; results come back asynchronously through the caller's listener, or are only
 * logged for the fire-and-forget reports. The settings must have loaded successfully before any
 * call, and two of the builders also need a current activity, or they return empty maps and the
 * signing helpers leave out the site, the key and the fields. Where a sign covers request fields
 * it is computed after they are put, so any new field must be added before the sign line.
 */
package com.wx.platform.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.wx.pay.PayOrderCallback;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.DeviceUtils;
import com.wx.common.tools.DialogTools;
import com.wx.common.tools.DigestTools;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.platform.action.MiitPlugin;
import com.wx.platform.action.TouTiaoPlugin;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXDealContentListener;
import com.wx.platform.callback.WXDealVersionListener;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXSwitchBoolListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.utils.DeviceHelper;
import com.wx.sign.WXSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, and every method is static and builds its own map per call, so calls share only
 * the settings object and the current activity that they read from the control center.
 */
public class SdkApi {
    
    /**
     * Returns without sending anything when the settings have not loaded successfully. The
     * signature here comes from WXSign over the site, the key and the timestamp rather than from
     * the digest helpers below, and the same time string is sent so the server can recompute it.
     * The caller gets no result: a successful body is only written to the log.
     */
    public static void verifySession(String uid, String sessionid, String data) {
        
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        if (!setting.isSuccessful()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Seconds, not milliseconds: integer division truncates, so a clock of 5,999 ms would give
        // "5". Every timestamp in this class uses the same unit.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = WXSign.getSign(setting.getString("play800_site"), setting.getString("play800_key"), time);
        
        params.put("data", data);
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("sign", sign);
        params.put("time", time);
        params.put("site", setting.getString("play800_site"));
        
        // Logged before posting; logRequest masks the sessionid value, so the credential never
        // reaches the log while the other fields appear in full.
        logRequest(ApiPaths.primaryPath + "/api/verify_sessionid", params);
        HttpTools.doPostRequest(ApiPaths.primaryPath + "/api/verify_sessionid",params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if(response.isSuccessful()){
                    
                    LogTools.e("WXRequest", "测试登录验证接口:" + response.getBody());
                }
            }
            @Override
            public void onError(Throwable e) {
                if(e!=null){
                    e.printStackTrace();
                }
                e.printStackTrace();
            }
        });
        
        
    }
    
    public static void reportPaySuccess(String orderId) {
        
        // Uses baseParams, whose sign digests only site, time and key, so the order id added here
        // is not covered by any signature.
        Map<String, String> params = baseParams();
        params.put("orderid", orderId);
        // The response body is ignored and errors are only printed, so the caller cannot tell
        // whether this notice arrived.
        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk/clientpaysuccess",params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                
            }
            @Override
            public void onError(Throwable e) {
                if(e!=null){
                    e.printStackTrace();
                }
                e.printStackTrace();
            }
        });
        
    }
    
    /**
     * Merges the base fields, the function name and the caller's values into one JSON object,
     * which is sent as a single "data" form field. Because "function" is put before the loop, a
     * caller entry with that key replaces it, and caller keys also replace base keys such as
     * "sign" or "time". Success and failure from WXHttpCallBack are relayed to the listener
     * unchanged.
     */
    public static void getChannelOther(String key,Map<String,String> values,final WXChannelCallBackListener listener) {
        Map<String, String> params = baseParams();
        params.put("function", key);
        
        for(Map.Entry<String, String> entry:values.entrySet()){
            params.put(entry.getKey(), entry.getValue());
        }
        
        // Each value goes in as a JSON string. Key order inside the JSON follows the HashMap's
        // iteration, not insertion, so the server must not depend on field order.
        JSONObject json = new JSONObject();
        Set<Map.Entry<String,String>> paramsSets = params.entrySet();
        for (Map.Entry<String, String> entry : paramsSets){
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared only after the JSON has been built from it, so the request carries exactly one
        // field, for example data={"function":"x","aid":"...",...}.
        params.clear();
        params.put("data", json.toString());

        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk_callback/getchannelother?",params,new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                listener.onSuccess(map);
            }
            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }
    @Deprecated
    public static void getChannelPayOrder(Activity activity,Map<String,String> values,final WXChannelCallBackListener listener){

        Map<String, String> params = baseParams();
        for(Map.Entry<String, String> entry:values.entrySet()){
            params.put(entry.getKey(), entry.getValue());
        }

        JSONObject json = new JSONObject();
        Set<Map.Entry<String,String>> paramsSets = params.entrySet();
        for (Map.Entry<String, String> entry : paramsSets){
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.clear();
        params.put("data", json.toString());

        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk_callback/getchannelpayorder?",params,new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                listener.onSuccess(map);
            }
            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }
    @Deprecated
    public static void getChannelUserInfo(Map<String,String> values,final WXChannelCallBackListener listener){
        Map<String, String> params = baseParams();
        for(Map.Entry<String, String> entry:values.entrySet()){
            
            params.put(entry.getKey(), entry.getValue());
        }
        
        JSONObject json = new JSONObject();
        Set<Map.Entry<String,String>> paramsSets = params.entrySet();
        for (Map.Entry<String, String> entry : paramsSets){
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.clear();
        params.put("data", json.toString());


        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk_callback/getchanneluserinfo?",params,new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                listener.onSuccess(map);
            }
            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });

    }
    @Deprecated
    public static void checkOrder(String orderId,final WXChannelCallBackListener listener){

        Map<String, String> params = baseParams();
        params.put("orderid", orderId);
        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk/checkorder?",params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if(response.isSuccessful()){
                    try{
                        JSONObject object = new JSONObject(response.getBody());
                        // Example: {"result":0,"data":{"status":true}} reaches onSuccess(null),
                        // while {"result":0,"data":{"status":false}} reaches the unpaid message.
                        if(object.getInt("result")==0){
                            boolean status = object.getJSONObject("data").getBoolean("status");
                            if(status){
                                listener.onSuccess(null);

                            }else{
                                listener.onFailure("未支付或支付失败");
                            }
                        }else{
                            listener.onFailure("请求失败");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        listener.onFailure("解析异常");
                    }


                }
            }
            @Override
            public void onError(Throwable e) {
                listener.onFailure("网络异常");
            }
        });



    }

    /**
     * Reads only the top-level result: 0 counts as paid and reaches onSuccess(null), and any other
     * value reports the unpaid message. Nothing inside data is examined, unlike checkOrder.
     */
    public static void checkOrderStatus(String orderId,final WXChannelCallBackListener listener){

        Map<String, String> params = baseParams();
        params.put("orderid", orderId);
        HttpTools.doPostRequest(ApiPaths.primaryPath+"/sdk/checkOrderStatus?",params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if(response.isSuccessful()){

                    try{
                        JSONObject object = new JSONObject(response.getBody());
                        if(object.getInt("result")==0){
                            listener.onSuccess(null);
                        }else{
                            listener.onFailure("支付失败,未支付");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        listener.onFailure("解析异常");
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure("网络异常");
            }
        });


    }

    /**
     * Registers the order described by info and, on success, hands the listener the pay methods
     * that the server offers together with the caller's order id. Parse failures, server failures
     * and network errors each end in one orderFailure call.
     */
    public static void createOrder(String uid, String username, final WXPayInfo info, final WXOrderCallBackListener listener) {
        
        // Captured before the request, so the callback reports the caller's id even though the
        // response is never checked for one.
        final String orderId = info.getOrderId();
        
        Map<String, String> params = baseParams();
        // Removes the base sign so that it is not fed into the new signature. signSortedParams
        // then digests every remaining field, including aid, site and time, and its result takes
        // the same key.
        params.remove("sign");
        params.put("orderId", info.getOrderId());
        params.put("serverId", info.getServerId());
        params.put("extraInfo", info.getExtraInfo());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("grade", info.getRoleLevel());
        // Price and ratio are turned into strings by concatenation, so the wire value is the
        // number's default string form.
        params.put("amount", "" + info.getPrice());
        // subject, desc and productDesc all carry the same product description under three keys.
        params.put("subject", info.getProductDesc());
        params.put("desc", info.getProductDesc());
        params.put("productDesc", info.getProductDesc());
        params.put("productName", info.getProductName());
        params.put("ratio", "" + info.getRatio());
        params.put("uid", uid);
        params.put("username", username);
        // Computed last so that it covers every field above. A field put after this line would be
        // sent unsigned, and server verification would differ.
        params.put("sign", signSortedParams(params));
        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk/createorder",params,new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    List<PMDetail> pmBeans = new ArrayList<>();
                    String payType = map.get("paytype");

                    // paytype holds a JSON array as text. When the key is absent, the empty string
                    // makes the JSONArray constructor throw, so the listener receives the parse
                    // failure rather than an empty list.
                    JSONArray array = new JSONArray(payType != null ? payType : "");
                    // Example: the text [{"paytype":"a","desc":"b"},{"paytype":"c","desc":"d"}]
                    // yields two PMDetail entries in array order. An element without either key
                    // throws and aborts the whole list.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String paytype = object.getString("paytype");
                        String desc = object.getString("desc");
                        PMDetail data = new PMDetail();
                        data.setDesc(desc);
                        data.setPaytype(paytype);
                        pmBeans.add(data);
                    }

                    listener.orderSuccess(pmBeans, orderId);
                    
                    
                } catch (JSONException e) {
                    if(e!=null){
                        LogTools.e("WXRequest", "Request msg : 解析异常," + e.getMessage());
                    }
                    listener.orderFailure("解析异常");
                }
            }
            @Override
            public void onFailure(String msg) {
                listener.orderFailure(msg);
            }
            @Override
            public void onError(Throwable e) {
                // Runs the base class's error handling first, then reports a network failure to
                // the order listener.
                super.onError(e);
                listener.orderFailure("网络异常");
            }
        });
        
    }
    /**
     * Requests the payment order for the chosen pay type. On success the callback receives the
     * response's order_id entry, which is null when the key is absent under the Map contract.
     */
    public static void getPayOrder(Activity activity, String orderId, String payType, final PayOrderCallback callback){
        Map<String, String> params  = baseParams();
        params.put("orderId", orderId);
        params.put("paytype", payType);
        HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk/getpayorder",params,new WXHttpCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
                callback.onSuccess(map.get("order_id"));
            }
            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Does nothing when activity is null: no request is sent and the callback is never called.
     * Otherwise a progress dialog stays up for the request and is dismissed on each path,
     * including errors and empty bodies.
     */
    public static void queryOrderResult(Activity activity, String orderId, final PayOrderCallback callback){
        Map<String, String> params = baseParams();
        params.put("orderId", orderId);
        if (activity != null) {
            final ProgressDialog dialog = DialogTools.showProgress(activity, "", "请求中");
            HttpTools.doPostRequest(ApiPaths.primaryPath + "/sdk/checkorder",params,new HttpCallBack() {
                @Override
                public void onComplete(Response response) {
                    // Tests only whether the body is empty, not isSuccessful, so any non-empty
                    // body is parsed.
                    if(!TextUtils.isEmpty(response.getBody())){
                        try{
                            JSONObject object = new JSONObject(response.getBody());
                            // data is read before result, so a reply without data goes to the
                            // catch block even when result is nonzero.
                            JSONObject json = object.getJSONObject("data");
                            int errorCode = object.getInt("result");
                            // A nonzero result dismisses the dialog without calling the callback,
                            // so the caller hears nothing for that case.
                            if(errorCode==0){
                                if(json.getBoolean("status")){
                                    callback.onSuccess("success");

                                }else{
                                    // For an unpaid order, the server's data.msg text is passed on
                                    // as the failure message.
                                    callback.onFailure(json.getString("msg"));
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onFailure("网络连接失败");
                        }finally {
                            // Dismissed in finally so a parse failure still closes the dialog.
                            DialogTools.dismiss(dialog);
                        }
                    } else {
                        DialogTools.dismiss(dialog);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    DialogTools.dismiss(dialog);
                }
            });
        }
    }

    /**
     * Posts the caller's data string to a fixed callback path. Result 1 logs the server's
     * errorcode and msg and does not notify the listener; any other result passes data.msg to
     * onSuccess. Parse errors and network errors go to onFailure.
     */
    public static void checkYyb(String data, final WXCommonListener<String> listener){

        Map<String, String> params = baseParams();
        params.put("data", data);

        HttpTools.doPostRequest(ApiPaths.primaryPath+"/sdk_callback/payback/111/1_2_2",params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try{
                    if(response.isSuccessful() && !TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");
                        // Read before the branch, so both outcomes need a data object. A reply
                        // without one goes to the parse-error failure.
                        JSONObject json = object.getJSONObject("data");
                        if(errorCode==1){

                            LogTools.e("WXRequest", "onCheckYYBRequest errorcode :" + json.getInt("errorcode"));
                            LogTools.e("WXRequest", "onCheckYYBRequest msg :" + json.getString("msg"));
                        }else{
                            String msg = json.getString("msg");
                            listener.onSuccess(msg);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    listener.onFailure("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable e) {

                listener.onFailure("网络连接失败");
                if(e!=null){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the activity, url and callback to a newly created PayTask, one task object per call.
     * The result arrives through the callback, not from this method.
     */
    public static void fetchConfig(Activity activity,String url, final ConfigFetchCallback callback){
        new PayTask().start(activity,url,callback);

    }

    /**
     * 上报激活数据
     */
    public static void activate(){

        // Starts from the sorted device fields and adds a JSON description of the device built
        // from the current activity. As a result, the activation report carries both flat fields
        // and one nested JSON string.
        Map<String, String> params = deviceParams();
        params.put("device_info", DeviceHelper.getDeviceInfoJsonString(WXControlCenter.currentActivity));
        // Because deviceParams returns a TreeMap, signParams walks the fields in key order, with
        // device_info among them, before the sign itself is added.
        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.randomPathA,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");

                        // Only logged: result 0 means accepted, and on any other result the
                        // server's errorcode and msg are written out. Nothing is returned to the
                        // caller.
                        if(errorCode==0){
                            LogTools.e("Data", "activate success");
                        }else{
                            LogTools.e("Data", "activate failure");
                            // getString is used even for errorcode; the Android org.json
                            // implementation coerces a numeric value to its string form.
                            JSONObject json = object.getJSONObject("data");
                            LogTools.e("Data", json.getString("errorcode"));
                            LogTools.e("Data", json.getString("msg"));

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "activate failure,data error");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "activate failure,net error");
            }
        });
    }
    /**
     * 上传用户登入数据
     */
    public static void enterGame(SubmitData data) {

        // The login report is the device base plus a snapshot of the role. data must be non-null,
        // because its getters are called without a check.
        Map<String, String> params = deviceParams();
        params.put("device_info", DeviceHelper.getDeviceInfoJsonString(WXControlCenter.currentActivity));
        params.put("uid", data.getSdkUid());
        params.put("username", data.getSdkName());
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("level", data.getRoleLevel());
        params.put("onlinetime", data.getOnLineTime());
        // ext and ext_1 are sent empty but still take part in the signature. In key order they
        // contribute "ext=&ext_1=" to the signed string.
        params.put("ext", "");
        params.put("ext_1", "");
        // Signed after every field is in place. The TreeMap order makes the signed string
        // independent of the order of the put calls above.
        params.put("sign", signParams(params));

        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.randomPathB,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");

                        if(errorCode==0){
                            LogTools.e("Data", "enter game success");
                        }else{
                            LogTools.e("Data", "enter game failure");
                            JSONObject json = object.getJSONObject("data");

                            LogTools.e("Data", json.getString("errorcode"));
                            LogTools.e("Data", json.getString("msg"));

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "enter game failure,data error");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "enter game failure,net error");
            }
        });

    }
    /**
     * 上传用户创角拉起数据
     */
    public static void createRole(SubmitData data){

        // Sends the same field set and signature scheme as enterGame. Only the target path and the
        // log text differ, so a change to one report's fields likely belongs in the others too.
        Map<String, String> params = deviceParams();
        params.put("device_info", DeviceHelper.getDeviceInfoJsonString(WXControlCenter.currentActivity));
        params.put("uid", data.getSdkUid());
        params.put("username", data.getSdkName());
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("level", data.getRoleLevel());
        params.put("onlinetime", data.getOnLineTime());
        params.put("ext", "");
        params.put("ext_1", "");
        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.randomPathF,params,new HttpCallBack() {
            @Override
            public void onComplete(Response response) {

                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");

                        if(errorCode==0){
                            LogTools.e("Data", "create role success");
                        }else{
                            LogTools.e("Data", "create role failure");
                            JSONObject json = object.getJSONObject("data");

                            LogTools.e("Data", json.getString("errorcode"));
                            LogTools.e("Data", json.getString("msg"));

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "create role failure,data error");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "create role failure,net error");
            }
        });
    }
    /**
     * 角色升级时数据上传
     */
    public static void upgradeLevel(SubmitData data) {

        // Same role snapshot as enterGame, except that vip is included when present.
        Map<String, String> params = deviceParams();
        params.put("device_info", DeviceHelper.getDeviceInfoJsonString(WXControlCenter.currentActivity));
        params.put("uid", data.getSdkUid());
        params.put("username", data.getSdkName());
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("level", data.getRoleLevel());
        // An empty or null vip is left out of both the request and the signature, rather than
        // being signed as "vip=".
        if(!TextUtils.isEmpty(data.getVip())){
            params.put("vip", data.getVip());

        }
        params.put("onlinetime", data.getOnLineTime());
        params.put("ext", "");
        params.put("ext_1", "");
        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.randomPathJ,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");

                        if(errorCode==0){
                            LogTools.e("Data", "up level success");
                        }else{
                            LogTools.e("Data", "up level failure");
                            JSONObject json = object.getJSONObject("data");

                            LogTools.e("Data", json.getString("errorcode"));
                            LogTools.e("Data", json.getString("msg"));

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "up level failure,data error");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "up level failure,net error");
            }
        });

    }

    /**
     * Online-time report with the same fields as upgradeLevel. This is the only role report that
     * checks data for null, logging and returning before any parameters are built.
     */
    public static void uploadOnline(SubmitData data) {

        if (data == null) {
            LogTools.e("Data", "不能为空");
            return;
        }
        Map<String, String> params = deviceParams();
        params.put("device_info", DeviceHelper.getDeviceInfoJsonString(WXControlCenter.currentActivity));
        params.put("uid", data.getSdkUid());
        params.put("username", data.getSdkName());
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("level", data.getRoleLevel());
        if(!TextUtils.isEmpty(data.getVip())){
            params.put("vip", data.getVip());

        }
        params.put("onlinetime", data.getOnLineTime());
        params.put("ext", "");
        params.put("ext_1", "");
        params.put("sign", signParams(params));
        // Shares the device base and signature scheme with the other reports; only the path
        // constant distinguishes it.
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.onlineTimeLogPath,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");

                        if(errorCode==0){
                            LogTools.e("Data", "up online success");
                        }else{
                            LogTools.e("Data", "up online failure");
                            JSONObject json = object.getJSONObject("data");

                            LogTools.e("Data", json.getString("errorcode"));
                            LogTools.e("Data", json.getString("msg"));

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "up online failure,data error");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "up online failure,net error");
            }
        });
    }

    /**
     * Posts a channel advert log that uses a fixed channel value and the caller's channel_info.
     * The response is only logged.
     */
    public static void postVivoAdvert(String channelInfo){

        Map<String, String> params = deviceParams();
        params.put("channel", "vivo");
        params.put("channel_info", channelInfo);
        // Replaces the "version" that deviceParams set, so this request reports the OS version
        // under that key. The replacement happens before signing, so the signature covers the new
        // value.
        params.put("version", DeviceUtils.getOsVersion());
        // A fixed literal, sent and signed like every other field.
        params.put("fkc", "YOUR_FKC");

        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.advChannelLogPath,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                // Guards against a null response before any field is read; the other reports here
                // do not check for this.
                if(response==null){
                    LogTools.e("Data", "postAdvVivo onComplete... response is null.");
                    return;
                }
                try {

                    if(response.isSuccessful()){

                        if(!TextUtils.isEmpty(response.getBody())){
                            JSONObject object = new JSONObject(response.getBody());

                            int errorCode = object.getInt("result");

                            if(errorCode==0){
                                LogTools.e("Data", "postAdvVivo success");

                            }else{

                                LogTools.e("Data", "postAdvVivo failure");
                            }
                        }

                        // The raw body is logged for every successful response, including after a
                        // nonzero result or an empty body.
                        LogTools.e("Data", response.getBody());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e("Data", "postAdvVivo failure Exception");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "postAdvVivo failure,net error");
            }
        });

    }

    /**
     * Advert click report. data must be non-null, because zone, role and link fields are read from
     * it directly. Empty optional fields are replaced with defaults so that the signature never
     * covers a null.
     */
    public static void postAdvert(String uid, final AdvData data) {

        Map<String, String> params = deviceParams();
        params.put("device_type", "android");
        // A null or empty uid becomes "", so the signed string always has a "uid=" entry.
        uid = TextUtils.isEmpty(uid) ? "" : uid;

        params.put("uid", uid);
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());


        // An empty or null level becomes "0"; for example "" gives "0", while "12" is sent as is.
        String roleLevel = TextUtils.isEmpty(data.getRoleLevel()) ? "0" : data.getRoleLevel();
        params.put("level", roleLevel);

        // link_type falls back to "2" when absent; a supplied value such as "1" is kept.
        String linkType = TextUtils.isEmpty(data.getLinkType()) ? "2" : data.getLinkType();
        params.put("link_type", linkType);


        // Sent under the key "channel", taken from the data's channel info, with "" when absent.
        String channelInfo = TextUtils.isEmpty(data.getChannelInfo()) ? "" : data.getChannelInfo();
        params.put("channel", channelInfo);


        String linkCode = TextUtils.isEmpty(data.getLinkCode()) ? "" : data.getLinkCode();
        params.put("link_code", linkCode);
        params.put("sign", signParams(params));

        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.advClickLogPath,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                if(response==null){
                    LogTools.e("Data", "postAdv onComplete... response is null.");
                    return;
                }
                try {

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){

                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");
                        if(errorCode==0){
                            LogTools.e("Data", "postAdv success");

                        }else{

                            LogTools.e("Data", "postAdv failure");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e("Data", "postAdv failure Exception");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "postAdv failure,net error");
            }
        });
    }

    /**
     * Generic channel advert log: device fields, the OS version and the fixed fkc literal, then
     * the caller's values, all signed together.
     */
    public static void postChannelAdvert(Map<String,String> values){

        Map<String, String> params = deviceParams();
        params.put("version", DeviceUtils.getOsVersion());
        params.put("fkc", "YOUR_FKC");

        // Caller values overwrite base fields with the same key; for example, a "version" entry
        // replaces the OS version set just above. A caller "sign" entry is overwritten on the next
        // line.
        params.putAll(values);

        // Computed after putAll, so caller-supplied fields are covered by the signature.
        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.tertiaryPath + ApiPaths.advChannelLogPath,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                if(response==null){
                    LogTools.e("Data", "postAdvChannel onComplete... response is null.");
                    return;
                }
                try {

                    if(response.isSuccessful()){

                        if(!TextUtils.isEmpty(response.getBody())){
                            JSONObject object = new JSONObject(response.getBody());

                            int errorCode = object.getInt("result");

                            if(errorCode==0){
                                LogTools.e("Data", "postAdvChannel success");

                            }else{

                                LogTools.e("Data", "postAdvChannel failure");
                            }
                        }

                        LogTools.e("Data", response.getBody());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e("Data", "postAdvChannel failure Exception");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "postAdvChannel failure,net error");
            }
        });

    }
    /**
     * 上报支付数据
     */
    public static void uploadPayOrder(String uid, String orderid, String money, final WXCommonListener<String> listener) {
        // Payment report signed with the device scheme. The listener is called only when the
        // server reports the order as newly counted.
        Map<String, String> params = deviceParams();
        params.put("uid", uid);
        params.put("orderid", orderid);
        params.put("money",money);
        // Payment time in seconds, taken from the device clock at the moment of upload.
        params.put("pay_time", System.currentTimeMillis() / 1000 + "");
        params.put("sign", signParams(params));
        HttpTools.doPostRequest(ApiPaths.secondaryPath+ "/adv/sdkPay",params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {

                try{
                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());

                        // data is read before result, so a reply without data goes to the
                        // parse-error log even when result is nonzero.
                        JSONObject data = object.getJSONObject("data");
                        int errorCode = object.getInt("result");

                        if(errorCode==0){
                            int isPay = data.getInt("isPay");
                            // isPay 0 passes the server's integer price to onSuccess as text, for
                            // example 600 gives "600". A nonzero isPay is only logged.
                            if(isPay==0){
                                int price = data.getInt("price");
                                listener.onSuccess(price + "");
                                LogTools.e("Data", "order upload success 0");
                            }else{
                                LogTools.e("Data", "order upload failure 1");
                            }

                        }else{
                            LogTools.e("Data", "order upload failure");
                            LogTools.e("Data", data.getString("errorcode"));
                            LogTools.e("Data", data.getString("msg"));

                        }

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "order upload failure,解析异常");
                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "order upload failure,网络错误");
            }
        });

    }

    /**
     * Fetches a boolean flag signed over the device fields alone. Result 0 passes data.s to the
     * listener; other results, parse errors and network errors are only logged, and the listener
     * is not called.
     */
    public static void fetchBoolFlag(final WXCommonListener<Boolean> listener) {
        Map<String, String> params = deviceParams();

        params.put("sign", signParams(params));

        HttpTools.doPostRequest(ApiPaths.secondaryPath+ApiPaths.randomPathI2,params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()&&!TextUtils.isEmpty(response.getBody())){
                        JSONObject object = new JSONObject(response.getBody());
                        int errorCode = object.getInt("result");
                        if(errorCode==0){
                            LogTools.e("WXRequest", "s success");
                            JSONObject json = object.getJSONObject("data");
                            listener.onSuccess(json.getBoolean("s"));
                        }else{
                            LogTools.e("WXRequest", "s failure");

                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "s failure,data error");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "s failure,net error");
            }
        });
    }


    /**
     * Common fields for the order and channel requests. The map is a HashMap, so its iteration
     * order is unspecified, and it is returned empty when the settings have not loaded or no
     * activity is current. Callers still add their own fields to that empty map.
     */
    private static Map<String, String> baseParams() {

        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> params = new HashMap<>();
        Activity activity = WXControlCenter.currentActivity;
        if (!setting.isSuccessful() || activity == null) {
            return params;
        }
        String channelId = setting.getString("channel");
        if (TextUtils.isEmpty(channelId)) {
            // Fallback channel id used when the settings provide none.
            channelId = "116";
        }
        params.put("aid", setting.getString("play800_aid"));
        params.put("channelid", channelId);
        // The same id is sent under both keys.
        params.put("channel", channelId);
        params.put("version", "6.3.13");
        long time = System.currentTimeMillis() / 1000;
        params.put("site",setting.getString("play800_site"));
        // The digest input is site, time and key joined with no separators; for example, site "S",
        // time 100 and key "K" give digest("S100K"). The time used is the same one put on the next
        // line.
        params.put("sign", DigestTools.digest(setting.getString("play800_site") + time+setting.getString("play800_key")));
        params.put("time", time + "");
        // Device identifiers from the plugins and the platform, sent unsigned because the sign
        // above covers only site, time and key.
        params.put("oaid", MiitPlugin.getInstance().getOaid());
        params.put("androidid", DeviceUtils.getAndroidId(activity));

        return params;
    }

    /**
     * Device fields for the report and advert requests. A TreeMap is used so that signParams walks
     * the keys in sorted order and the client and server build the same signed string. The map is
     * returned empty when the settings have not loaded or no activity is current.
     */
    private static Map<String, String> deviceParams() {

        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> params = new TreeMap<>();
        Activity activity = WXControlCenter.currentActivity;
        if (!setting.isSuccessful() || activity == null) {
            return params;
        }
        long time = System.currentTimeMillis() / 1000;
        params.put("aid", setting.getString("play800_aid"));
        // The same fixed version string that baseParams sends. postVivoAdvert and
        // postChannelAdvert replace it with the OS version.
        params.put("version", "6.3.13");
        params.put("site", setting.getString("play800_site"));
        params.put("time", time + "");
        // Each device value is read from the current activity at call time, so the values can
        // change between two reports.
        params.put("mac", DeviceUtils.getMacAddressFromNetworkInterface(activity));
        params.put("device", DeviceUtils.getDeviceId(activity));
        params.put("gameversion", DeviceUtils.getAppVersionName(activity));
        params.put("modeltype", DeviceUtils.getOsName());
        params.put("device_fr", DeviceUtils.getSdkVersion());
        params.put("device_model", DeviceUtils.getDeviceModel());
        params.put("device_resolution", DeviceUtils.getScreenResolution(activity));
        params.put("device_version", DeviceUtils.getOsVersion());
        params.put("device_net", DeviceUtils.getActiveNetworkType(activity));
        params.put("oaid", MiitPlugin.getInstance().getOaid());
        params.put("androidid", DeviceUtils.getAndroidId(activity));
        params.put("ssid", TouTiaoPlugin.getInstance().getSsId());
        return params;
    }
    /**
     * Builds site, then key=value pairs joined by "&", then key, and digests the result. Iteration
     * follows the map's own order, so callers pass the TreeMap from deviceParams; for example
     * {aid=1, time=9} with site "S" and key "K" gives digest("Said=1&time=9K").
     */
    private static String signParams(Map<String, String> params) {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Activity activity = WXControlCenter.currentActivity;
        StringBuffer sb = new StringBuffer();
        // Without loaded settings or a current activity, the site, key and fields are all left out
        // and only an empty buffer is digested.
        if(!setting.isSuccessful() || activity == null){
            return DigestTools.digest(sb.toString().trim());
        }
        sb.append(setting.getString("play800_site"));
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            sb.append(stringStringEntry.getKey());
            sb.append("=");
            sb.append(stringStringEntry.getValue());
            sb.append("&");
        }
        // Drops the "&" that follows the last pair before the key is appended.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(setting.getString("play800_key"));
        // trim removes only leading and trailing whitespace, so spaces inside values stay in the
        // digest input.
        return DigestTools.digest(sb.toString().trim());
    }

    /**
     * Same format as signParams, but it copies the fields into a TreeMap first, so a HashMap such
     * as the one from baseParams is signed in key order; for example {b=2, a=1} with site "S" and
     * key "K" gives digest("Sa=1&b=2K").
     */
    private static String signSortedParams(Map<String, String> params) {

        TreeMap<String, String> treeMap = new TreeMap<>(params);

        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Activity activity = WXControlCenter.currentActivity;
        StringBuffer sb = new StringBuffer();
        if(!setting.isSuccessful() || activity == null){
            return DigestTools.digest(sb.toString().trim());
        }
        sb.append(setting.getString("play800_site"));
        for (Map.Entry<String, String> stringStringEntry : treeMap.entrySet()) {
            sb.append(stringStringEntry.getKey());
            sb.append("=");
            sb.append(stringStringEntry.getValue());
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(setting.getString("play800_key"));

        return DigestTools.digest(sb.toString().trim());
    }

    /**
     * Fields for the switch and agreement requests. Unlike the other builders, it does not need a
     * current activity and adds no device identifiers. The map is returned empty only when the
     * settings have not loaded.
     */
    private static Map<String,String> channelParams(){
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();

        Map<String, String> params = new HashMap<>();

        if (!setting.isSuccessful()) {
            return params;
        }
        String channelId = setting.getString("channel");
        if (TextUtils.isEmpty(channelId)) {
            channelId = "116";
        }
        params.put("aid", setting.getString("play800_aid"));
        params.put("channelid", channelId);
        params.put("channel", channelId);
        params.put("fkc","YOUR_FKC");
        params.put("version", "6.3.13");
        long time = System.currentTimeMillis() / 1000;
        // A "site" setting, if present, takes precedence over the default site key. signWithKey
        // makes the same choice, so that both sides of the signature agree.
        String site = setting.containsKey("site")?setting.getString("site"):setting.getString("play800_site");
        params.put("site",site);
        params.put("time", time + "");
        return params;
    }
    /**
     * Sorted signature like signSortedParams, but with site and key chosen from the "site" and
     * "key" settings when present. It does not check for a current activity.
     */
    private static String signWithKey(Map<String,String> params){
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();

        StringBuffer sb = new StringBuffer();
        if (!setting.isSuccessful()) {
            return DigestTools.digest(sb.toString().trim());
        }
        TreeMap<String, String> treeMap = new TreeMap<>(params);
        String site = setting.containsKey("site")?setting.getString("site"):setting.getString("play800_site");
        sb.append(site);
        for (Map.Entry<String, String> stringStringEntry : treeMap.entrySet()) {
            sb.append(stringStringEntry.getKey());
            sb.append("=");
            sb.append(stringStringEntry.getValue());
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        // Chosen the same way as the site, so a settings object that supplies "site" and "key"
        // signs consistently with the site that channelParams sent.
        String key = setting.containsKey("key")?setting.getString("key"):setting.getString("play800_key");
        sb.append(key);
        return DigestTools.digest(sb.toString().trim());
    }

    /**
     * Every outcome ends in exactly one listener call: success carries data.xieyi.s, and an empty
     * body, a nonzero result, an unsuccessful response, a parse error or a network error each
     * report the same failure text.
     */
    public static void getSwitchBool(final WXSwitchBoolListener listener){
        Map<String, String> params = channelParams();

        params.put("sign", signWithKey(params));

        HttpTools.doPostRequest(ApiPaths.secondaryPath+ "/switch/switchBool",params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()){
                        if(TextUtils.isEmpty(response.getBody())){
                            listener.onFailure("失败");
                        }else{
                            JSONObject object = new JSONObject(response.getBody());
                            if(object.getInt("result")==0){
                                // Example: {"result":0,"data":{"xieyi":{"s":true}}} leads to
                                // onSuccess(true); if either nested object is missing, the catch
                                // reports a failure.
                                JSONObject json = object.getJSONObject("data").getJSONObject("xieyi");
                                listener.onSuccess(json.getBoolean("s"));

                            }else{
                                listener.onFailure("失败");

                            }

                        }

                    }else{
                        listener.onFailure("失败");

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "getSwitchBool failure,解析异常");
                    listener.onFailure("失败");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "getSwitchBool failure,网络错误");
                listener.onFailure("失败");
            }
        });
    }

    /**
     * Same request and failure handling as getSwitchBool; on result 0, the integer data.version
     * goes to onSuccess, for example {"result":0,"data":{"version":3}} gives 3.
     */
    public static void getDealVersion(final WXDealVersionListener listener){
        Map<String, String> params = channelParams();

        params.put("sign", signWithKey(params));

        HttpTools.doPostRequest(ApiPaths.secondaryPath+ "/api/privateVersion",params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()){
                        if(TextUtils.isEmpty(response.getBody())){
                            listener.onFailure("失败");
                        }else{
                            JSONObject object = new JSONObject(response.getBody());
                            if(object.getInt("result")==0){
                                JSONObject json = object.getJSONObject("data");
                                int version = json.getInt("version");
                                listener.onSuccess(version);

                            }else{
                                listener.onFailure("失败");

                            }

                        }
                    }else{
                        listener.onFailure("失败");

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "getDealVersion failure,解析异常");
                    listener.onFailure("失败");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "getDealVersion failure,网络错误");
                listener.onFailure("失败");
            }
        });

    }

    /**
     * Same request and failure handling as getSwitchBool; on result 0, both data.firstContent and
     * data.secondaryContent must be present, or the catch reports a failure.
     */
    public static void getDealContent(final WXDealContentListener listener){

        Map<String, String> params = channelParams();

        params.put("sign", signWithKey(params));
        HttpTools.doPostRequest(ApiPaths.secondaryPath + "/api/agreementContent",params,new HttpCallBack() {

            @Override
            public void onComplete(Response response) {
                try{

                    if(response.isSuccessful()){
                        if(TextUtils.isEmpty(response.getBody())){
                            listener.onFailure("失败");
                        }else{
                            JSONObject object = new JSONObject(response.getBody());
                            if(object.getInt("result")==0){
                                JSONObject json = object.getJSONObject("data");
                                String first = json.getString("firstContent");
                                String secondary = json.getString("secondaryContent");

                                listener.onSuccess(first,secondary);

                            }else{
                                listener.onFailure("失败");

                            }

                        }
                    }else{
                        listener.onFailure("失败");

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    LogTools.e("Data", "getDealContent failure,解析异常");
                    listener.onFailure("失败");

                }
            }

            @Override
            public void onError(Throwable e) {

                LogTools.e("Data", "getDealContent failure,网络错误");
                listener.onFailure("失败");
            }
        });

    }

    /**
     * Writes the URL and its form fields as one query-style log line. The order follows the map's
     * iteration, and sessionid is the only value hidden.
     */
    private static void logRequest(String requestUrl, Map<String, String> params) {
        
        String result = "";
        for (String key : params.keySet()) {
            // 会话凭证不写入日志
            String value = "sessionid".equals(key) ? "***" : params.get(key);
            // Each pair is prefixed with "&" and the leading one is cut by substring(1); for
            // example {uid=7, sessionid=abc} logs as "url?uid=7&sessionid=***", in whatever order
            // the map yields.
            result = result + "&" + key + "=" + value;
        }
        LogTools.e("HttpTool", requestUrl + "?" + result.substring(1));
    }
    
}
