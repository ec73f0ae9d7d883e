package com.zallazo.sdk.analytics;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;

/**
 * Holds the init-success result back (OnlySDK.onResult) until the device report has been sent.
 */
public class ODManager {

	/**
	 * Set once the report attempt ends, whether or not it succeeded.
	 */
	public static boolean isSubmit = false;

	/** Runs on the main thread, as OnlySDK.onResult does, so the held result is handed on exactly once. */
	public static void onSubmitted() {
		isSubmit = true;
		// Only when OnlySDK.channelInit is set; otherwise nothing is released here.
		if (OnlySDK.getInstance().channelInit) {
			Log.i("OnlySDK", "device report done, release init result");
			OnlySDK.getInstance().onInitResult(1, "sdk inited success");
		}
	}
}
