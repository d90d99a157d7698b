/*
 * Binds each VideoResInfo row of the related-video list: the cover, title, publisher name and
 * duration text come from the item, and the watch-later controls are set to the add icon, a
 * transparent background and the watch-later text color. A tap anywhere on the row is handed to
 * the ItemClickListener with source 1.
 */
package com.dalvavex.video.ui.suggestlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.datamanager.VideoResInfo;

public class VideoRelateAdapter extends BaseListAdapter<VideoResInfo> {

    private ItemClickListener listener;

    public VideoRelateAdapter(Context context, int resId) {
        super(context, resId);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final VideoResInfo info) {
        // A null item returns before any view is touched, so the row keeps whatever it already
        // shows.
        if (info == null) {
            return;
        }
        holder.setImageUrl(R.id.vedio_image, TextUtils.isEmpty(info.cover) ? null : info.cover);
        holder.setText(R.id.devio_title, info.title);
        // authorInfo is read without a check, so every item handed to the adapter needs a non-null
        // authorInfo.
        holder.setText(R.id.video_media_publisher, info.authorInfo.name);
        holder.setText(R.id.tv_video_duration, info.durationStr);

        holder.setImageRes(R.id.video_watch_later_icon, R.drawable.detail_watch_later_add);
        holder.setBackgroundRes(R.id.video_media_later, R.drawable.detail_watch_later_bg_transparent);
        holder.setTextColor(R.id.video_media_later_tv, context.getResources().getColor(R.color.detail_watch_later_color));
        holder.getView(R.id.video_media_later_click_area).setClickable(true);

        // A new listener is installed on every bind, so a tap reports the item most recently bound
        // to this row view.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(info);
            }
        });
    }

    private void dispatchClick(VideoResInfo info) {
        if (listener != null) {
            listener.onItemClick(info, 1);
        }
    }
}
