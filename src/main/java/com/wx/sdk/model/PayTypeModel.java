package com.wx.sdk.model;

import java.util.List;

/**
 * Response of /api/getPayOrder: the order, the pay types offered, or a no_payment link that
 * settles the order without paying. firstChoice is filled in from /api/gpt.
 */
public class PayTypeModel {

    public String order_id;
    public String no_payment;
    /**
     * This field is not in the /api/getPayOrder body. It is set afterwards from /api/gpt.
     */
    public String firstChoice;
    public List<PayDetail> pay_detail;

    public static class PayDetail {
        public String pay_type;
        public String desc;
    }
}
