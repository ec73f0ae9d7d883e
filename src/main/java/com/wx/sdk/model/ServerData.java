/*
 * A login result that converts into the device-side records. getUserInfo copies every field except
 * infant into a new UserInfo. getUserEntity goes one step further through UserInfo, so the entity
 * keeps only uid, account, password, session id, session time and istemp, with lastLoginTime left
 * null.
 */
package com.wx.sdk.model;

/**
 * Result of a login, registration or binding request. idcard is a flag: non-empty asks for
 * real-name certification ("0": the user may close it). remind offers binding a phone.
 */
public class ServerData {

    private String uid;
    private String account;
    private String password;
    private String sessionid;
    private String sessiontime;
    private String istemp;
    private String idcard;
    private boolean remind;
    private boolean ismobile;
    private Infant infant;

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdcard() {
        return idcard;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public Infant getInfant() {
        return infant;
    }

    /**
     * Returns a new object on each call, so changes made to it do not write back here.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setAccount(account);
        info.setPassword(password);
        info.setSessionid(sessionid);
        info.setSessiontime(sessiontime);
        info.setIstemp(istemp);
        info.setIdcard(idcard);
        info.setRemind(remind);
        info.setIsmobile(ismobile);
        return info;
    }

    /**
     * idcard, remind and ismobile are dropped in this step. lastLoginTime stays null because this
     * class has no such field.
     */
    public UserEntity getUserEntity() {
        return getUserInfo().getUserEntity();
    }
}
