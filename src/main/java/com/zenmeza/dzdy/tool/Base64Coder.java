package com.zenmeza.dzdy.tool;

import android.util.Base64;

/**
 * Base64 text of binary data, broken into lines of 76 characters.
 */
public class Base64Coder {

	public static char[] encodeLines(byte[] in) {
		// Line breaks are part of the returned characters, so decoders must allow them.
		return Base64.encodeToString(in, Base64.DEFAULT).toCharArray();
	}
}
