/*
 * An ArrayList that counts items at the head as ads (adCount) and keeps a second count, baseCount.
 * The add, addAll and remove overrides adjust both counts by where the index falls. setAds appends
 * the given items and sets adCount to their number, and clear resets both counts to 0.
 */
package com.dalvavex.video.video.datastructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdVideoArrayList<T> extends ArrayList<T> implements AdVideoList<T> {

    private int adCount = 0;
    private int baseCount = 0;

    @Override
    public void setAds(List<T> ads) {
        // A null list leaves the list and adCount unchanged.
        if (ads != null) {
            adCount = ads.size();
            addAll(ads);
        }
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public int getBaseCount() {
        return baseCount;
    }

    public boolean isAdIndex(int index) {
        // True only for 0 through adCount - 1. With adCount 3 that is 0 to 2, and with adCount 0
        // no index qualifies.
        return (index >= 0 && index <= adCount - 1);
    }

    public boolean isBaseIndex(int index) {
        return (index >= 0 && index <= baseCount - 1);
    }

    @Override
    public void add(int location, T object) {
        // Only an insert strictly inside the ad range grows adCount. With adCount 2, an insert at
        // 2 lands after the ads and leaves the count at 2.
        if (isAdIndex(location)) {
            adCount++;
        }
        super.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int index = size();
        boolean success = super.addAll(collection);
        checkRange(index, size());
        return success;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        // A null or empty collection returns false before either count changes.
        if (collection == null || collection.size() <= 0) {
            return false;
        }
        // The two checks are independent, so an index inside both ranges raises adCount and
        // baseCount by the full collection size.
        if (isAdIndex(index)) {
            adCount += collection.size();
        }
        if (isBaseIndex(index)) {
            baseCount += collection.size();
        }
        return super.addAll(index, collection);
    }

    @Override
    public void clear() {
        super.clear();
        adCount = 0;
        baseCount = 0;
    }

    @Override
    public boolean remove(Object object) {
        // A null argument returns false without searching. For an object that isn't in the list,
        // indexOf gives -1, and that fails isAdIndex.
        if (object == null) {
            return false;
        }
        int index = indexOf(object);
        if (isAdIndex(index)) {
            adCount--;
        }
        if (index == baseCount - 1) {
            checkRange(0, baseCount - 1);
        } else if (isBaseIndex(index)) {
            baseCount--;
        }
        return super.remove(object);
    }

    private void checkRange(int start, int end) {
        start = start <= 0 ? 1 : start;
        end = end > size() ? size() : end;
        if (end <= start) {
            return;
        }
    }

}
