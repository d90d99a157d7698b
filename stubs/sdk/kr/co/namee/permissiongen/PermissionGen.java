// Stand-in for the PermissionGen library (kr.co.namee.permissiongen): asks Android for the permissions, then
// calls the target's @PermissionSuccess or @PermissionFail method carrying the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
	private final Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		needPermission(activity, requestCode, permissions);
	}

	public static void needPermission(Activity activity, int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String p : permissions) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		if (missing.isEmpty()) {
			invoke(activity, PermissionSuccess.class, requestCode);
		} else {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// Android passes an empty grantResults when the request is cut short. Here that counts as
		// refused and runs the @PermissionFail method, whereas PermissionGen itself finds no
		// denied entry in it and runs @PermissionSuccess.
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == PackageManager.PERMISSION_GRANTED;
		}
		invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
	}

	private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
		for (Method m : target.getClass().getDeclaredMethods()) {
			Annotation a = m.getAnnotation(type);
			int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
					: a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
			if (a != null && code == requestCode) {
				try {
					m.setAccessible(true);
					m.invoke(target);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}
}
