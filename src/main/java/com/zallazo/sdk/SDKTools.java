/*
 * True for null, empty or blank text: "  " trims to length 0.
 */
package com.zallazo.sdk;

public class SDKTools {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
