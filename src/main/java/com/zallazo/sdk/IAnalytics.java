/*
 * Analytics plugin type that adds nothing beyond IPlugin's method check.
 */
package com.zallazo.sdk;

public interface IAnalytics extends IPlugin {

	final static int PLUGIN_TYPE = 5;
}
