/*
 * Playback events, each reported with a context, video id and source string: start, pause, resume,
 * finish, exit and full-screen toggles.
 */
package com.dalvavex.video.sdk.listener;

import android.content.Context;

public interface VideoPlayListener {
    void OnStart(Context context, String videoId, String cpSource);

    void OnPause(Context context, String videoId, String cpSource);

    void OnResume(Context context, String videoId, String cpSource);

    void OnPlayFinish(Context context, String videoId, String cpSource);

    void OnPlayExit(Context context, String videoId, String cpSource);

    void OnFullScreen(Context context, String videoId, boolean isFullScreen, String cpSource);
}
