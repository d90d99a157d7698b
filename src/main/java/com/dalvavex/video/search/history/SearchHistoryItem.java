package com.dalvavex.video.search.history;

/**
 * One row of the search history: a stored keyword, or the "more" / "delete all" row.
 */
public class SearchHistoryItem {
    public final String text;
    public final String keyword;
    public final int type;
    public boolean visible;

    public SearchHistoryItem(String keyword, boolean visible) {
        this(keyword, SearchHistoryTypeResolver.TYPE_NORMAL, visible);
    }

    public SearchHistoryItem(String text, int type, boolean visible) {
        this.text = text;
        // keyword always equals text, also for the "more" and "delete all" rows built with the
        // three-argument constructor.
        this.keyword = text;
        this.type = type;
        this.visible = visible;
    }
}
