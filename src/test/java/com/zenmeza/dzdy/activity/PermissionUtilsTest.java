/*
 * Checks PermissionUtils with a plain activity. With the first two entries of PERMISSIONS already
 * granted, requestMultiPermissions asks for seven permissions in one request under CODE_MULTI.
 * requestPermissionsResult reports only granted permissions to the callback.
 */
package com.zenmeza.dzdy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
	@Test
	public void asksMissingPermissionsAndReportsEachGrantUnderItsCode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(a.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS[0], PermissionUtils.PERMISSIONS[1]);
		final List<Integer> granted = new ArrayList<Integer>();
		// Records each code the callback receives, in order.
		PermissionUtils.PermissionGrant g = code -> granted.add(code);
		PermissionUtils.requestMultiPermissions(a, g);
		assertEquals(PermissionUtils.CODE_MULTI, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(7, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
		PermissionUtils.requestPermissionsResult(a, PermissionUtils.CODE_MULTI,
				new String[] { Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }, g);
		// CAMERA granted and CALL_PHONE denied give a single call with 4; the denied permission
		// reports nothing.
		assertArrayEquals(new Object[] { 4 }, granted.toArray());
	}
}
