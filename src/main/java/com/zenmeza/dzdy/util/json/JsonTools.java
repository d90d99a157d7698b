package com.zenmeza.dzdy.util.json;

import com.zenmeza.dzdy.fragment.JSONUtil;

public class JsonTools {

	public static String resultCode(String result) {
		String resultCode = JSONUtil.resolveJson(result, "statuses_code");
		return resultCode;
	}

}
