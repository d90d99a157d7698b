package com.zenmeza.dzdy.bean;

/**
 * One hot search key of getsearchkey, read by Gson.
 */
public class DataKey {
	/**
	 * Named key_name to match the JSON key that Gson reads.
	 */
	private String key_name;

	public String getKey_name() {
		return key_name;
	}
}
