/*
 * Maps each list item's class to a view-type constant and a layout resource for the list adapter.
 * The layout depends only on the item's class, because getLayoutId sends its first argument to
 * getItemType, which ignores it.
 */
package com.dalvavex.video.videodetails.ui.adapter;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;
import com.dalvavex.video.videodetails.beans.EmptyDetailBean;
import com.dalvavex.video.videodetails.beans.EmptyFeedBean;
import com.dalvavex.video.videodetails.beans.EmptyResultBean;

public class ViewTypeResolver implements ItemTypeProvider<JsonItem> {

    public static final int TYPE_NONE = 0;
    /**
     * The constants are consecutive, from 0 to 6, and TYPE_COUNT must stay one above the highest,
     * because getViewTypeCount returns it; a new type needs TYPE_COUNT raised.
     */
    public static final int TYPE_VIDEO = TYPE_NONE + 1;
    public static final int TYPE_MORE = TYPE_NONE + 2;
    public static final int TYPE_AVATAR = TYPE_NONE + 3;
    public static final int TYPE_COMMENT = TYPE_NONE + 4;
    public static final int TYPE_EMPTY = TYPE_NONE + 5;
    public static final int TYPE_AD = TYPE_NONE + 6;
    private static final int TYPE_COUNT = TYPE_AD + 1;

    @Override
    public int getLayoutId(int viewType, JsonItem data) {
        int res;
        // The viewType argument is passed on as a position, which getItemType ignores. For
        // example, null data gives TYPE_NONE and so the idle layout.
        switch (getItemType(viewType, data)) {
            case TYPE_VIDEO : res = R.layout.video_relate_list_item_new; break;
            case TYPE_MORE : res = R.layout.video_detail_relate_more_layout; break;
            // TYPE_AVATAR has no case here and falls to the idle layout; getItemType never returns
            // it.
            case TYPE_COMMENT : res = R.layout.fragment_video_details_comments_item; break;
            case TYPE_EMPTY : res = R.layout.fragment_video_details_comments_empty; break;
            case TYPE_AD : res = R.layout.detail_list_ad_item; break;
            default : res = R.layout.video_detail_idle_layout; break;
        }

        return res;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemType(int pos, JsonItem data) {
        int type = TYPE_NONE;

        // Classes are tested in order and the first match wins; null data and unmatched classes
        // stay TYPE_NONE.
        if (data != null) {
            if (data instanceof VideoResInfo) {
                type = TYPE_VIDEO;
            } else if (data instanceof EmptyDetailBean || data instanceof EmptyFeedBean) {
                type = TYPE_MORE;
            } else if (data instanceof CommentsDecodeBean.Comment) {
                type = TYPE_COMMENT;
            } else if (data instanceof EmptyResultBean) {
                type = TYPE_EMPTY;
            } else if (data instanceof NativeAdItem) {
                type = TYPE_AD;
            }
        }

        return type;
    }
}
