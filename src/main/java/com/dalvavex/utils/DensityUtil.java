/*
 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10.3
 * dp at density 1.5 gives 15.45 + 0.5, which truncates to 15. The overloads without a context use
 * AppContext, and the dp2px and dip2px names forward to the same code.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	public static DisplayMetrics getDisplayMetrics() {
		return AppContext.getContext().getResources().getDisplayMetrics();
	}

	public static int dpToPx(float dp) {
		return (int) (dp * getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(float dp) {
		return dpToPx(dp);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}
}
