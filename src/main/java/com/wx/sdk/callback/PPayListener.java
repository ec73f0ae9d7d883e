package com.wx.sdk.callback;

/**
 * Result of a payment, with the game's order id.
 */
public interface PPayListener {
    /**
     * Both outcomes echo cpOrder, so the game can match the result to its order.
     */
    void onPaySuccess(String msg, String cpOrder);

    void onPayFailure(String msg, String cpOrder);
}
