/*
 * Share plugin type; declares no methods of its own.
 */
package com.zallazo.sdk;

public interface IShare extends IPlugin {

	final static int PLUGIN_TYPE = 4;
}
