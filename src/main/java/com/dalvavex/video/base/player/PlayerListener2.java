/*
 * Callbacks BaseVideoActivity makes from its matching lifecycle methods, each given the activity's
 * current player view.
 */
package com.dalvavex.video.base.player;

import tv.danmaku.ijk.media.PlayerView;

/**
 * 获取player 生命周期回调
 */
public interface PlayerListener2 {
    void onResumePlayer(PlayerView playerView);
    void onPausePlayer(PlayerView playerView);
    void onStopPlayer(PlayerView playerView);
    void onStartPlayer(PlayerView playerView);
    void onRestartPlayer(PlayerView playerView);
}
