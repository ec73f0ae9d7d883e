/*
 * Runs quick login for the welcome screen. It sends the account, uid, password (or "") and session
 * id to ApiRequests.login, and steers the view to onWelcomeSuccess, onRegister or onCancel. A
 * server failure shows its message in a modal alert when longmsg is set or errorcode is 4000 or
 * more, and otherwise as a toast. Confirming the alert turns off auto-login, logs out and calls
 * ensureSwitchesLoaded. An error reported through onError sends the view to onRegister.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.WelcomeView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class WelcomePresenter extends BasePresenter<WelcomeView> {

    /**
     * 快速登录
     *
     * @param account 账号
     * @param uid 账号uid
     * @param password 密码
     * @param sessionId 会话id
     */
    public void welcome(String account, String uid, String password, String sessionId) {
        LogUtils.d("Point", "welcome  start");
        if (getView() == null) {
            return;
        }
        // A null or empty password is sent as "".
        ApiRequests.login(account, TextUtils.isEmpty(password) ? "" : password, uid, sessionId, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                handleResult(data);
            }


            @Override
            public void onFailure(HttpStatus status) {
                // super.onFailure is not called, so this method supplies all of the failure
                // feedback.
                if (status != null) {
                    try {
                        String msg = status.getData().getMsg();
                        boolean longmsg = status.getData().getLongmsg();
                        int errorcode = status.getData().getErrorcode();
                        Log.i("wx_Point", "errorcode:" + errorcode + ";msg:" + msg);
                        // For example, errorcode 4001 shows an alert; 1000 with longmsg false
                        // shows a toast; longmsg true forces the alert whatever the code.
                        if (longmsg || errorcode >= 4000) {
                            PAlertManager.onClickListener listener = new PAlertManager.onClickListener() {
                                @Override
                                public void onClick() {
                                    // These steps run only when the user confirms the alert, not
                                    // when the failure arrives.
                                    SdkManager.getInstance().setAutoLogin(false);
                                    SdkManager.getInstance().logout();
                                    SdkManager.getInstance().ensureSwitchesLoaded();
                                }
                            };
                            PAlertManager.showMessageOK(SdkManager.getActivity(), msg, listener);
                        } else {
                            Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Exceptions here are only printed; the view routing below still runs.
                        e.printStackTrace();
                    }
                }
                // This runs even when status or its data is null, which goes to registration.
                WelcomeView view = getView();
                if (view != null) {
                    // Codes of 4000 or more cancel, so the codes that raise the alert end in
                    // onCancel, while a longmsg alert with a lower code still leads to onRegister.
                    if (status == null || status.getData() == null || status.getData().getErrorcode() < 4000) {
                        view.onRegister();
                    } else {
                        view.onCancel();
                    }
                }
            }

            public void handleResult(ServerData data) {
                // A null response is ignored: neither success nor registration is triggered.
                if (data != null) {
                    LogUtils.d("Point", "welcome success");
                    if (getView() != null) {
                        getView().onWelcomeSuccess(data);
                    }
                }
            }

            // This override is empty and calls no super method, so the base class pre-request
            // behaviour does not run for this request.
            @Override
            public void onRequestBefore() {
            }

            // This override is empty and calls no super method, so the base class completion
            // behaviour does not run for this request.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Request request, Exception e) {
                // The base class error handling runs first, then the view is sent to registration,
                // just as for a failure with no status.
                super.onError(request, e);
                WelcomeView view = getView();
                if (view != null) {
                    view.onRegister();
                }
            }
        });
    }
}
