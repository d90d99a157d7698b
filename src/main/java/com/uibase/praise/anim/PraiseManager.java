/*
 * A small chained helper: with wraps a PraiseAction, delay sets milliseconds (0 by default), and
 * show posts the action on the view. Each with call makes a new manager.
 */
package com.uibase.praise.anim;

import android.view.View;

/**
 * Runs a praise animation on a view after a delay.
 */
public class PraiseManager {
    private final PraiseAction action;
    private long delay;

    private PraiseManager(PraiseAction action) {
        this.action = action;
    }

    public static PraiseManager with(PraiseAction action) {
        return new PraiseManager(action);
    }

    public PraiseManager delay(long millis) {
        delay = millis;
        return this;
    }

    public void show(final View view) {
        // Posting through the view runs the action on its UI thread. Even with a delay of 0 it
        // runs later, not inside show.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                action.run(view);
            }
        }, delay);
    }
}
