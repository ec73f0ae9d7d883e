package com.wx.sdk.model;

/**
 * Response of /api/getQuickConf: the one-key login's app settings.
 */
public class OneKeyConfigBean {

    private String appid;
    private String partner_code;

    public String getAppid() {
        return appid;
    }

    /**
     * The snake_case getter mirrors the response key partner_code.
     */
    public String getPartner_code() {
        return partner_code;
    }
}
