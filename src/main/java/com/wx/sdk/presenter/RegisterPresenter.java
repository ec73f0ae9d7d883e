/*
 * Handles account registration and the prefill of guest credentials. register checks input
 * locally: an empty account or password is rejected, the account must be 5 to 60 characters and
 * the password 6 to 30. It then calls regist and, on success, shows SdkManager's screenshot dialog
 * with the account and password. onRegisterSuccess fires only when that dialog is dismissed.
 * loadGuestAccount fetches guest credentials and fills them into the view.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.RegisterView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.GuestStatus;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

/**
 * @Describe 注册
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * 请求注册
     *
     * @param name 账号
     * @param pwd  密码
     */
    public void register(String name, final String pwd) {
        // Captured as final so that the dialog listener below can reach it after the request
        // completes.
        final RegisterView view = getView();
        if (view == null) return;
        // Empty input goes to view.showError, while length errors use a toast; for example, the
        // name "abcd" (4 characters) gives a toast and no request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            view.showError("账号或密码不能为空");
            return;
        } else if (name.length() < 5 || name.length() > 60) {
            PTools.showToast(SdkManager.getActivity(), "账号长度不能小于5位,大于60位");
            return;
        } else if (pwd.length() < 6 || pwd.length() > 30) {
            PTools.showToast(SdkManager.getActivity(), "密码长度不能小于6位,大于30位");
            return;
        }
        LogUtils.d("Point", "Registration begins");
        ApiRequests.regist(name, pwd, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // After the base class handling, showError is called with no message of its own.
                super.onFailure(status);
                RegisterView view = getView();
                if (view != null) view.showError("");
            }

            public void handleResult(final ServerData data) {
                if (data == null) return;
                LogUtils.d("Point", "Registration success");
                if (getView() != null) {
                    // The dialog shows the account returned by the server, not the typed name,
                    // together with the locally typed pwd, which is why pwd is final.
                    SdkManager.getInstance().showScreenShotDialog(data.getAccount(), pwd, false, new PScreenShotUIListener() {
                        @Override
                        public void onDismiss() {
                            // Success is reported only after the screenshot dialog closes, to the
                            // view read when the call started, even if it has detached since.
                            view.onRegisterSuccess(data);
                        }
                    });
                }
            }
        });
    }


    /**
     * 加载游客账号密码
     */
    public void loadGuestAccount() {
        if (getView() == null) {
            return;
        }
        ApiRequests.getGuestAccount(new PCallBack<GuestStatus>() {
            @Override
            public void onSuccess(GuestStatus data) {
                handleGuestAccount(data);
            }

            public void handleGuestAccount(GuestStatus guestStatus) {
                if (guestStatus != null && getView() != null) {
                    // Both the account and the password come from the same response; nothing is
                    // filled if the response is null or the view has gone.
                    getView().fillAccount(guestStatus.getAccount(), guestStatus.getPassword());
                }
            }
        });
    }

}
