package com.dalvavex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvavex.utils.thread.PriorityThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Abstract remote service.</p>
 *
 */
public abstract class BaseRemoteService {

    private static String TAG = "DownloadService_BaseRemoteService";

    protected ServiceConnectionImp connection = null;

    /**
     * We need this to make sure when we are binding, we don't attempt to bind
     * again on concurrent threads
     */
    private final AtomicBoolean binding = new AtomicBoolean(false);

    private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();

    protected void bindService(Context context, Intent intent) {
        Logger2.debug(TAG, "bindService() " + connection + " isBinding:" + binding.get());
        bindServiceImp(context, intent, this);
    }

    private void bindServiceImp(final Context context, final Intent intent, final BaseRemoteService outer) {
        // Only the caller that flips binding from false to true starts a bind thread; concurrent
        // callers return at once and rely on that thread, and their runnables wait in
        // pendingRunnables.
        if (!binding.getAndSet(true)) {
            // A fresh connection per attempt gives a fresh latch with count 1; a latch already
            // counted down would let await return without waiting.
            this.connection = new ServiceConnectionImp(outer);
            PriorityThreadFactory.startThread(TAG + "-bindServiceImp", new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(TAG, "bindServiceImp() begin " + connection + " isBinding:" + binding.get());
                    int retryTime = 0;
                    try {
                        // Post-increment lets the body run for retryTime 1 through 11, so at most
                        // eleven bindService calls, each followed by up to one second of waiting.
                        while (retryTime++ <= 10) {
                            Logger2.debug(TAG, "bindServiceImp() retryTime: " + retryTime + " " + connection);
                            try {
                                // connection is cleared by destroy on another thread; once it is
                                // null the loop stops instead of binding with a null connection.
                                if (connection != null) {
                                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                                    // Try and wait for the connection to come back. Timeout after one second in case
                                    // we lose the race to connect.
                                    try {
                                        Logger2.debug(TAG, "bindServiceImp before wait " + retryTime);
                                        // The latch is counted down in onServiceConnected even if
                                        // onServiceBound throws, so a failed callback still ends
                                        // the wait instead of running into the timeout.
                                        connection.connectedLatch.await(1, TimeUnit.SECONDS);
                                        Logger2.debug(TAG, "bindServiceImp after wait " + retryTime);
                                    } catch (InterruptedException e) {
                                        if (Logger2.isDebug()) e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        Logger2.debug(TAG, "bindServiceImp_1 ：" + e.getMessage(), e);
                                    }
                                    // The latch only says the callback ran; isServiceConnected
                                    // decides whether to stop retrying, so a callback that left
                                    // the subclass unconnected leads to another attempt.
                                    if (isServiceConnected()) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } catch (IllegalArgumentException e) {
                                Logger2.debug(TAG, "bindServiceImp_2 ：" + intent.toString() + " " + connection, e);
                            } catch (RuntimeException e) {
                                // Only a RuntimeException with exactly this message is logged and
                                // retried; any other runtime failure ends the loop and propagates
                                // out of the thread.
                                if (e.getMessage() != null && e.getMessage().equals("Failure from system")) {
                                    Logger2.debug(TAG, "bindServiceImp_3: " + intent.toString() + " " + connection, e);
                                } else {
                                    throw e;
                                }
                            }
                        }
                    } finally {
                        // Cleared in finally so a thrown exception or an exhausted retry count
                        // never leaves binding stuck at true, which would block every later bind
                        // and make destroy refuse to unbind.
                        binding.set(false);
                        Logger2.debug(TAG, "bindServiceImp() end " + connection);
                    }
                }
            }).start();
        }
    }

    protected abstract Intent getBindIntent(Context context);

    /**
     * <p>
     * As soon as the service bound has been established, all pending tasks we
     * wanted to be performed are run.
     * </p>
     */
    protected void afterBindSuccess() {
        // The whole listing is built only in debug mode, so release builds skip walking the list.
        if (Logger2.isDebug()) {
            Logger2.debug(TAG, "afterBindSucess mPendingRunnables.size(): " + pendingRunnables.size());
            for (int i = 0; i < pendingRunnables.size(); i++) {
                Logger2.debug(TAG, "afterBindSucess " + pendingRunnables.get(i) + " " + pendingRunnables.get(i).toString());
            }
        }
        runPendingRunnables();
    }

    /**
     * Runs r at once on the calling thread when connected; otherwise queues it and starts a bind,
     * and r runs later on the thread that delivers onServiceConnected.
     */
    public void postPendingRunnable(Context context, Runnable r) {
        Logger2.debug(TAG, "postPendingRunnable mServiceConnection:" + connection);
        if (isServiceConnected()) {
            Logger2.debug(TAG, "postPendingRunnable 1 run ");
            r.run();
        } else {
            synchronized (pendingRunnables) {
                // Checked again under the lock because runPendingRunnables drains under the same
                // lock; without this a connection landing between the two checks could leave r
                // queued with no later drain.
                if (isServiceConnected()) {
                    Logger2.debug(TAG, "postPendingRunnable 2 run");
                    r.run();
                } else {
                    // Called on every queued post, but only starts a new thread when no bind is in
                    // progress, so repeated posts while disconnected don't pile up bind threads.
                    bindService(context, getBindIntent(context));
                    Logger2.debug(TAG, "postPendingRunnable pending " + pendingRunnables);
                    pendingRunnables.add(r);
                }
            }
        }
    }

    /**
     * <p>
     * Clients should call this method when they no longer need the service.
     * The service is only unbound when no binding is in progress and it is
     * connected.
     * </p>
     *
     * @param context
     * @return true if the service was unbound
     */
    public boolean destroy(Context context) {
        boolean unbound = false;
        Logger2.debug(TAG, "destroy() begin isBinding: " + binding + " " + connection);

        // Unbinding while the bind thread is running could let it rebind after the unbind, so
        // destroy does nothing and returns false in that state.
        if (!binding.get() && isServiceConnected()) {
            Logger2.debug(TAG, "destroy isBinding: A " + context + "  " + connection);
            if (context != null && connection != null) {
                try {
                    Logger2.debug(TAG, "destroy unbindService() " + connection);
                    context.unbindService(connection);
                    Logger2.debug(TAG, "destroy sucess " + connection);
                    // Cleared so a running or later bind loop sees null and stops, and so a second
                    // destroy call does not unbind the same connection twice.
                    connection = null;
                    unbound = true;
                } catch (IllegalArgumentException e) {
                    Logger2.error(TAG, "destroy isBinding: error " + context, e);
                    // Rethrown only in debug builds; release builds log it and return false.
                    if (Logger2.isDebug()) throw e;
                }
            }
        }

        if (Logger2.isDebug()) {
            Logger2.debug(TAG, "destroy isBinding: end " + context + " " + connection + " ");
        }
        return unbound;
    }

    protected abstract boolean isServiceConnected();

    /**
     * Inner class, so it also holds the enclosing instance; afterBindSuccess runs on that
     * instance, while onServiceBound runs on owner.
     */
    public class ServiceConnectionImp implements ServiceConnection {

        @SuppressWarnings("unused")
        public WeakReference<IBinder> binderRef;

        public final CountDownLatch connectedLatch;

        public BaseRemoteService owner;

        public ServiceConnectionImp(BaseRemoteService outer) {
            Logger2.debug(TAG, "ServiceConnectionImp " + this);
            connectedLatch = new CountDownLatch(1);
            owner = outer;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Held weakly so this connection object does not by itself keep the binder alive.
            binderRef = new WeakReference<IBinder>(service);
            try {
                owner.onServiceBound(className, service);
                // Pending runnables run only after onServiceBound, so they can use whatever the
                // subclass set up there.
                afterBindSuccess();
            } finally {
                connectedLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

    }

    protected void clearPendingRunnables() {
        synchronized (pendingRunnables) {
            pendingRunnables.clear();
        }
    }

    private void runPendingRunnables() {
        synchronized (pendingRunnables) {
            // Runnables run while the lock is held, so one that calls postPendingRunnable from
            // here re-enters the lock and, unless the service reports connected, adds to the list
            // being iterated and throws ConcurrentModificationException.
            for (Runnable r : pendingRunnables) {
                Logger2.debug(TAG, "runPendingTasks " + r + pendingRunnables.size());
                r.run();
            }
            // Cleared only after all have run; if one throws, the rest and the run ones stay
            // queued for the next successful bind.
            pendingRunnables.clear();
        }
    }

    protected abstract void onServiceUnbound(ComponentName className);

    
    protected abstract void onServiceBound(ComponentName className, IBinder service); 
    
}
