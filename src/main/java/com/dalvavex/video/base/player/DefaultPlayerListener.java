/*
 * Default policy that BaseVideoActivity.initPlayer installs: playback pauses on the activity's
 * onPause and resumes with onResume(false) on its onResume; stop, start and restart are ignored.
 */
package com.dalvavex.video.base.player;

import tv.danmaku.ijk.media.PlayerView;

/**
 * 默认实现，和系统播放器生命周期关联，后台即暂停，界面可见则开启播放
 */
public class DefaultPlayerListener implements PlayerListener2 {
    @Override
    public void onResumePlayer(PlayerView playerView) {
        if (playerView != null) {
            playerView.onResume(false);
        }
    }

    @Override
    public void onPausePlayer(PlayerView playerView) {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    public void onStopPlayer(PlayerView playerView) {

    }

    @Override
    public void onStartPlayer(PlayerView playerView) {

    }

    @Override
    public void onRestartPlayer(PlayerView playerView) {

    }
}
