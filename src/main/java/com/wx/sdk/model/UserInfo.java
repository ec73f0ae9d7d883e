/*
 * A device-side account row with getters and setters for every field except id. getUserEntity
 * copies the seven shared string fields into a new UserEntity. ServerData.getUserInfo builds a
 * UserInfo from a login result. id, idcard, remind and ismobile stay behind when a UserInfo
 * becomes an entity.
 */
package com.wx.sdk.model;

/**
 * An account kept on the device (table UserInfo of User.db, one row per uid) and an element of
 * /api/getAllUser. istemp "3" is a tourist account, "4" one created for a channel.
 */
public class UserInfo {

    /**
     * id has no accessor here, so objects built with new UserInfo() keep it at 0.
     */
    private int id;
    private String uid;
    private String account;
    private String password;
    private String istemp;
    private String sessionid;
    private String sessiontime;
    private String idcard;
    /**
     * ServerData.getUserInfo never sets lastLoginTime, so entities built that way carry null here.
     */
    private String lastLoginTime;
    private boolean remind;
    private boolean ismobile;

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

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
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

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isIsmobile() {
        return ismobile;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    /**
     * Builds a new object on each call. id, idcard, remind and ismobile are not carried over,
     * since UserEntity has no such fields.
     */
    public UserEntity getUserEntity() {
        UserEntity entity = new UserEntity();
        entity.setUid(uid);
        entity.setAccount(account);
        entity.setPassword(password);
        entity.setSessionid(sessionid);
        entity.setSessiontime(sessiontime);
        entity.setIstemp(istemp);
        entity.setLastLoginTime(lastLoginTime);
        return entity;
    }
}
