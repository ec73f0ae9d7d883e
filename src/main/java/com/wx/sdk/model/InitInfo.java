/*
 * A mutable settings holder. The game sets site, key, aid and channel id, and each getter returns
 * its value unchanged, or null until it is set.
 */
package com.wx.sdk.model;

/**
 * Settings the game gives the SDK at init.
 */
public class InitInfo {

    /**
     * Plain strings; no value is validated or defaulted here.
     */
    private String site;
    private String key;
    private String aid;
    private String channelId;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
