package com.wx.sdk.exception;

/**
 * An SDK call made in a state where it cannot run.
 */
public class SdkException extends Exception {

    /**
     * Checked exception, so callers must catch it or declare it.
     */
    public SdkException(String message) {
        super(message);
    }
}
