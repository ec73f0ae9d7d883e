package com.wx.sdk.model;

/**
 * Response of /api/gpt: the pay type to offer first.
 */
public class PayTypeBean {

    /**
     * This field has no setter, so it changes only when the response fills it.
     */
    private String firstChoice;

    public String getFirstChoice() {
        return firstChoice;
    }
}
