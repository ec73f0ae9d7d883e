package com.wx.sdk.model;

/**
 * Response of /api/gethelpinfo: customer service contacts.
 */
public class HelpInfo {

    private String service_qq;
    private String service_tel;

    /**
     * Getters keep the response's snake_case names, matching its JSON keys.
     */
    public String getService_qq() {
        return service_qq;
    }

    public String getService_tel() {
        return service_tel;
    }
}
