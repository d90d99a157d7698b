/*
 * Callbacks for pull-to-refresh, loading more and a tapped video.
 */
package com.dalvavex.video.ui.suggestlist;

import com.dalvavex.video.datamanager.VideoResInfo;

public interface SuggestListener {
    void onPullRefresh();

    void onLoadMore();

    void onVideoClick(VideoResInfo info);
}
