/*
 * Base plugin contract: reports whether a method, named as a string, is supported.
 */
package com.zallazo.sdk;

public interface IPlugin {
	boolean isSupportMethod(String method);
}
