/*
 * Looks up an installed package's version code and gives 0 when the package is missing or the
 * lookup fails; getPackageId returns that same value.
 */
package com.dalvavex.common;

import android.content.Context;

public class PackageUtils {

	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getPackageId(Context context, String packageName) {
		return getVersionCode(context, packageName);
	}
}
