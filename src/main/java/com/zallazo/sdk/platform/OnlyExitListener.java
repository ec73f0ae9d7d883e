/*
 * Single-method callback for a game-exit event; it takes no arguments.
 */
package com.zallazo.sdk.platform;

public interface OnlyExitListener {
	void onGameExit();
}
