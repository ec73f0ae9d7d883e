/*
 * Passes every pay request straight to the play800sdk singleton and reports support only for the
 * method named "pay".
 */
package com.zallazo.sdk;

/**
 * IPay backed by play800sdk.
 */
public class play800pay implements IPay {

    @Override
    public void pay(PayParams data) {
        play800sdk.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "pay".equals(method);
    }
}
