package com.wx.common.http;

/**
 * Result of one HttpTools request: exactly one of the two is called, on the main thread.
 */
public interface HttpCallBack {
    /**
     * Check isSuccessful before using the body.
     */
    void onComplete(Response response);

    void onError(Throwable e);
}
