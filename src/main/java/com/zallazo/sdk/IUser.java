/*
 * Account plugin covering sign-in flows, the account centre, role data, exit, and account-related
 * requests and queries.
 */
package com.zallazo.sdk;

public interface IUser extends IPlugin {

	final static int PLUGIN_TYPE = 1;
	void login();
	void loginCustom(String args);
	void switchLogin();
	boolean showAccountCenter();
	void logout();
	void submitExtraData(UserExtraData extraData);
	void exit();
	void postGiftCode(String code);
	void realNameRegister();
	void queryAntiAddiction();
	void queryProducts();
}
