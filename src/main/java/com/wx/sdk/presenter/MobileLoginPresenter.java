/*
 * Drives the phone-based login screen through ForgetPwdView. sendLoginCode requests an SMS code
 * with purpose "login", mobileLogin exchanges the phone and code for a user, and defaultLogin
 * fetches a default account. Each response goes through an anonymous PCallBack that checks the
 * view again before acting. defaultLogin stores the returned uid under SP_WX_TOURIST_UID_NO_PHONE.
 * BindPresenter later compares that value with a bound uid to decide whether to copy it to
 * SP_WX_TOURIST_UID.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.ForgetPwdView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.SPutils;

public class MobileLoginPresenter extends BasePresenter<ForgetPwdView> {

    /**
     * 发送快速登录的验证码
     *
     * @param phone 手机号
     */
    public void sendLoginCode(String phone) {
        // Logged before the view check, so it appears even when no request is sent.
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }
        ApiRequests.sendMobileCode(phone, "login", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // Base class failure handling runs before the view countdown is reset.
                super.onFailure(status);
                // A failed send calls resetCountDown on the view, if it is still attached.
                if (getView() != null) getView().resetCountDown();
            }

            public void handleResult(Message msg) {
                // The server's message on the sent code goes to onCodeSent.
                if (msg != null && getView() != null) {
                    getView().onCodeSent(msg.msg);
                }
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone 需要登录的手机号
     * @param code  验证码
     */
    public void mobileLogin(String phone, String code) {
        LogUtils.d("Point", "Mobile login start");
        if (getView() == null) {
            return;
        }
        ApiRequests.phoneLogin(phone, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }

            public void handleResult(ServerData data) {
                // The view is checked before the null test, so a detached view drops both success
                // and failure.
                ForgetPwdView view = getView();
                if (view == null) {
                    return;
                }
                // A null response is reported as a failed login rather than dropped silently.
                if (data == null) {
                    view.onLoginFailed();
                } else {
                    // The account is overwritten with the phone and flagged as mobile before
                    // saving, so the stored record shows the phone as its account.
                    data.setIsmobile(true);
                    data.setAccount(phone);
                    UserDbManager.getInstance().saveAccount(data.getUserInfo());
                    // The routing is the inverse of the test in LoginPresenter: an empty idcard
                    // means success, and a non-empty one goes to real-name. There is no remind
                    // check on this path.
                    if (TextUtils.isEmpty(data.getIdcard())) {
                        LogUtils.d("Point", "Mobile login success");
                        view.onLoginSuccess(data);
                    } else {
                        view.showRealName(data);
                        view.showUserInfo(data.getUserInfo());
                    }
                }
            }
        });
    }

    /**
     * 默认登录
     */
    public void defaultLogin() {
        LogUtils.d("Point", "Default login start");
        // No view check is made before this request; the handler drops the result if no view is
        // attached when it arrives.
        ApiRequests.getDefaultAccount(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }

            public void handleResult(ServerData data) {
                ForgetPwdView view = getView();
                if (data == null || view == null) {
                    return;
                }

                // The tourist uid and the account are stored only after the view check passes, so
                // a response that arrives with no view stores neither.
                SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE", data.getUid());
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                LogUtils.d("Point", "Default login success");
                // "mobileUI" marks the server page as opened from this screen, as opposed to
                // "loginUI" in LoginPresenter.
                view.showServerPage(data, "mobileUI");
            }
        });
    }
}
