/*
 * Declares one method per Activity event (lifecycle, result, back press, new intent, configuration
 * change, permission result), each taking the same parameters the matching Activity callback
 * receives.
 */
package com.zallazo.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onBackPressed();
	void onCreate();
	void onStart();
	void onPause();
	void onResume();
	void onNewIntent(Intent newIntent);
	void onStop();
	void onDestroy();
	void onRestart();
	void onConfigurationChanged(Configuration newConfig);
	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
