/*
 * String helpers for checking replies, splitting on commas and removing whitespace.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class StringUtils {

	/** -1: no answer (null, "" or "404"), 0: statuses_code other than "10001", 1: success. */
	public static int isEnabled(Context context, String response) {
		if (TextUtils.isEmpty(response) || "404".equals(response)) {
			return -1;
		}
		try {
			// Non-JSON text such as "500" throws and gives -1; {"statuses_code":"10002"} gives 0.
			return "10001".equals(new JSONObject(response).optString("statuses_code")) ? 1 : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}

	public static String replaceBlank(String str) {
		// \s already covers tabs and newlines, so " a\tb\n" becomes "ab".
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
