/*
 * OAID plugin type; only IPlugin's method check is declared.
 */
package com.zallazo.sdk;

public interface IOaid extends IPlugin {

	final static int PLUGIN_TYPE = 10;
}
