/*
 * Holds the pay URL, the server's order id and the numeric pay status with its display name; only
 * order_id can be changed after construction.
 */
package com.wx.sdk.model;

/**
 * Response of /api/getPayUrl and /api/queryPayResult.
 */
public class PayResult {

    private String pay_url;
    private String order_id;
    private int pay_status;
    private String status_name;

    public String getPay_url() {
        return pay_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
