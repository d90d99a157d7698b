/*
 * Static helpers that send work either to the Android main thread or to one shared fixed thread
 * pool. The pool has twice as many threads as the processor count, so 4 cores give 8 workers.
 */
package com.dalvavex.video.base.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    /**
     * 在主线程中执行一个任务
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // post to main thread
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            // on main thread, run immediately.
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 执行一个后台队列
     */
    public static Future<?> runInBackground(Runnable runnable) {
        // Null input gives a null Future, so callers must check the result before calling get or
        // cancel.
        if (runnable == null) {
            return null;
        }

        return EXECUTOR.submit(runnable);
    }
}
