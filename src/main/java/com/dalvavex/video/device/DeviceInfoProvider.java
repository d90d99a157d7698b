package com.dalvavex.video.device;

import android.os.Build;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The device and what it has been shown lately: the ids of the videos listed and of those the
 * user saw, which the feed requests send so the server can leave them out.
 */
public class DeviceInfoProvider {

	private static final int MAX_IDS = 50;
	/**
	 * Insertion-ordered, oldest id first, at most MAX_IDS each; read and written only under the
	 * class lock.
	 */
	private static final LinkedHashSet<String> listIds = new LinkedHashSet<String>();
	private static final LinkedHashSet<String> shownIds = new LinkedHashSet<String>();

	public static String getDeviceId() {
		return DeviceUtils.getImei2(AppContext.getContext());
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
	}

	public static synchronized void recordVideos(List<VideoResInfo> videos) {
		for (VideoResInfo video : videos) {
			add(listIds, video.videoId);
		}
	}

	public static synchronized void recordShow(VideoResInfo video) {
		add(shownIds, video.videoId);
	}

	/**
	 * Needs video.extras to be non-null; the id is recorded under the lock by recordShow.
	 */
	public static void fillInfo(VideoResInfo video) {
		video.extras.put("device", getDeviceInfo());
		recordShow(video);
	}

	public static synchronized String getListIds() {
		// Comma-joined, oldest first, e.g. "a,b,c"; empty when nothing is recorded.
		return TextUtils.join(",", listIds);
	}

	public static synchronized String getRelatedIds() {
		return TextUtils.join(",", shownIds);
	}

	private static void add(LinkedHashSet<String> ids, String id) {
		// Null or empty ids are ignored.
		if (TextUtils.isEmpty(id)) return;
		// Removing first moves a repeated id to the newest end.
		ids.remove(id);
		ids.add(id);
		if (ids.size() > MAX_IDS) {
			// At 51 ids the oldest is dropped; the set is copied to a list to find it.
			ids.remove(new ArrayList<String>(ids).get(0));
		}
	}
}
