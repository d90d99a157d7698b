/*
 * Starts an activity with a scale-up animation from the bounds of the view it was opened from. A
 * cover string is passed to the new activity under EXTRA_COVER.
 */
package com.uibase.activityTrans;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

/**
 * Starts an activity growing out of the view it was opened from.
 */
public class ActivityTransition {
    public static final String EXTRA_COVER = "transition_cover";

    public static void startWithTransition(Activity activity, Intent intent, View from, String cover) {
        // A request code of -1 makes startActivityForResult behave like startActivity, so no
        // result comes back.
        startWithTransition(activity, intent, from, cover, -1);
    }

    public static void startWithTransition(Activity activity, Intent intent, View from, String cover, int requestCode) {
        intent.putExtra(EXTRA_COVER, cover);
        // The animation grows from the view's top-left corner at the view's current size. A view
        // not yet laid out has size 0.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight());
        activity.startActivityForResult(intent, requestCode, options.toBundle());
    }
}
