package com.wx.sdk.model;

/**
 * Response of /api/loginSwitch: 0 keeps login with the channel.
 */
public class LoginSwitch {

    private int status;

    /**
     * 0 is also what a missing status reads as.
     */
    public int getStatus() {
        return status;
    }
}
