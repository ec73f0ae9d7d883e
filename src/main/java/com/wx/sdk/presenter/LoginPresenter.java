/*
 * Performs password login: it rejects an empty account or password with a toast, then calls
 * ApiRequests.login. A non-null response is saved locally and routed to the view. A non-empty
 * idcard leads to real-name plus user info. Otherwise the remind flag opens the server page tagged
 * "loginUI", and without it onLoginSuccess is called.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.LoginView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

/**
 * @Describe 登录
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * 请求登录
     *
     * @param name 账号
     * @param pwd  密码
     */
    public void login(String name, String pwd) {
        if (getView() == null) {
            return;
        }
        // Empty fields are reported by a toast on SdkManager's activity rather than by a view
        // method, and no request is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            PTools.showToast(SdkManager.getActivity(), "账号或密码不能为空");
            return;
        }
        LogUtils.d("Point", "Login start");
        // Empty uid and session id select password login; SessionPresenter passes them for session
        // login.
        ApiRequests.login(name, pwd, "", "", new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }

            public void handleResult(ServerData data) {
                if (data == null) {
                    return;
                }
                LogUtils.d("Point", "Login success");
                // The view is read once, so every call in this handler goes to the same instance.
                LoginView view = getView();
                if (view == null) {
                    return;
                }
                // The view check comes before this line, so a response that arrives after the view
                // detached is not saved.
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                if (!TextUtils.isEmpty(data.getIdcard())) {
                    view.showRealName(data);
                    view.showUserInfo(data.getUserInfo());
                } else {
                    if (data.isRemind()) {
                        // "loginUI" names the screen the page was opened from;
                        // MobileLoginPresenter passes "mobileUI" from defaultLogin.
                        view.showServerPage(data, "loginUI");
                    } else {
                        view.onLoginSuccess(data);
                    }
                }

            }
        });
    }
}
