package com.wx.sdk.model;

/**
 * Response of /api/getGuestAccount: a suggested account and password.
 */
public class GuestStatus {

    private String account;
    private String password;

    /**
     * Read-only: both fields come only from the parsed response.
     */
    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
