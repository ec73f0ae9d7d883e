/*
 * Advertising plugin: set up, load a requested video ad, then show it.
 */
package com.zallazo.sdk;

public interface IAdvertise extends IPlugin {

	final static int PLUGIN_TYPE = 8;
	void initAd();
	void loadVideo(AdvertiseEntity ad);
	void showVideo(int type, String extra);
}
