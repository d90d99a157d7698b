/*
 * Keeps a process-wide back stack of VideoResInfo entries, with every method locking on the list
 * itself. push appends and pop steps back one entry, while canGoBack reports whether pop has
 * anything to return.
 */
package com.dalvavex.video.videodetails.ui.fragment;

import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;

public class VideoHistoryCache {
    private static final int MAX_SIZE = 10;
    private static final ArrayList<VideoResInfo> history = new ArrayList<>();

    /**
     * Drops the newest entry and returns the one beneath it, which stays on the stack as the new
     * top. With fewer than two entries nothing is removed and null is returned.
     */
    public static VideoResInfo pop() {
        synchronized (history) {
            int curIndex = history.size() - 2;
            int removePos = history.size() - 1;

            if (curIndex >= 0) {
                history.remove(removePos);
                return history.get(curIndex);
            }
            return null;
        }
    }

    public static void push(VideoResInfo info) {
        synchronized (history) {
            // The check runs before adding, so the list can hold MAX_SIZE + 1 entries. At 10
            // entries nothing is dropped and the add makes 11; at 11 the oldest is dropped first.
            if (history.size() > MAX_SIZE) {
                history.remove(0);
            }

            history.add(info);
        }
    }

    public static boolean canGoBack() {
        synchronized (history) {
            return history.size() >= 2;
        }
    }

    public static void clear() {
        synchronized (history) {
            history.clear();
        }
    }

    public static boolean contains(VideoResInfo info) {
        synchronized (history) {
            return history.contains(info);
        }
    }
}
