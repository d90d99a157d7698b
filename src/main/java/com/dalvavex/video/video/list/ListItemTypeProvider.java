/*
 * Maps each list item to a view type and a layout by its runtime class, for an adapter that mixes
 * videos, subjects, focus media, refresh markers, recommendations, hot words and native ads.
 * getLayoutId gets the type from getItemType and then picks the layout, so the two agree.
 * getViewTypeCount reports how many type values the adapter may see.
 */
package com.dalvavex.video.video.list;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.keyword.KeywordParser;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.video.bean.FocusMediaInfo;
import com.dalvavex.video.video.bean.LastRefreshInfo;
import com.dalvavex.video.video.bean.MediaRecommendInfo;
import com.dalvavex.video.video.bean.VideoRecommendInfo;

public class ListItemTypeProvider implements ItemTypeProvider<JsonItem> {

    /**
     * Type values run from 0 to 9 and must stay below TYPE_COUNT.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_SUBJECT = 2;
    public static final int TYPE_FOCUS = 3;
    public static final int TYPE_LAST_REFRESH = 4;
    public static final int TYPE_FOCUS_RECOMMEND_VIDEO = 5;
    public static final int TYPE_FOCUS_RECOMMEND_MEDIA = 6;
    public static final int TYPE_HOT_WORD = 7;
    public static final int TYPE_NATIVE_INCOME = 8;
    public static final int TYPE_NATIVE_INCOME_PLAYING = 9;

    /**
     * Covers the ten values 0 to 9, from TYPE_UNKNOWN to TYPE_NATIVE_INCOME_PLAYING; a new type
     * needs this raised.
     */
    private static final int TYPE_COUNT = 10;

    @Override
    public int getLayoutId(int pos, JsonItem item) {
        int type = getItemType(pos, item);
        // Default layout for TYPE_VIDEO, TYPE_UNKNOWN and TYPE_NATIVE_INCOME_PLAYING, which have
        // no case below; a playing ad keeps its own view type but uses the plain video layout.
        int layoutId = R.layout.video_list_item;
        switch (type) {
            case TYPE_SUBJECT: {
                layoutId = R.layout.video_list_subject_item;
                break;
            }
            case TYPE_FOCUS: {
                layoutId = R.layout.video_list_focus_item;
                break;
            }
            case TYPE_LAST_REFRESH: {
                layoutId = R.layout.video_list_last_refresh_item;
                break;
            }
            case TYPE_FOCUS_RECOMMEND_MEDIA: {
                layoutId = R.layout.video_list_focus_recommend_media_item;
                break;
            }
            case TYPE_FOCUS_RECOMMEND_VIDEO: {
                layoutId = R.layout.video_list_focus_recommend_video_item;
                break;
            }
            case TYPE_HOT_WORD: {
                layoutId = R.layout.video_list_hot_word_item;
                break;
            }
            case TYPE_NATIVE_INCOME: {
                layoutId = R.layout.category_list_native_income_item;
                break;
            }
        }
        return layoutId;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemType(int pos, JsonItem item) {
        int itemType = TYPE_UNKNOWN;
        // A null item is TYPE_UNKNOWN, as is any class not listed below.
        if (item != null) {
            // SubjectVideoResInfo is tested before VideoResInfo, so an item matching both gets
            // TYPE_SUBJECT; swapping the tests would send such items to the video layout.
            if (item instanceof SubjectVideoResInfo) {
                itemType = TYPE_SUBJECT;
            } else if (item instanceof VideoResInfo) {
                itemType = TYPE_VIDEO;
            } else if (item instanceof FocusMediaInfo) {
                itemType = TYPE_FOCUS;
            } else if (item instanceof LastRefreshInfo) {
                itemType = TYPE_LAST_REFRESH;
            } else if (item instanceof VideoRecommendInfo) {
                itemType = TYPE_FOCUS_RECOMMEND_VIDEO;
            } else if (item instanceof MediaRecommendInfo) {
                itemType = TYPE_FOCUS_RECOMMEND_MEDIA;
            } else if (item instanceof KeywordParser) {
                itemType = TYPE_HOT_WORD;
            } else if (item instanceof NativeAdItem) {
                // The playing state is read on each call, so the same ad changes view type when
                // that state changes.
                itemType = ((NativeAdItem) item).isPlaying() ? TYPE_NATIVE_INCOME_PLAYING : TYPE_NATIVE_INCOME;
            }
        }
        return itemType;
    }
}
