/*
 * Adapts a PlayerView to the SDK's PlayerControler interface, so a host can query, pause and
 * resume playback. Each call goes straight to the wrapped view, and no state is kept here.
 */
package com.dalvavex.video.config;

import com.dalvavex.video.sdk.listener.PlayerControler;

import tv.danmaku.ijk.media.PlayerView;

public class PlayerControllerImpl implements PlayerControler {
    private final PlayerView playerView;

    public PlayerControllerImpl(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    @Override
    public void resume() {
        playerView.resume();
    }
}
