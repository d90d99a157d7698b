package com.dalvavex.video.video;

import com.dalvavex.video.datamanager.VideoResInfo;

/**
 * A list page that hears about one of its videos from another screen. A page implements the one
 * it handles; a video reported offline ({@link #onVideoResult}) goes on to onVideoDismissed and
 * then removeVideo.
 */
public interface VideoResultListener {

	/**
	 * Overriding only removeVideo is enough to drop an offline video; overriding onVideoDismissed
	 * cuts the chain before removeVideo.
	 */
	default void onVideoResult(VideoResInfo info) {
		onVideoDismissed(info);
	}

	default void onVideoDismissed(VideoResInfo info) {
		removeVideo(info);
	}

	default void removeVideo(VideoResInfo info) {
	}

	default void onVideoInfoResult(VideoResInfo info) {
	}

	default void addVideoResult(VideoResInfo info) {
	}
}
