/*
 * Both give the MD5 hex of UTF-8 text; hash turns it to lower case and maps null to an empty
 * string.
 */
package com.dalvavex.utils;

public class HashUtils {

	public static String digest(String text) {
		return DigestUtils.digest(text);
	}

	public static String hash(String text) {
		return text == null ? "" : DigestUtils.digest(text).toLowerCase();
	}
}
