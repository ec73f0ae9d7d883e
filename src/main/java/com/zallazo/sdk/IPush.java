/*
 * Push plugin type with nothing beyond IPlugin's method check.
 */
package com.zallazo.sdk;

public interface IPush extends IPlugin {

	final static int PLUGIN_TYPE = 3;
}
