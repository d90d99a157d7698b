/*
 * Binds each VideoResInfo of an author's video list into the related-video row layout and sends
 * share taps to the callback given at construction.
 */
package com.dalvavex.video.mediapublisher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.utils.FormatUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.List;

/**
 * The author's videos: cover, title, duration, play count and a share button.
 */
public class MediaPublisherAdapter extends BaseListAdapter<VideoResInfo> {
    private final MediaPublisherCallback callback;

    public MediaPublisherAdapter(Context context, MediaPublisherCallback callback) {
        // Reuses the related-video row layout, so the view ids below come from that layout.
        super(context, R.layout.video_relate_list_item);
        this.callback = callback;
    }

    public void setVideos(List<VideoResInfo> videos) {
        setData(videos);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final VideoResInfo info) {
        // An empty cover string is passed as null, so the holder gets no url to load.
        holder.setImageUrl(R.id.vedio_image, TextUtils.isEmpty(info.cover) ? null : info.cover);
        holder.setText(R.id.devio_title, info.title);
        holder.setText(R.id.tv_video_duration, info.durationStr);
        // FormatUtils shortens the play count using the 万 and 亿 unit formats, and the result fills
        // the row's play-count string.
        holder.setText(R.id.video_media_publisher, String.format(context.getString(R.string.video_list_item_play_count_format),
                FormatUtils.formatCountWithUnits(info.playCount, "%1$d万", "%1$s亿")));
        // The later button of the reused row is given the share label here.
        holder.setText(R.id.video_media_later_tv, context.getString(R.string.share));
        holder.setOnClickListener(R.id.video_media_later_click_area, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is final, so each listener keeps the item from its own bind, and a rebound
                // row gets a new listener.
                callback.onShareClick(context, info);
            }
        });
    }
}
