/*
 * Presenter for the phone-binding screens. It requests a binding SMS code, and submits a bind
 * either with only the new phone (bindAccount) or with the old and new phone codes (bindPhone).
 * Each call returns at once if no view is attached, then hands the response to an anonymous
 * PCallBack whose handler checks the view again. Both bind paths mark the returned user as
 * phone-bound and save it through UserDbManager. When the server uid matches the tourist uid
 * stored under SP_WX_TOURIST_UID_NO_PHONE, which MobileLoginPresenter.defaultLogin writes, both
 * paths also copy that uid to SP_WX_TOURIST_UID.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.BindView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.SPutils;

public class BindPresenter extends BasePresenter<BindView> {

    /**
     * 发送绑定手机验证码
     *
     * @param phone 手机号码
     */
    public void sendBindCode(String phone) {
        // Logged before the view check, so it appears even when no request is sent.
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }
        // "fbind" is the code purpose for this request; MobileLoginPresenter passes "login" and
        // ResetPasswordPresenter passes "find" to the same call.
        ApiRequests.sendMobileCode(phone, "fbind", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message data) {
                handleSendResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // The base class failure handling runs first, and only then is the view hook
                // called.
                super.onFailure(status);
                // The view may have detached while the request was pending.
                if (getView() != null) getView().onSendFailed();
            }

            public void handleSendResult(Message msg) {
                if (msg == null || getView() == null) {
                    return;
                }
                LogUtils.d("Point", "Send code success");
                getView().onCodeSent(msg);
            }
        });
    }


    /**
     * 绑定手机号
     *
     * @param name  账号
     * @param pwd   密码
     * @param phone 手机号
     * @param code  验证码
     */
    public void bindAccount(String name, String pwd, String phone, String code) {
        LogUtils.d("Point", "Bindings start");
        if (getView() == null) {
            return;
        }
        // Empty old phone and old code make this a first-time bind; bindPhone sends both values
        // through the same bindMobile call.
        ApiRequests.bindMobile(name, pwd, "", "", phone, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleBindResult(data);
            }

            public void handleBindResult(ServerData data) {
                if (data == null) {
                    return;
                }
                LogUtils.d("Point", "Binding success");
                // With nothing stored, the default "" matches only a server uid that is blank
                // after trimming.
                String uid = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "");
                // Both sides are trimmed so that surrounding whitespace does not block the match;
                // for example, a stored " 123" and a returned "123" still match.
                if (uid.trim().equals(data.getUid().trim())) {
                    SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID", data.getUid());
                }
                // The account is replaced with the bound phone before saving, so the stored record
                // shows the phone as its account.
                data.setAccount(phone);
                data.setIsmobile(true);
                // Saved before the view check, so the account is stored even if the view has
                // detached.
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                if (getView() == null) {
                    return;
                }
                // A non-empty idcard leads to the real-name prompt plus user info; an empty one
                // opens the server page instead.
                if (!TextUtils.isEmpty(data.getIdcard())) {
                    getView().showRealName(data);
                    getView().showUserInfo(data.getUserInfo());
                } else {
                    getView().showServerPage(data);
                }
            }
        });
    }


    /**
     * 直接绑定手机号
     *
     * @param name  账号
     * @param pwd   密码
     * @param oldPhone 原手机号
     * @param oldCode  原手机号验证码
     * @param newPhone 新手机号
     * @param newCode  新手机号验证码
     */
    public void bindPhone(String name, String pwd, String oldPhone, String oldCode, String newPhone, String newCode) {
        LogUtils.d("Point", "Bindings start");
        if (getView() == null) {
            return;
        }
        ApiRequests.bindMobile(name, pwd, oldPhone, oldCode, newPhone, newCode, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleBindResult(data);
            }

            public void handleBindResult(ServerData data) {
                if (data == null) {
                    return;
                }
                LogUtils.d("Point", "Binding success");
                String uid = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "");
                if (uid.trim().equals(data.getUid().trim())) {
                    SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID", data.getUid());
                }
                // Unlike bindAccount, this path keeps the account the server returned and also
                // sets SdkManager's current user.
                data.setIsmobile(true);
                SdkManager.setUserInfo(data.getUserInfo());
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                // Only the uid is reported back; the view gets no other user data from this call.
                if (getView() != null) getView().onBindSuccess(data.getUid());
            }
        });
    }
}
