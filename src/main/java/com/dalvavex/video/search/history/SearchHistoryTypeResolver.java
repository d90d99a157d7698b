/*
 * Maps a history item's type field to a view type and a layout for the list adapter. "More" and
 * "delete all" rows share one layout but keep distinct view types, and all other rows use the
 * normal layout; the type count of 3 covers the values 0 to 2 that getItemType returns.
 */
package com.dalvavex.video.search.history;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.ItemTypeProvider;

public class SearchHistoryTypeResolver implements ItemTypeProvider<SearchHistoryItem> {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_DELETE_ALL = 2;
    public static final int TYPE_COUNT = 3;

    @Override
    public int getLayoutId(int position, SearchHistoryItem item) {
        int type = getItemType(position, item);
        if (TYPE_MORE == type) {
            return R.layout.search_history_item_more;
        } else if (TYPE_DELETE_ALL == type) {
            return R.layout.search_history_item_more;
        }

        return R.layout.search_history_item_normal;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemType(int position, SearchHistoryItem item) {
        // Any type value other than TYPE_MORE or TYPE_DELETE_ALL, unknown ones included, is
        // treated as TYPE_NORMAL.
        if (TYPE_MORE != item.type) {
            if (TYPE_DELETE_ALL == item.type) {
                return TYPE_DELETE_ALL;
            }
            return TYPE_NORMAL;
        }
        return TYPE_MORE;
    }
}
