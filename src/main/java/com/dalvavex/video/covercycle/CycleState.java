/*
 * Per-view cycle progress: step count, the timer task to cancel, and source URLs.
 */
package com.dalvavex.video.covercycle;

import com.dalvavex.video.datamanager.VideoResInfo;

public class CycleState {
    int cycleCount;

    Runnable pendingTask;

    VideoResInfo info;

    public CycleState(VideoResInfo info) {
        this.info = info;
    }
}
