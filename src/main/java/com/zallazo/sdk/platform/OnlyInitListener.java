/*
 * Receives the SDK's results: most arrive as an int code plus a message, login and account switch
 * carry an OToken, and product queries deliver a list.
 */
package com.zallazo.sdk.platform;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * The game's callbacks from OnlyPlatform.
 */
public interface OnlyInitListener {
	void onInitResult(int code, String msg);
	void onResult(int code, String msg);
	void onPayResult(int code, String msg);
	void onAdResult(int code, String msg);
	void onLogout();
	void onLoginResult(int code, OToken token);
	void onSwitchAccount(OToken token);
	void onProductQueryResult(List<ProductQueryResult> results);
}
