/*
 * Holds an order that the server created for a pay request. The constructor sets all six values
 * together, nothing changes them afterwards, and only the order id and the extension can be read
 * back.
 */
package com.zallazo.sdk.verify;

/**
 * Order created by the server for a pay request.
 */
public class OOrder {

    private String orderId;
    private String extension;
    private String channelProductId;
    private String currency;
    private int price;
    private String callbackUrl;

    public OOrder(String orderId, String extension, String channelProductId, String currency, int price, String callbackUrl) {
        this.orderId = orderId;
        this.extension = extension;
        this.channelProductId = channelProductId;
        this.currency = currency;
        this.price = price;
        this.callbackUrl = callbackUrl;
    }

    public String getOrderId() { return orderId; }
    public String getExtension() { return extension; }
}
