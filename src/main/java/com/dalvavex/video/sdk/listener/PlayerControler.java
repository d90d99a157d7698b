/*
 * Lets callers ask whether a player plays, and pause or resume it.
 */
package com.dalvavex.video.sdk.listener;

public interface PlayerControler {
    boolean isPlaying();

    void pause();

    void resume();
}
