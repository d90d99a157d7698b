/*
 * Gathers small helpers for resources, images, views and activities. The activity helpers read the
 * list held in ActivityStack. finishAllActivities loops over a copy of that list, so changes made
 * to the list during the loop do not disturb it. The other helpers pass straight through to
 * Resources, BitmapFactory, ImageView and View.
 */
package com.dalvavex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

	public interface TaskDescriber {
		Object describeTask(Object task);
	}

	private static TaskDescriber sTaskDescriber;

	public static void init(TaskDescriber describer) {
		sTaskDescriber = describer;
	}

	public static String describeObject(Object object) {
		// Gives the class name, or an empty string for null.
		return object == null ? "" : object.getClass().getName();
	}

	public static int getColor(Resources res, int id) {
		return res.getColor(id);
	}

	public static Drawable getDrawable(Resources res, int id) {
		return res.getDrawable(id);
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static void setImage(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	public static void setImageDrawable(ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}

	public static void setDimAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	public static boolean isActivityFinishing(Context context) {
		// False for any context that is not an activity, such as the application context.
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	public static boolean isActivitiesEmpty() {
		return ActivityStack.sActivities.isEmpty();
	}

	public static void finishAllActivities() {
		for (Activity activity : new ArrayList<Activity>(ActivityStack.sActivities)) {
			activity.finish();
		}
	}

	public static String getCurrentPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one running task and returns its top activity's package, or an empty
		// string when the list is empty or has no top activity.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getPackageName();
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			// Null, empty or non-numeric text such as "12a" gives 0.
			return 0;
		}
	}
}
