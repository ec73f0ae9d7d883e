package com.zallazo.sdk.activitys;

import android.app.Activity;

/**
 * Second-stage login/bind screen (XSwitch, auth code 31); its screen comes later.
 */
public class XLoginActivity extends Activity {
}
