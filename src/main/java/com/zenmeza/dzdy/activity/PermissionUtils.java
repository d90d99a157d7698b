package com.zenmeza.dzdy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions of the start screen. A permission's request code is its index in PERMISSIONS
 * (0 record audio .. 8 write storage); all missing ones are asked at once under CODE_MULTI.
 */
public class PermissionUtils {
	public static final int CODE_MULTI = 100;
	/**
	 * Order matters: a permission's index is the code passed to onPermissionGranted, so reordering
	 * changes those codes.
	 */
	public static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/** Asks for every permission not granted yet. */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		List<String> missing = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), CODE_MULTI);
		}
	}

	/** Hands each permission granted in the answer to grant under its own code. */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant grant) {
		List<String> all = Arrays.asList(PERMISSIONS);
		// Only granted entries that appear in PERMISSIONS are reported. Empty result arrays report
		// nothing.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED && all.contains(permissions[i])) {
				grant.onPermissionGranted(all.indexOf(permissions[i]));
			}
		}
	}
}
