package com.wx.sdk.model;

/**
 * Response of /api/sendmobilecode and /api/verifyIdcard: the message to show, an optional bind
 * notice, and the anti-addiction limits after certification.
 */
public class Message {

    public String msg;
    public String bind;
    private Infant infant;

    /**
     * Null when no anti-addiction limits are sent with the message.
     */
    public Infant getInfant() {
        return infant;
    }
}
