package com.wx.sdk.model;

/**
 * Response of the account-centre query {pay}/c.
 */
public class Status {

    /**
     * Stays false unless the response sets it.
     */
    private boolean ack;

    public boolean isAck() {
        return ack;
    }
}
