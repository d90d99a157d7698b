/*
 * Ends the app's own process after a quiet period: a pending kill message is cancelled whenever an
 * activity is created, started or resumed, and is scheduled by delayKillSelf or by a home-key
 * press. init must run first, because it stores the KillSelfCondition and sets the static enabled
 * flag that the other entry points check. All work is posted through ThreadUtils2.runOnMainThread,
 * and the static handler, created lazily on the main looper, holds the pending kill message. When
 * that message fires, canKill() has the final say before activities are finished and the process
 * is killed.
 */
package com.dalvavex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dalvavex.utils.thread.ThreadUtils2;

public class KillSelfHelper {

    public static final String TAG = "KillSelfHelper";

	public static final long SHORT_DELAY_MS = 5000;
	public static final long LONG_DELAY_MS = 180000;

    public static final boolean DEBUG = Logger2.isDebug();
	
	/**
	 * A home-key press schedules the kill 60 seconds out, with no check that activities are gone.
	 */
	private static final long HOME_KEY_DELAY_MS = 60000;

    private static final int MSG_KILL_SELF = 1;

    /**
     * Set only by init; while false, resetKillTimer, registerHomeKeyReceiver and delayKillSelf
     * return at once.
     */
    private static boolean enabled = false;

    /**
     * Created on the first resetKillTimer call, and read or written only inside runnables passed
     * to ThreadUtils2.runOnMainThread.
     */
    private static Handler handler = null;

    private static KillSelfCondition condition = null;

    public static void init(final Application app, KillSelfCondition condition) {

        KillSelfHelper.condition = condition;;

        // A null condition leaves the helper disabled, so nothing is registered.
        enabled = (null != condition) && condition.isEnabled();
        if (enabled) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Lifecycle callbacks exist only from API 14; on older releases no activity
                    // event resets the timer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                // Any create, start or resume counts as activity and cancels a
                                // pending kill; pause, stop and destroy leave it queued.
                                String tag = activity + ".onActivityCreated";
                                resetKillTimer(tag);
                            }
                            @Override
                            public void onActivityStarted(Activity activity) {
                                String tag = activity + ".onActivityStarted";
                                resetKillTimer(tag);
                            }
                            @Override
                            public void onActivityResumed(Activity activity) {
                                String tag = activity + ".onActivityResumed";
                                resetKillTimer(tag);
                            }
                            @Override
                            public void onActivityStopped(Activity activity) {
                            }
                            @Override
                            public void onActivityPaused(Activity activity) {
                            }
                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            }
                            @Override
                            public void onActivityDestroyed(Activity activity) {
                            }
                        });
                    }
                }
            });
        }
    }

	public static void resetKillTimer(final String tag) {
        if (!enabled) {
            return;
        }
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    Logger2.debug(TAG, "reset.tag = " + tag);
                }
                // The first call only builds the handler; later calls remove any queued kill
                // message, so a reset never schedules anything itself.
                if (null == handler) {
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == MSG_KILL_SELF) {
                                // msg.obj is the two-element array built in delayKillSelf: the
                                // tag, then a Boolean saying whether to require that no activities
                                // remain.
                                Object[] params = (Object[])(msg.obj);
                                if (null != params && params.length >= 2) {
                                    String tag = (String)params[0];
                                    boolean checkActivitiesEmpty = (Boolean)params[1];
                                    boolean killSelf = true;
                                    // With the check on, the kill goes ahead only if ActivityUtils
                                    // reports no activities; the home-key path turns this check
                                    // off.
                                    if (checkActivitiesEmpty) {
                                        killSelf = ActivityUtils.isActivitiesEmpty();
                                        if (DEBUG) {
                                            Logger2.debug(TAG, "delayKillSelf.handleMessage.tag = " + tag
                                                    + ", isActivitiesEmpty = " + killSelf);
                                        }
                                    }
                                    if (killSelf && condition.canKill()) {
                                        ActivityUtils.finishAllActivities();
                                        if (DEBUG) {
                                            Logger2.debug(TAG, "delayKillSelf.handleMessage.tag = " + tag
                                                    + ", killProcess.myPid = " + Process.myPid());
                                        }
                                        Process.killProcess(Process.myPid());
                                    }
                                }
                            }
                        }
                    };
                } else if (handler.hasMessages(MSG_KILL_SELF)) {
                    handler.removeMessages(MSG_KILL_SELF);
                }
            }
        });
    }

    /**
     * Home键自杀
     */
    public static void registerHomeKeyReceiver() {
        if (!enabled) {
            return;
        }
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    Logger2.debug(TAG, "receiveHomeKey");
                }
                final String SYSTEM_REASON = "reason";
                final String SYSTEM_HOME_KEY = "homekey";
                final String SYSTEM_RECENT_APPS = "recentapps";

                // One-shot receiver: it unregisters itself on the first
                // ACTION_CLOSE_SYSTEM_DIALOGS broadcast, whatever the reason, so
                // registerHomeKeyReceiver must be called again to catch a later home press.
                BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        AppContext.getContext().unregisterReceiver(this);
                        if (DEBUG) {
                            Logger2.debug(TAG, "reset.onReceive.intent = " + Logger2.intentToString(intent));
                        }
                        String action = intent.getAction();
                        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                            String reason = intent.getStringExtra(SYSTEM_REASON);
                            // Only the reason "homekey" schedules a kill; "recentapps" and any
                            // other reason do nothing.
                            if (SYSTEM_HOME_KEY.equals(reason)) {
                                // Home
                                delayKillSelf("KillSelfHelper.receiveHomeKey.onReceive", HOME_KEY_DELAY_MS, false);
                            } else if (SYSTEM_RECENT_APPS.equals(reason)) {
                                // recent apps
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                AppContext.getContext().registerReceiver(screenStateReceiver, filter);
            }
        });
    }

	public static void delayKillSelf(final String tag, final long delay, final boolean isCheckActivitiesEmpty) {
        if (!enabled) {
            return;
        }
        // Resetting first clears any older pending kill, so at most one kill message is queued; on
        // the very first call it also creates the handler. If the handler is still null when the
        // runnable below runs, nothing is scheduled.
        resetKillTimer("delayKillSelf.tag = " + tag);
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    Logger2.debug(TAG, "delayKillSelf.tag = " + tag + ", delay = "
                            + delay + ", isCheckActivitiesEmpty = " + isCheckActivitiesEmpty);
                }
                if (null != handler) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_KILL_SELF;
                    msg.obj = new Object[] {
                            tag, isCheckActivitiesEmpty,
                    };
                    // A later activity event or another delayKillSelf call removes this message
                    // before it fires.
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        });
    }

    /**
     * Passed to init: isEnabled is read once there to switch the helper on, while canKill is asked
     * each time a kill message fires, so it can veto based on the state at that moment.
     */
    public interface KillSelfCondition {
        /**
         * 是否启用自杀功能
         */
        public boolean isEnabled();
        /**
         * 是否允许自杀
         */
        public boolean canKill();
    }
}
