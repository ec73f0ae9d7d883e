/*
 * A plain mutable account record with seven string fields, each with a getter and a setter.
 * UserInfo.getUserEntity fills all seven. ServerData reaches this class through UserInfo, and on
 * that path lastLoginTime stays null.
 */
package com.wx.sdk.model;

/**
 * A logged-in account as reported to the game (also the legacy account table).
 */
public class UserEntity {

    private String uid;
    private String account;
    /**
     * Stored as given, in the same object as the session fields.
     */
    private String password;
    private String sessionid;
    private String sessiontime;
    /**
     * A code string copied as is from UserInfo.
     */
    private String istemp;
    /**
     * Kept as text; no date format is enforced here.
     */
    private String lastLoginTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
