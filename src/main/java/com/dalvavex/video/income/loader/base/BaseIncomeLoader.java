/*
 * Holds a loader's state as one of the four STATE_ constants in an AtomicInteger, so any thread
 * can set or read it without locking.
 */
package com.dalvavex.video.income.loader.base;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseIncomeLoader {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_FINISHED = 4;
    private final AtomicInteger state = new AtomicInteger(STATE_IDLE);

    public BaseIncomeLoader() {
        setState(STATE_IDLE);
    }

    /**
     * Accepts any int; nothing checks that it is one of the constants.
     */
    public void setState(int state) {
        this.state.set(state);
    }

    public boolean isFinished() {
        return this.state.get() == STATE_FINISHED;
    }

    public boolean isIdle() {
        return this.state.get() == STATE_IDLE;
    }

}
