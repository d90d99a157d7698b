/*
 * Holds one shared integer, -1 until set, and turns a completed count and total into a whole
 * percent.
 */
package com.dalvavex.utils;

public class PercentUtils {

	private static int value = -1;

	public static int getValue() {
		return value;
	}

	public static void setValue(int value) {
		PercentUtils.value = value;
	}

	public static int computePercent(int complete, int amount) {
		if (amount != 0) {
			// Truncates toward zero, so 1 of 3 gives 33; a zero amount returns -1 instead.
			return (int) (complete * 100.0f / amount);
		}
		return -1;
	}
}
