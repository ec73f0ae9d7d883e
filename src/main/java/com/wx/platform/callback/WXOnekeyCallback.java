/*
 * Gets the auth view's show and failure codes, a success token, and taps on five buttons.
 */
package com.wx.platform.callback;

public interface WXOnekeyCallback {
    void onAuthViewShow(int code, String msg);

    void onFail(int code, String msg);

    void onSuccess(String token);

    void onClickHelp();

    void onClickOtherPhone();

    void onClickVisitor();

    void onClickAccount();

    void onClickKefu();
}
