/*
 * Callbacks a pre-roll ad view fires for replay and finish, on top of the show and hide callbacks
 * from ViewLifecycle.
 */
package com.dalvavex.video.income.view.premovie;

import com.dalvavex.video.income.view.listener.ViewLifecycle;

public interface PreMovieAdListener extends ViewLifecycle {

    void onReplay();

    void onFinish();

}
