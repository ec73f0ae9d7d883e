package com.wx.sdk.model;

/**
 * Response of /api/getMobilePhone: the phone bound to an account, the account, and a message.
 */
public class BindingInfo {

    /**
     * Names follow the response's keys; renaming a field breaks its parsing.
     */
    public String mobile_phone;
    public String username;
    public String msg;
}
