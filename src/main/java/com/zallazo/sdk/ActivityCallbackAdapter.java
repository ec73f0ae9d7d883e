/*
 * Empty implementations of the IActivityCallback methods, so a subclass overrides only the
 * lifecycle, result or permission callbacks it needs.
 */
package com.zallazo.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.zallazo.sdk.base.IActivityCallback;

/**
 * Not abstract, so an instance can also serve as a callback that ignores every event.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	@Override public void onBackPressed() {}
	@Override public void onCreate() {}
	@Override public void onStart() {}
	@Override public void onPause() {}
	@Override public void onResume() {}
	@Override public void onNewIntent(Intent newIntent) {}
	@Override public void onStop() {}
	@Override public void onDestroy() {}
	@Override public void onRestart() {}
	@Override public void onConfigurationChanged(Configuration newConfig) {}
	@Override public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
}
