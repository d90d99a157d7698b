/*
 * Binds search-result videos to list rows and also acts as the list's item-click handler. Each
 * bind highlights the keyword in the title, loads the cover, shows a formatted play count,
 * publisher and duration, and reports a show event. A click starts playback with the source
 * "searcher" and reports a click event carrying the video id and keyword.
 */
package com.dalvavex.video.search.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvavex.stats.StatReporter;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ItemTypeProvider;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.navigation.VideoNavigator;
import com.uibase.ui.HighlightedTextView;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<VideoResInfo> implements AdapterView.OnItemClickListener {
    private String keyword;
    private int highlightColor;

    public SearchResultAdapter(Context context, List<VideoResInfo> resultList, ItemTypeProvider<VideoResInfo> typeProvider) {
        super(context, resultList, typeProvider);
        // Resolved once here because every bound row uses the same highlight color.
        highlightColor = ActivityUtils.getColor(context.getResources(), R.color.themeColorRed);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final VideoResInfo videoInfo) {
        if (videoInfo != null) {
            final HighlightedTextView htv = (HighlightedTextView) holder.getView(R.id.devio_title);
            //设置高亮
            htv.setHighlightText(videoInfo.title, keyword, highlightColor, true);
            holder.setImageUrl(R.id.vedio_image, TextUtils.isEmpty(videoInfo.cover) ? null : videoInfo.cover);

            long playCount = videoInfo.playCount;
            // The displayed count is what KeyCounter.updateMax returns for this video id and the
            // parsed count, not the raw playCount field.
            playCount = KeyCounter.getInstance().updateMax(videoInfo.videoId, playCount);

            // The count is formatted with unit-suffix patterns and then inserted into the
            // play-count format string resource.
            String keyCount = FormatUtils.formatCountWithUnits(playCount, "%1$d万", "%1$s亿");
            String playCountText = String.format(context.getString(R.string.video_list_item_play_count_format), keyCount);
            TextView tv = (TextView) holder.getView(R.id.video_media_later_tv);
            tv.setTextColor(ActivityUtils.getColor(context.getResources(), R.color.common_list_desc_color));
            tv.setText(playCountText);
            holder.setText(R.id.video_media_publisher, videoInfo.authorInfo.name);
            holder.setText(R.id.tv_video_duration, videoInfo.durationStr);
            holder.setVisible(R.id.video_watch_later_icon, false);
            // Fires on every bind, so a row that is bound again reports again.
            StatReporter.onEvent(AppContext.getContext(), "scream_show", "show_searchv", "search_result", keyword);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the row through the AdapterView rather than through the adapter's own list, and
        // does nothing if that lookup yields null.
        VideoResInfo dataItem = (VideoResInfo) adapterView.getItemAtPosition(position);
        if (dataItem != null) {
            VideoNavigator.playVideo(context, dataItem, "searcher");
            StatReporter.onEvent(AppContext.getContext(), "scream_click", "click_searchv", "search_result", "", dataItem.videoId, keyword);
        }
    }
}
