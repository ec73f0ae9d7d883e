package com.wx.sdk.model;

/**
 * Response of /api/infantInfo: whether the user may play, for how many seconds, and the message.
 */
public class ChannelIdQuery {

    private boolean status;
    private int ltime;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    /**
     * Seconds of play left; also 0 when the response omits it.
     */
    public int getLtime() {
        return ltime;
    }

    public String getMsg() {
        return msg;
    }
}
