/*
 * Gives an empty body to every `PlayerListener2` callback, so a client can extend it and override
 * only the events it cares about.
 */
package com.dalvavex.video.player;

/**
 * Every method is a no-op, so any event a subclass does not override is dropped without a trace.
 */
public class PlayerListenerAdapter implements PlayerListener2 {

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onClosed() {

    }

    /**
     * Failures are ignored unless this is overridden, including the -1/0 report `PlayerViewProxy`
     * sends when the data source cannot be set.
     */
    @Override
    public void onError(int what, long extra) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onProgressChange(int total, int progress) {

    }

    @Override
    public void onCacheDuration(long duration) {

    }

    @Override
    public void onRecordSuccess() {

    }

    @Override
    public void adaptOnPrepare() {

    }

    @Override
    public void adaptOnStart() {

    }

    @Override
    public void adaptOnSuccess(int what, String url) {

    }

    @Override
    public void adaptOnError(int what, String url) {

    }
}
