package com.zenmeza.dzdy.model;

import android.os.Environment;

/**
 * Shared constants: the app's cache folder on external storage and the last image size read from
 * a picture list.
 */
public class FinalConstant {
	public static final String BASE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/ttqc";
	/**
	 * Mutable and shared by all callers; the last writer wins, and it is null until first set.
	 */
	public static String WIDTH;
}
