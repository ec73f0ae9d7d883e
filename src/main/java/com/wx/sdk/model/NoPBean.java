package com.wx.sdk.model;

/**
 * Response of the no_payment link.
 */
public class NoPBean {

    private String msg;

    /**
     * Null when the response has no msg.
     */
    public String getMsg() {
        return msg;
    }
}
