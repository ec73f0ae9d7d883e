// Stand-in for China Mobile's one-key login SDK: the listener its requests answer through.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject json);
}
