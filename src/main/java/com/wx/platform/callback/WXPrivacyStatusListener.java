/*
 * Reports, as one boolean, whether agreement was given.
 */
package com.wx.platform.callback;

public interface WXPrivacyStatusListener {
    void onPrivacyStatusCallback(boolean agreed);
}
