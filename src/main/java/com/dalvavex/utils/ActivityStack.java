/*
 * Holds a static list of activities that ActivityUtils reads; remove drops one entry, matched by
 * equals.
 */
package com.dalvavex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	static final List<Activity> sActivities = new ArrayList<Activity>();

	public static void remove(Activity activity) {
		sActivities.remove(activity);
	}
}
