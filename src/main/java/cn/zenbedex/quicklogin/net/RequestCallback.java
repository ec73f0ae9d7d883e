/*
 * Result of one HttpRequest, delivered on the main thread.
 */
package cn.zenbedex.quicklogin.net;

public interface RequestCallback {

    void onSuccess(String body);

    void onFailure(String errorMsg, String code);
}
