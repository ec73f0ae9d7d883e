/*
 * Checks a saved session using the account, uid and session id, and hands the outcome to AuthView.
 * Success passes whatever data arrives to onAuthSuccess. A failure with errorcode below 4000 calls
 * onAuthClose, while codes of 4000 or more get only the base class handling.
 */
package com.wx.sdk.presenter;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.contract.AuthView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;

public class SessionPresenter extends BasePresenter<AuthView> {
    /**
     * 请求自动登录
     *
     * @param account 账号
     * @param uid 账号uid
     * @param sessionId 会话id
     */
    public void checkSession(String account, String uid, String sessionId) {
        // No view check is made before the request, so it is sent even when no view is attached.
        LogUtils.d("Point", "session start");
        // An empty password with uid and session id selects session login.
        ApiRequests.login(account, "", uid, sessionId, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                // For example, errorcode 3999 closes the auth view, while 4000 leaves it as it is.
                if (getView() != null && status.getData().getErrorcode() < 4000) {
                    getView().onAuthClose();
                }
            }

            public void handleResult(ServerData data) {
                if (getView() != null) {
                    getView().onAuthSuccess(data);
                }
            }
        });
    }
}
