/*
 * Download plugin type with no methods of its own beyond IPlugin.
 */
package com.zallazo.sdk;

public interface IDownload extends IPlugin {

	final static int PLUGIN_TYPE = 6;
}
