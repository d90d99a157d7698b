/*
 * Reports the free bytes on primary external storage, or 0 when StatFs throws, for example for a
 * path that is not mounted.
 */
package com.dalvavex.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

	public static long getSdFreeBytes() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
