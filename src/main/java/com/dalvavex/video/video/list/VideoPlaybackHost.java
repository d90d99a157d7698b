/*
 * Gives list code access to a video player: its controller, pause and resume, the video's info,
 * and current and fallback play positions.
 */
package com.dalvavex.video.video.list;

import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.widget.video.VideoController;

public interface VideoPlaybackHost {

    VideoController getVideoController();

    void pausePlayback();

    void resumePlayback();

    VideoResInfo getVideoInfo();

    int getPlayPosition();

    int getFallbackPlayPosition();
}
