/*
 * First-in, first-out AdCache backed by a LinkedList: addAll appends items in list order and poll
 * returns the oldest one, so ads come out in the order they arrived.
 */
package com.dalvavex.video.income.cache;

import com.dalvavex.video.income.NativeAdItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AdQueue implements AdCache {

    private Queue<NativeAdItem> queue;

    public AdQueue() {
        queue = new LinkedList<NativeAdItem>();
    }

    @Override
    public void addAll(List<NativeAdItem> adItems) {
        if (adItems != null && adItems.size() >= 1) {
            Iterator<NativeAdItem> iter = adItems.iterator();
            while (iter.hasNext()) {
                NativeAdItem adItem = iter.next();
                queue.offer(adItem);
            }
        }
    }

    @Override
    public NativeAdItem poll() {
        // Yields null on an empty queue.
        return !queue.isEmpty() ? queue.poll() : null;
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void clear() {
        // Clearing also drops the backing queue; the null check makes a repeated clear do nothing.
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

}
