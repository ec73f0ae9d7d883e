/*
 * Callbacks through which the game hears SDK outcomes: login, logout, auth token, ads, product
 * queries, account switches (with or without login data), generic result codes and real-name
 * checks.
 */
package com.zallazo.sdk.base;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

public interface IOnlySDKListener {
	void onLoginResult(String result);
	void onLogout();
	void onAuthResult(OToken token);
	public void onAdResult(int code,String msg);
	void onProductQueryResult(List<ProductQueryResult> results);
    void onSwitchAccount(String data);
	void onSwitchAccount();
	void onResult(int code,String msg);
	void onRealNameCallBack(int type,int age,String msg);
}
