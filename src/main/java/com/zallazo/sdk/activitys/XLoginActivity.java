/*
 * Each form is built by name through setContentView. Its submit button reads the two text fields
 * into a map, hands the JSON to OnlySDK and closes the screen. The login form can switch to the
 * register form and back within the same activity.
 */
package com.zallazo.sdk.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.util.Utils;
import com.zallazo.sdk.utils.XGUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The framework's own account screen (auth code 31, XGUtils.XSwitch 1): bind when XBAND is false,
 * else login with a link to register. The account goes to the framework's auth2 as
 * {"username","password","type"} through OnlySDK.onLoginResult(data, 1).
 */
public class XLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent XBAND flag reads as true, so the login form is the default.
        if (getSharedPreferences(XGUtils.SP_NAME, MODE_PRIVATE).getBoolean("XBAND", true)) {
            showLogin();
        } else {
            show("core_bind_view", "core_bind_username", "core_bind_userpwd", "core_bind_go", "bind");
            // Closing the bind form finishes without reporting any result to OnlySDK.
            findViewById(getId("core_bind_close", "id")).setOnClickListener(v -> finish());
        }
    }

    private void showLogin() {
        show("core_login_view", "core_login_username", "core_login_userpwd", "core_login_go", "login");
        findViewById(getId("core_login_register", "id")).setOnClickListener(v -> {
            show("core_register_view", "core_reg_username", "core_reg_userpwd", "core_reg_go", "register");
            findViewById(getId("core_reg_back", "id")).setOnClickListener(b -> showLogin());
        });
    }

    private void show(String layout, String user, String pwd, String go, String type) {
        // Replacing the content drops the old views along with their listeners, so every switch
        // between forms wires the buttons again.
        setContentView(getId(layout, "layout"));
        findViewById(getId(go, "id")).setOnClickListener(v -> {
            Map<String, String> data = new HashMap<>();
            data.put("username", ((TextView) findViewById(getId(user, "id"))).getText().toString());
            data.put("password", ((TextView) findViewById(getId(pwd, "id"))).getText().toString());
            data.put("type", type);
            // Example payload: {"username":"a","password":"b","type":"login"}. Key order follows
            // the HashMap, and empty fields are sent as empty strings.
            OnlySDK.getInstance().onLoginResult(new JSONObject(data).toString(), 1);
            finish();
        });
    }

    private int getId(String name, String type) {
        return Utils.getInstance(this).getId(name, type);
    }
}
