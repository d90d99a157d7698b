/*
 * Supplies a do-nothing implementation of VideoController.VideoCallback, so a caller can subclass
 * it and override only the callbacks it cares about.
 */
package com.dalvavex.video.widget.video;

import com.dalvavex.video.datamanager.VideoResInfo;

public class VideoControllerAdapter implements VideoController.VideoCallback {


    @Override
    public void onOffline(VideoResInfo videoResInfo) {

    }

    @Override
    public void onError(int what, int extra) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayStart(int listPosition) {

    }

    @Override
    public void onWatchLater() {

    }

    @Override
    public void onMoreClick() {

    }

    /**
     * Returns null and never calls cb unless a subclass overrides it.
     */
    @Override
    public VideoResInfo requestVideoInfo(VideoController.InfoCallback cb) {
        return null;
    }

    @Override
    public void onPlayVideo(VideoResInfo videoInfo, int listPosition) {

    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Defaults to false, so a subclass that needs canPlay to report true must override it.
     */
    @Override
    public boolean canPlay() {
        return false;
    }

    @Override
    public void onProgressChange(int duration, int position) {

    }


    @Override
    public void onAutoPlay(int result) {

    }
}
