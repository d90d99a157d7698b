/*
 * Lazily creates and hands out one shared BackgroundExecutors.BackgroundExecutor built with a pool
 * size of 5.
 */
package com.dalvavex.utils.thread;

public class ExecutorHolder {

    private static final String TAG = "BackgroundExecutors";

    private static final int POOL_SIZE = 5;

    private static volatile BackgroundExecutors.BackgroundExecutor sInstance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check stops racing threads each creating one.
     */
    public static BackgroundExecutors.BackgroundExecutor getInstance() {
        if (sInstance == null) {
            synchronized (BackgroundExecutors.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundExecutors.BackgroundExecutor(POOL_SIZE);
                }
            }
        }
        return sInstance;
    }
}
