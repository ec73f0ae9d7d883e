/*
 * Carries the outcome of a server login check as a plain mutable object. The constructor used
 * decides whether it reports success, and each field can be read or replaced afterwards through
 * its getter and setter pair. A failed result holds at most a message. A successful one fills in
 * the user's ids, token, login details, channel ids, age and the forbid values.
 */
package com.zallazo.sdk.verify;

/**
 * Result of the server auth. The getter names are the JSON keys the H5 page gets in loginSuc.
 */
public class OToken {

    /**
     * True only when built by the full constructor or set later with setSuc; the two shorter
     * constructors leave it false.
     */
    private boolean suc;
    private String msg;
    /**
     * A long, unlike sdkUserID, which is kept as a string.
     */
    private long userID;
    private String sdkUserID;
    private String sdkUsername;
    private String token;
    private String extension;
    private String lastLoginTime;
    private boolean newUser;
    private int channelId;
    private int accountChannelId;
    private boolean realOpen;
    private int age;
    private int forbid;
    private String forbidMsg;

    /**
     * A failure with no message: msg stays null, numbers stay zero and flags stay false.
     */
    public OToken() {
        this.suc = false;
    }

    /**
     * A failure that explains itself; every user field keeps its default, so callers should check
     * isSuc before reading them.
     */
    public OToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    /**
     * A success: every field but msg is taken from the arguments as given, with no checks, so msg
     * stays null unless setMsg is called.
     */
    public OToken(long userID, String sdkUserID, String sdkUsername, String token, String extension, String lastLoginTime,
                  boolean newUser, int channelId, int accountChannelId, boolean realOpen, int age, int forbid, String forbidMsg) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.lastLoginTime = lastLoginTime;
        this.newUser = newUser;
        this.channelId = channelId;
        this.accountChannelId = accountChannelId;
        this.realOpen = realOpen;
        this.age = age;
        this.forbid = forbid;
        this.forbidMsg = forbidMsg;
    }

    public boolean isSuc() { return suc; }
    public void setSuc(boolean suc) { this.suc = suc; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public long getUserID() { return userID; }
    public void setUserID(long userID) { this.userID = userID; }
    public String getSdkUserID() { return sdkUserID; }
    public void setSdkUserID(String sdkUserID) { this.sdkUserID = sdkUserID; }
    public String getSdkUsername() { return sdkUsername; }
    public void setSdkUsername(String sdkUsername) { this.sdkUsername = sdkUsername; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getLastLoginTime() { return lastLoginTime; }
    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public boolean isNewUser() { return newUser; }
    public void setNewUser(boolean newUser) { this.newUser = newUser; }
    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getAccountChannelId() { return accountChannelId; }
    public void setAccountChannelId(int accountChannelId) { this.accountChannelId = accountChannelId; }
    public boolean isRealOpen() { return realOpen; }
    public void setRealOpen(boolean realOpen) { this.realOpen = realOpen; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getForbid() { return forbid; }
    public void setForbid(int forbid) { this.forbid = forbid; }
    public String getForbidMsg() { return forbidMsg; }
    public void setForbidMsg(String forbidMsg) { this.forbidMsg = forbidMsg; }
}
