/*
 * Shows the end page of a played video: the current title and, when a next video is set, a next
 * entry. Clicks on replay and next are forwarded to the controller. setupEndView must run first to
 * find the child views and wire their clicks. setCurrentVideo and updateEndInfo store the data,
 * and refresh writes it into the views.
 */
package com.dalvavex.video.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;

import tv.danmaku.ijk.media.PlayerView;

/**
 * End page of a played video: its title, a replay button and, when the host offers one, the
 * next video.
 */
public class VideoEndLayout extends LinearLayout implements View.OnClickListener {

    private VideoController controller;
    private VideoResInfo videoInfo;
    private VideoResInfo nextInfo;

    private TextView titleView;
    private TextView replayView;
    private TextView nextView;

    public VideoEndLayout(Context context) {
        super(context);
    }

    public VideoEndLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the inflated children. Until it runs, the view fields are null and refresh cannot
     * work.
     */
    public void setupEndView() {
        titleView = (TextView) findViewById(R.id.video_end_title);
        replayView = (TextView) findViewById(R.id.video_end_replay);
        nextView = (TextView) findViewById(R.id.video_end_next);
        replayView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    public void setPlayer(VideoController videoController, PlayerView playerView) {
        controller = videoController;
    }

    public void setCurrentVideo(VideoResInfo info) {
        videoInfo = info;
    }

    /**
     * Takes the video offered next (null for none); isFollowed does not change this page.
     */
    public void updateEndInfo(boolean isFollowed, VideoResInfo next) {
        nextInfo = next;
        // Redraws at once, so a next video set while the page is showing appears immediately.
        refresh();
    }

    public void refresh() {
        // With no current video set, the title is left empty.
        titleView.setText(videoInfo == null ? "" : videoInfo.title);
        // A null next video hides the next entry, so it cannot be clicked.
        if (nextInfo == null) {
            nextView.setVisibility(GONE);
        } else {
            nextView.setText(getContext().getString(R.string.video_end_next, nextInfo.title));
            nextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setPlayer has supplied a controller are ignored.
        if (controller == null) {
            return;
        }
        if (v == replayView) {
            controller.replay();
        } else if (v == nextView) {
            controller.onNext();
        }
    }
}
