/*
 * Carries one text field of the agreement response, exposed read-only.
 */
package com.wx.sdk.model;

/**
 * Response of /api/agreementContent.
 */
public class AgreementContentBean {

    private String infantContent;

    public String getInfantContent() {
        return infantContent;
    }
}
