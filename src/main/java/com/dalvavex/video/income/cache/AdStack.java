/*
 * Last-in, first-out AdCache backed by a Stack: addAll pushes items in list order, so poll returns
 * the most recently added one first, e.g. adding [a, b, c] yields c, b, a.
 */
package com.dalvavex.video.income.cache;

import com.dalvavex.video.income.NativeAdItem;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class AdStack implements AdCache {

    private Stack<NativeAdItem> stack;

    public AdStack() {
        stack = new Stack<NativeAdItem>();
    }

    @Override
    public void addAll(List<NativeAdItem> adItems) {
        if (adItems != null && adItems.size() >= 1) {
            Iterator<NativeAdItem> iter = adItems.iterator();
            while (iter.hasNext()) {
                NativeAdItem adItem = iter.next();
                stack.push(adItem);
            }
        }
    }

    @Override
    public NativeAdItem poll() {
        // Checked first because Stack.pop throws on an empty stack; null is returned instead.
        return !stack.isEmpty() ? stack.pop() : null;
    }

    @Override
    public int size() {
        return stack.size();
    }

    @Override
    public void clear() {
        if (stack != null) {
            stack.clear();
            stack = null;
        }
    }

}
