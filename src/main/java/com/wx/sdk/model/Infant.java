package com.wx.sdk.model;

/**
 * Anti-addiction limits of a user: remaining play time (ltime) and warning time (ntime) in seconds, with their messages.
 */
public class Infant {

    private int ltime;
    private int ntime;
    private String nmsg;
    private String msg;
    private String notice;

    /**
     * Times are seconds, e.g. ltime 3600 is one hour of play left.
     */
    public int getLtime() {
        return ltime;
    }

    public int getNtime() {
        return ntime;
    }

    public String getNmsg() {
        return nmsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getNotice() {
        return notice;
    }
}
