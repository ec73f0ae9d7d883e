/*
 * Treats the player as already certified when the age passed in is above 0; otherwise it runs the
 * platform's authentication flow and reports the outcome to OnlySDK. After certification, a forbid
 * flag of 1 shows a non-cancelable dialog, while any other value reports forbid code 0 at once.
 * forbidDialog also serves other codes, which only show the message.
 */
package com.zallazo.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAuthenticateCallListener;

/**
 * IRealName backed by the platform's real-name certification (WXCommPlatform.authenticate).
 */
public class play800realname implements IRealName {

    @Override
    public void init() {
    }

    /** Called with (appId, userId, age, forbid, forbidMsg); an age above 0 is already certified. */
    @Override
    public void startRealName(int appId, String userId, final int age, final int forbid, final String forbidMsg) {
        // Example: age 18 skips authentication and goes straight to onCertified; age 0 or below
        // starts the platform flow.
        if (age > 0) {
            onCertified(age, forbid, forbidMsg);
            return;
        }
        // The result arrives asynchronously; a cancel reports a real-name failure and never
        // reaches the forbid check.
        WXCommPlatform.getInstance().authenticate(new WXAuthenticateCallListener() {
            @Override
            public void onAuthenticationSucceed(String account) {
                onCertified(age, forbid, forbidMsg);
            }

            @Override
            public void onAuthenticationCancel() {
                OnlySDK.getInstance().onRealNameFailed("实名认证未完成");
            }
        });
    }

    private void onCertified(int age, int forbid, String forbidMsg) {
        // Success is reported before the forbid decision, so OnlySDK learns the age even when play
        // is then blocked.
        OnlySDK.getInstance().onRealNameSuccess(age);
        if (forbid == 1) {
            forbidDialog(1, forbidMsg);
        } else {
            OnlySDK.getInstance().onForbidPlay(0, "");
        }
    }

    /** Code 1: no play now, confirming ends the game; other codes (42: a minor's pay limit) only tell. */
    @Override
    public void forbidDialog(final int code, final String msg) {
        // Cannot be dismissed by back press or an outside touch, so only the button closes it; it
        // is built on OnlySDK's context.
        new AlertDialog.Builder(OnlySDK.getInstance().getContext()).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (code == 1) {
                            OnlySDK.getInstance().onForbidPlay(1, msg);
                        }
                    }
                }).show();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "startRealName".equals(method) || "forbidDialog".equals(method);
    }
}
