/*
 * Keeps one process-wide list of StateListener objects and broadcasts a boolean availability flag
 * to them. Every add, remove, notify and clear locks on the list itself, and notifyStateChanged
 * calls each listener on the caller's thread while still holding that lock.
 */
package com.dalvavex.video.widget.video;

import java.util.ArrayList;

public class ListenerRegistry  {

    private static final ArrayList<StateListener> listeners = new ArrayList<StateListener>();

    public static void addListener(StateListener listener) {
        synchronized (listeners) {
            // Duplicates, judged by equals, are ignored, so a listener registered twice is
            // notified once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(StateListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public static void notifyStateChanged(boolean isAvailable) {
        synchronized (listeners) {
            for (StateListener item : listeners) {
                if (item != null) {
                    item.onStateChanged(isAvailable);
                }
            }
        }
    }

    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public interface StateListener {
        void onStateChanged(boolean isAvailable);
    }

}
