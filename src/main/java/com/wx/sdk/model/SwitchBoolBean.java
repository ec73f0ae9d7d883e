/*
 * Holds five switches, each its own Switch object. A switch absent from the data leaves its field
 * null, so check it before calling isS.
 */
package com.wx.sdk.model;

/**
 * Response of /switch/switchBool: the login screens' switches, each {"s": true|false}.
 */
public class SwitchBoolBean {

    private Switch userReg;
    private Switch xieyi;
    private Switch kefu;
    private Switch accountLogin;
    private Switch defaultAccountLogin;

    public Switch getUserReg() {
        return userReg;
    }

    public Switch getXieyi() {
        return xieyi;
    }

    public Switch getKefu() {
        return kefu;
    }

    public Switch getAccountLogin() {
        return accountLogin;
    }

    public Switch getDefaultAccountLogin() {
        return defaultAccountLogin;
    }

    /**
     * Wraps the single boolean s, which is false unless the data sets it.
     */
    public static class Switch {
        private boolean s;

        public boolean isS() {
            return s;
        }
    }
}
