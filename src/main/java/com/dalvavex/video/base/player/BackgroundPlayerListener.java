/*
 * Lifecycle policy tied to stop and start instead of pause: the player pauses only on onStop and
 * resumes on start or restart, while activity pause and resume leave it playing.
 */
package com.dalvavex.video.base.player;

import tv.danmaku.ijk.media.PlayerView;

/**
 * 另一个实现，和系统播放器生命周期关闭，只要程序在后台则暂停播放，只要不是onStop则开启播放
 */
public class BackgroundPlayerListener implements PlayerListener2 {
    @Override
    public void onResumePlayer(PlayerView playerView) {

    }

    @Override
    public void onPausePlayer(PlayerView playerView) {

    }

    @Override
    public void onStopPlayer(PlayerView playerView) {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    public void onStartPlayer(PlayerView playerView) {
        if (playerView != null) {
            // onRestart and onStart both fire when the activity returns from the background, so
            // resume runs twice in a row then.
            playerView.onResume(true);
        }
    }

    @Override
    public void onRestartPlayer(PlayerView playerView) {
        if (playerView != null) {
            playerView.onResume(true);
        }
    }
}
