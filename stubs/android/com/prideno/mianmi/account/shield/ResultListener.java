// Stand-in for a China Unicom one-key login SDK ("wo" channel): the listener its login answers through.
package com.prideno.mianmi.account.shield;

public interface ResultListener {
    void onResult(String json);
}
