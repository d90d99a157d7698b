/*
 * Writes each byte as two upper-case hex digits; masking with 0xff makes a negative byte such as
 * -1 print as FF.
 */
package com.dalvavex.utils;

public class HexUtils {

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}
}
