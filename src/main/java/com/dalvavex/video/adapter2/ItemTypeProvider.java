/*
 * Tells a list adapter which layout and view type each item uses.
 */
package com.dalvavex.video.adapter2;

public interface ItemTypeProvider<T> {
    int getLayoutId(int position, T item);

    int getViewTypeCount();

    int getItemType(int position, T item);
}
