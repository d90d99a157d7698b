/*
 * Checks whether a package is an installed home-screen app by asking the package manager which
 * activities answer a main/home intent, and applies that check to the package ActivityUtils
 * reports as current, giving 1 or -1.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LauncherUtils {

    /**
     *
     * @return  1 if the current package is a launcher, -1 otherwise
     */
    public static int getLauncherStatus(Context context) {
        int reVal = -1;

        // The package comes from the app-wide context rather than the argument, which is only used
        // for the package manager lookup.
        String homeApp = ActivityUtils.getCurrentPackage(AppContext.getContext());

        if (isLauncherPackage(context, homeApp)) {
            reVal = 1;
        } else {
            reVal = -1;
        }
        return reVal;
    }

    public static boolean isLauncherPackage(final Context context, final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        boolean isLauncher = false;
        for (final ResolveInfo resolveInfo : resolveInfoList) {
            // Matching ignores case; an empty result list or a null packageName argument never
            // matches, giving false.
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null
                    && resolveInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                isLauncher = true;
                break;
            }
        }

        return isLauncher;
    }
}
