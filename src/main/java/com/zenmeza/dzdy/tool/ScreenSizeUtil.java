/*
 * Static helpers that read the screen size in pixels and convert between dp and px.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;

/**
 * Screen size and dp/px conversion.
 */
public class ScreenSizeUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float Px2Dp(Context context, float px) {
		// No rounding is applied here, so the result keeps its fraction.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static int fromDipToPx(Context context, int dip) {
		return Dp2Px(context, dip);
	}
}
