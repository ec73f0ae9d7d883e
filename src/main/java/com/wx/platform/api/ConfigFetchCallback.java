/*
 * Reports a fetched response body, or a failure with no detail.
 */
package com.wx.platform.api;

public interface ConfigFetchCallback {
    void onSuccess(String body);

    void onFailure();
}
