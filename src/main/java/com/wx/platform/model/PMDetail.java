package com.wx.platform.model;

/**
 * One pay method the server allows for an order ("paytype" and its label "desc").
 */
public class PMDetail {
    /**
     * PayTypeDialog compares paytype with the string "6", so it stays a string.
     */
    private String paytype;
    private String desc;

    public String getPaytype() { return paytype; }
    public void setPaytype(String paytype) { this.paytype = paytype; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
