/*
 * Keeps the app id and channel set by init and setChannel and writes each report as one debug log
 * line through Logger2, so events appear only while Logger2 logging is enabled. Every public
 * report method hands its arguments to the private report, which puts the app id and channel in
 * front. The two Once variants first add the arguments' text to sOnce and skip arguments already
 * seen.
 */
package com.dalvavex.stat;

import android.content.Context;

import com.dalvavex.utils.Logger2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Usage statistics of the SDK: events are written to the log (no statistics service here). */
public class StatHelper {

	private static final String TAG = "StatHelper";
	private static String sAppId = "";
	private static String sChannel = "";
	private static String sUserIdentity = "";
	/**
	 * Holds the Arrays.toString text of each once-only report for the life of the process; the
	 * same arguments in another order count as a new entry.
	 */
	private static final Set<String> sOnce = new HashSet<String>();

	public static void init(Context context, String appId) {
		sAppId = appId;
	}

	public static void setupAbTest(Context context) {
	}

	public static void setChannel(String channel) {
		sChannel = channel;
	}

	public static String getChannel() {
		return sChannel;
	}

	public static void setUserIdentity(String identity) {
		sUserIdentity = identity;
	}

	public static String getUserIdentity() {
		return sUserIdentity;
	}

	public static void reportEventId(Context context, String eventId) {
		report(eventId);
	}

	public static void reportPageView(Context context, Object... args) {
		report(args);
	}

	public static void reportAction(Context context, Object... args) {
		report(args);
	}

	public static void reportActionWithExtras(Context context, Object... args) {
		report(args);
	}

	public static void reportActionLabel(Context context, Object... args) {
		report(args);
	}

	public static void reportActionLabelRefer(Context context, Object... args) {
		report(args);
	}

	public static void reportActionLabelReferExt(Context context, Object... args) {
		report(args);
	}

	public static void reportActionLabelReferExtVideo(Context context, Object... args) {
		report(args);
	}

	public static void reportVideoAction(Context context, Object... args) {
		report(args);
	}

	public static void reportVideoActionLabel(Context context, Object... args) {
		report(args);
	}

	public static void reportVideoActionLabelRefer(Context context, Object... args) {
		report(args);
	}

	public static void reportVideoActionLabelReferExt(Context context, Object... args) {
		report(args);
	}

	public static void reportVideoActionLabelOnce(Context context, Object... args) {
		// add returns false for text already present, so a second call with ("play", "a") logs
		// nothing.
		if (sOnce.add(Arrays.toString(args))) report(args);
	}

	public static void reportVideoActionLabelReferExtOnce(Context context, Object... args) {
		if (sOnce.add(Arrays.toString(args))) report(args);
	}

	private static void report(Object... args) {
		// Arrays.toString renders the arguments as a bracketed list, e.g. {"play", 3} becomes
		// [play, 3], and a null element as null.
		Logger2.debug(TAG, sAppId + " " + sChannel + " " + Arrays.toString(args));
	}
}
