/*
 * Counts down on the thread of the Handler it creates, calling onTick at each interval and
 * onFinish at the end. start posts the first tick at once. Each tick reports the remaining time,
 * subtracts one interval and posts the next, and a final shorter step waits out the leftover time
 * before finishing. cancel sets a stop flag and clears pending ticks, and cancel, start and the
 * handler all lock on the timer.
 */
package com.dalvavex.video.income;

import android.os.Handler;
import android.os.Message;

/**
 * Count-down timer driven by a Handler, with the same functions as CountDownTimer.
 */
public abstract class CountDownTimer2 {

    private static final int MSG_TICK = 1;

    private final long millisInFuture;

    private final long countDownInterval;

    private long millisRemaining;

    private boolean stopped = false;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        // A zero or negative duration becomes 0, which makes start call onFinish at once without
        // any tick.
        this.millisInFuture = millisInFuture <= 0 ? 0 : millisInFuture;
        this.millisRemaining = this.millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        stopped = true;
        handler.removeMessages(MSG_TICK);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer2 start() {
        // millisRemaining is not reset here, so starting again after cancel continues from the
        // time that was left.
        stopped = false;
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * timer, and all callbacks run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                if (!stopped) {
                    if (millisRemaining <= 0) {
                        onFinish();
                    } else if (millisRemaining < countDownInterval) {
                        onTick(millisRemaining);
                        // wait out the remaining time before finishing
                        long delay = millisRemaining;
                        millisRemaining = 0;
                        handler.sendMessageDelayed(
                                handler.obtainMessage(MSG_TICK),
                                delay);
                    } else {
                        onTick(millisRemaining);
                        millisRemaining -= countDownInterval;
                        handler.sendMessageDelayed(
                                handler.obtainMessage(MSG_TICK),
                                countDownInterval);
                    }
                }
            }
        }
    };

}
