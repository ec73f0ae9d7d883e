/*
 * Wraps one Infant object, the user's anti-addiction limits, read through getInfant.
 */
package com.wx.sdk.model;

/**
 * Response of /api/getInfantInfo.
 */
public class GetInfant {

    private Infant infant;

    public Infant getInfant() {
        return infant;
    }
}
