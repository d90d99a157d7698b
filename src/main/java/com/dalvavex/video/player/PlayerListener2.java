/*
 * Callbacks a player wrapper sends to its client for lifecycle, buffering, errors, size, progress,
 * recording and four adapt events that carry a code and a URL.
 */
package com.dalvavex.video.player;

public interface PlayerListener2 {
    void onPrepared();

    void onStart();

    void onClosed();

    /**
     * `PlayerViewProxy` sends -1 and 0 here when setting the data source throws; otherwise it
     * forwards the player's own codes.
     */
    void onError(int what, long extra);

    void onBufferingStart();

    void onBufferingEnd();

    void onCompletion();

    void onSeekComplete();

    void onSizeChanged(int width, int height);

    void onFirstFrame();

    void onProgressChange(int total, int progress);

    /**
     * `PlayerViewProxy` passes the player's buffering percent here, not a time span.
     */
    void onCacheDuration(long duration);

    void onRecordSuccess();

    void adaptOnPrepare();

    void adaptOnStart();

    void adaptOnSuccess(int what, String url);

    void adaptOnError(int what, String url);
}
