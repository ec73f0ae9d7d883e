package com.wx.sdk.model;

/**
 * Response of /api/uidIsBind: s is true when a phone is bound.
 */
public class BindingPhoneStatusBean {

    private boolean s;

    /**
     * False both when no phone is bound and when the key is absent.
     */
    public boolean isS() {
        return s;
    }
}
