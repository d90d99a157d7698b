/*
 * Thread helpers for Android: telling the current thread from the main one, running work on an
 * AsyncTask, on the main looper, or on a given Handler with an optional blocking wait, and
 * describing AsyncTasks by reflection. runAsync returns a CancelableTask wrapping the started
 * AsyncTask so callers can cancel it without touching AsyncTask.
 */
package com.dalvavex.utils.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.ReflectUtils;
import com.dalvavex.utils.Logger2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils2 {

	public static long getCurrentThreadId() {
		return Thread.currentThread().getId();
	}

	/**
	 * The main thread is the main Looper's thread; isMainThread compares ids with it.
	 */
	public static long getMainThreadId() {
		return Looper.getMainLooper().getThread().getId();
	}

	public static String getCurrentThreadName() {
		String name = Thread.currentThread().getName();
		return name == null ? "" : name;
	}

	public interface Cancelable {
		void cancel();
	}

	/**
	 * Returns null when command is null; otherwise execute() starts the AsyncTask on its default
	 * executor and returns the task itself, which is then wrapped.
	 */
	public static CancelableTask runAsync(final Runnable command) {
		CancelableTask task = null;
		if (command != null) {
			task = new CancelableTask(new AsyncTask<Void, Void, Void>() {

				public Runnable runnable = command;

				@Override
				protected Void doInBackground(Void... params) {
					command.run();
					return null;
				}

			}.execute());

		}

		return task;
	}

	public static void setCurrentThreadName(String name) {
		Thread.currentThread().setName(name);
	}

	/**
	 * Blocks the caller until the runnable has run on the handler's thread; the latch should start
	 * at 1, since the posted wrapper counts it down once.
	 */
	public static void runOnHandlerAndWait(Handler handler, CountDownLatch latch, Runnable runnable) {
		runOnHandler(handler, latch, false, 0, runnable);
	}

	/**
	 * Like runOnHandlerAndWait but stops waiting after timeoutSeconds; the runnable may still run
	 * later on the handler, and the caller is not told whether it finished.
	 */
	public static void runOnHandlerWithTimeout(Handler handler, CountDownLatch latch, long timeoutSeconds, Runnable runnable) {
		runOnHandler(handler, latch, true, timeoutSeconds, runnable);
	}

	// Runs inline when already on the handler's thread, otherwise posts and waits on the latch.
	private static void runOnHandler(Handler handler, CountDownLatch latch, boolean isTimeout, long timeoutSeconds,
									 Runnable runnable) {
		// Comparing thread ids avoids a deadlock: posting from the handler's own thread and then
		// waiting would block the looper that must run the post. The inline branch never touches
		// the latch.
		if (getCurrentThreadId() != handler.getLooper().getThread().getId()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						runnable.run();
					} finally {
						// countDown sits in finally so a throwing runnable still releases the
						// waiting caller.
						latch.countDown();
					}

				}
			});
			try {
				if (isTimeout) {
					latch.await(timeoutSeconds, TimeUnit.SECONDS);
				} else {
					latch.await();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and is only printed, leaving the thread's
				// interrupt flag cleared.
				e.printStackTrace();
			}
		} else {
			runnable.run();
		}

	}

	public static void runOnMainThread(Runnable runnable) {
		if (runnable != null) {
			// Runs synchronously when already on the main looper, otherwise queues it; a null
			// runnable is ignored.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				runnable.run();
			} else {
				Handler mainLooperHandler = new Handler(Looper.getMainLooper());
				mainLooperHandler.post(runnable);
			}
		}

	}

	public static void postToMainThreadDelayed(Runnable runnable, long delay) {
		Handler mainLooperHandler = new Handler(Looper.getMainLooper());
		// delay is in milliseconds, counted from the time of the call.
		mainLooperHandler.postDelayed(runnable, delay);
	}

	public static int getThreadCount() {
		return Thread.getAllStackTraces().size();
	}

	public static boolean isMainThread() {
		return getCurrentThreadId() == getMainThreadId();
	}

    public static class SafePostRunnableFinder implements ActivityUtils.TaskDescriber {

        @Override
        public Object describeTask(Object task) {
            // Returns a description of the AsyncTask's mPostRunnable field read by reflection, or
            // an empty string for non-AsyncTask input or a null field value.
            if ((task == null) || !(task instanceof AsyncTask)) return "";

            try {
                Object postRunnable = ReflectUtils.getFieldValue(task, "mPostRunnable");
                if (postRunnable != null) {
                    return ActivityUtils.describeObject(postRunnable);
                }
            }
            catch (RuntimeException re) {
                // Reflection failures arrive as RuntimeException; when Logger2.isDebug() is true
                // they are rethrown, otherwise swallowed so the method returns an empty string.
                if (Logger2.isDebug())
                    throw re;
            }

            return "";
        }
    }

	public static class CancelableTask implements Cancelable {

		private AsyncTask task;

		private CancelableTask(AsyncTask task) {
			this.task = task;
		}

		@Override
		public void cancel() {
			if (task != null) {
				// cancel(true) lets AsyncTask interrupt the background thread if doInBackground is
				// running; a null task is ignored.
				task.cancel(true);
			}
		}
	}

}
