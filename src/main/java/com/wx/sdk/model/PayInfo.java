/*
 * A mutable order description that the game fills through setters and reads back unchanged. Every
 * field is a string, including the amount. None is checked or defaulted here, so an unset field
 * reads as null.
 */
package com.wx.sdk.model;

/**
 * An order the game asks the SDK to pay.
 */
public class PayInfo {

    private String order;
    private String roleid;
    private String rolename;
    private String serverid;
    /**
     * The amount is held as text, so any parsing or formatting of it happens outside this class.
     */
    private String money;
    /**
     * The ware id is stored as given; nothing here links it to productName.
     */
    private String waresid;
    private String productName;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
