/*
 * Gives every search result the same view type, 0, and the video_relate_list_item layout whatever
 * the position or item, so the view type count is 1.
 */
package com.dalvavex.video.search.result;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.datamanager.VideoResInfo;

public class SearchResultTypeResolver implements ItemTypeProvider<VideoResInfo> {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_COUNT = 1;


    @Override
    public int getLayoutId(int position, VideoResInfo item) {
        return R.layout.video_relate_list_item;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemType(int position, VideoResInfo item) {
        return TYPE_VIDEO;
    }
}
