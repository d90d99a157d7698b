/*
 * Forwards string events to StatHelper.reportAction; the cast passes the array itself as the
 * varargs.
 */
package com.dalvavex.stats;

import android.content.Context;

import com.dalvavex.stat.StatHelper;

public class StatReporter {

	public static void onEvent(Context context, String... args) {
		StatHelper.reportAction(context, (Object[]) args);
	}
}
