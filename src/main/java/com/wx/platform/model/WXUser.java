/*
 * Holds six string fields for a user. name, channelId and channelName can be set, but this class
 * reads them only in toString, which prints every field except sessionId.
 */
package com.wx.platform.model;

/**
 * The logged-in user handed to the game.
 */
public class WXUser {
    private String uid;
    private String name;
    /**
     * Left out of toString, so logging a user does not print it.
     */
    private String sessionId;
    private String channelId;
    private String channelName;
    private String data;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public void setName(String name) { this.name = name; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    @Override
    public String toString() {
        return "WXUser{uid=" + uid + ", name=" + name + ", channelId=" + channelId + ", channelName=" + channelName + ", data=" + data + "}";
    }
}
