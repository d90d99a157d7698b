package com.dalvavex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A class provides uitl methods for controling application components.
 * 
 *
 */
public class ComponentUtils {
	
	/**
	 * Set componet(like activity) works as hidden or not.
	 * 
	 * @param context
	 * @param isEnabled
	 * @param componentName
	 * @return
	 */
    public static boolean setComponentEnabled(Context context, boolean isEnabled, String componentName) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cName = new ComponentName(context.getPackageName(), componentName);
            // Returns true when the package manager is null, even though nothing was changed.
            if (pm != null) {
                pm.setComponentEnabledSetting(cName,
                        isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
