/*
 * Picks the header row layout for the detail list. An item whose isAdFree flag is set gets
 * TYPE_PLAYING, and every other item, including null, gets TYPE_NORMAL. The first getViewType
 * overload then turns that type into a layout resource, with unknown types falling back to the
 * normal layout.
 */
package com.dalvavex.video.videodetails.beans;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter.MultiTypeAdapter;
import com.dalvavex.video.datamanager.VideoResInfo;

public class DetailHeaderLayoutProvider implements MultiTypeAdapter.ItemTypeSelector<VideoResInfo> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PLAYING = 1;

    @Override
    public int getViewType(int viewType) {
        int res;
        switch (viewType) {
            case TYPE_NORMAL:
                res = R.layout.detail_list_header_item_normal;
                break;

            case TYPE_PLAYING:
                res = R.layout.detail_list_header_item_playing;
                break;

            default:
                res = R.layout.detail_list_header_item_normal;
                break;
        }

        return res;
    }

    @Override
    public int getViewType(int position, VideoResInfo data) {
        int type;
        if (data != null && data.isAdFree) {
            type = TYPE_PLAYING;
        } else {
            type = TYPE_NORMAL;
        }

        return type;
    }
}
