/*
 * Password recovery over SMS through SmsView. sendResetCode requests a code with purpose "find",
 * and resetPassword submits the account, new password, phone and code. Each callback checks the
 * view again before acting. A failed send resets the countdown; a reset that returns a user
 * reports a fixed success message, and a null user cancels.
 */
package com.wx.sdk.presenter;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.contract.SmsView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.LogUtils;

public class ResetPasswordPresenter extends BasePresenter<SmsView> {

    /**
     * 发送找回密码的验证码
     *
     * @param phone 手机号
     */
    public void sendResetCode(String phone) {
        // Logged before the view check, so it appears even when no request is sent.
        LogUtils.d("Point", "Send code start");
        if (getView() == null) {
            return;
        }
        ApiRequests.sendMobileCode(phone, "find", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // Base class failure handling runs before the countdown is reset.
                super.onFailure(status);
                // A failed send calls resetCountDown on the view, if it is still attached.
                if (getView() != null) getView().resetCountDown();
            }

            public void handleResult(Message msg) {
                if (msg != null && getView() != null) {
                    getView().onSendSuccess(msg.msg);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param code  验证码
     * @param phone 需要找回密码的手机
     * @param account 需要找回的登录账号
     * @param password 新密码
     */
    public void resetPassword(String account, String phone, String password, final String code) {
        LogUtils.d("Point", "reset start");
        if (getView() == null) {
            return;
        }
        // The request takes account, password, phone, code, while this method's parameters are
        // account, phone, password, code, so callers must put the phone second.
        ApiRequests.resetPassword(account, password, phone, code, new PCallBack<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                handleResult(data);
            }

            public void handleResult(UserEntity user) {
                if (getView() == null) {
                    return;
                }
                if (user != null) {
                    LogUtils.d("Point", "reset success");
                    // Success text goes through onResetSuccess; a null user cancels instead.
                    getView().onResetSuccess("密码重置成功,请重新登录");
                } else {
                    getView().onCancel();
                }
            }
        });
    }
}
