/*
 * Combines the configuration orientation with the display rotation to tell normal orientation from
 * reversed.
 */
package tv.danmaku.ijk.media.support;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * The activity's current screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value.
 */
public class ScreenHelper {

    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // In landscape, rotation 270 gives reverse landscape and any other rotation gives plain
        // landscape; in portrait, rotation 180 gives reverse portrait. For example, landscape at
        // rotation 90 returns SCREEN_ORIENTATION_LANDSCAPE.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return rotation == Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return rotation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
