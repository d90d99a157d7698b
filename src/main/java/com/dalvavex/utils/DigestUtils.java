package com.dalvavex.utils;

import java.security.MessageDigest;

public class DigestUtils {

	/** MD5 of the UTF-8 bytes as upper-case hex. */
	public static String digest(String text) {
		try {
			return HexUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// A null text also ends here, as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
