/*
 * Submits real-name verification (uid, name, ID number) and reports the outcome through
 * RealNameView. Input is checked locally before any request. A failure with errorcode 4000 or
 * above shows a modal alert whose OK closes the view; lower codes show a toast. On success with
 * infant data and a current user, the cached user's idcard is cleared and saved, SdkManager
 * handles the infant data, and its notice is shown.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.RealNameView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

/**
 * @Describe 实名认证
 */
public class RealNamePresenter extends BasePresenter<RealNameView> {

    /**
     * 实名认证
     *
     * @param uid      用户UID
     * @param realName 真实姓名
     * @param idcard   身份证
     */
    public void verifyRealName(String uid, String realName, String idcard) {
        // The view is captured once as final; handleResult later uses this instance rather than
        // reading getView again.
        final RealNameView view = getView();
        // The uid test needs a view to show its error, so it is combined with the null check; a
        // null view then returns silently.
        if (view != null && TextUtils.isEmpty(uid)) {
            view.showError("登录失败,请重新登录");
            return;
        } else if (view == null) {
            return;
        } else if (TextUtils.isEmpty(realName) || idcard.trim().length() != 18 && idcard.trim().length() != 15) {
            view.showError("真实姓名或二代身份证号码错误");
            return;
        }

        //二代身份证号18位
        //一代身份证号15位
        //一代跟二代都支持
        ApiRequests.verifyIdcard(uid, realName, idcard, new PCallBack<Message>() {
            @Override
            public void onSuccess(Message data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // super.onFailure is not called here, so all failure feedback comes from this
                // method.
                if (status != null) {
                    try {
                        String msg = status.getData().getMsg();
                        if (status.getData().getErrorcode() >= 4000) {
                            PAlertManager.showMessageOK(SdkManager.getActivity(), msg, new PAlertManager.onClickListener() {
                                @Override
                                public void onClick() {
                                    if (getView() != null) {
                                        getView().onClose();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // If reading the status data throws, the stack trace is printed and a
                        // network-error toast is shown instead.
                        e.printStackTrace();
                        PTools.showToast(SdkManager.getActivity(), "当前网络异常,请检查网络设置");
                    }
                }
            }

            public void handleResult(Message msg) {
                // Success is reported first; the infant handling below runs only when infant data
                // and a current user both exist.
                view.onAuthSuccess(msg.msg);
                UserInfo userInfo = SdkManager.getUserInfo();
                if (msg.getInfant() != null && userInfo != null) {
                    userInfo.setIdcard("");
                    //实名认证成功后,将用户身份证号置空
                    UserDbManager.getInstance().saveAccount(userInfo);
                    SdkManager.getInstance().handleInfant(msg.getInfant());
                    view.showNotice(msg.getInfant().getNotice());
                }
            }
        });
    }
}
