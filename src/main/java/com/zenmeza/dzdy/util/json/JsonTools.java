/*
 * Extracts the "statuses_code" field from a server JSON reply.
 */
package com.zenmeza.dzdy.util.json;

import com.zenmeza.dzdy.fragment.JSONUtil;

public class JsonTools {

	public static String resultCode(String result) {
		return JSONUtil.resolveJson(result, "statuses_code");
	}

}
