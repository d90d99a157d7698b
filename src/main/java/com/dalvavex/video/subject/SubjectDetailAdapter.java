/*
 * Binds each video row of a subject's detail list: the author's avatar, name and a follow marker,
 * click targets for author, comment and favorite, and a row player controller that shares one
 * PlayerView. Three row indexes (paused, playing, finished) outlive single bind calls: the
 * controller callbacks set them and call notifyDataSetChanged, and the next bind pass reads them
 * to decide whether a row's controls are hidden, refreshed or started. The host fragment reads
 * getActivePosition and getCurrentInfo, and calls resetPositions when playback stops. The play and
 * completion callbacks dereference subjectInfo for their reports, so setSubjectInfo has to run
 * before any video plays.
 */
package com.dalvavex.video.subject;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ViewHolder;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.video.VideoResultListener;
import com.dalvavex.video.widget.video.VideoController;
import com.dalvavex.video.widget.video.VideoControllerAdapter;

import tv.danmaku.ijk.media.PlayerView;

/**
 * The adapter to deal with data of the subjects detail
 */
public class SubjectDetailAdapter extends BaseListAdapter<VideoResInfo> {
    private static final String SOURCE = "subject";
    /**
     * Adapter item positions (header rows not counted), with -1 meaning no row; getActivePosition
     * relies on -1 being below every real position.
     */
    private int pausedPosition = -1;
    private int playingPosition = -1;
    /**
     * Row whose playback just completed; its next bind refreshes its controls and sets this back
     * to -1, so the refresh happens once.
     */
    private int finishedPosition = -1;

    /**
     * When true, toggleFavorite returns before any report is sent.
     */
    private boolean favoriteLocked;
    private ShareListener shareListener;
    /**
     * One player shared by every row; each bind hands it to that row's controller.
     */
    private PlayerView playerView;
    /**
     * Gets offline results through onOffline, but only when it implements VideoResultListener.
     */
    private Fragment hostFragment;
    /**
     * Item of the row last started through onPlayVideo; resetPositions leaves it set, so player
     * callbacks in the fragment still find it after playback stops.
     */
    private VideoResInfo currentInfo;
    private SubjectVideoResInfo subjectInfo;

    public SubjectDetailAdapter(Context context, int layoutResId, PlayerView playerView, Fragment hostFragment) {
        super(context, layoutResId);

        this.playerView = playerView;
        this.hostFragment = hostFragment;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setSubjectInfo(SubjectVideoResInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final VideoResInfo info) {
        // Reads holder.getPosition at click time rather than at bind time, so a recycled holder
        // reports the row it currently shows.
        final View.OnClickListener videoControllerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(v, holder, info, holder.getPosition());
            }
        };

        holder.setImageUrl(R.id.user_avatar, info.authorInfo.avatar);
        holder.setText(R.id.user_name, info.authorInfo.name);
        holder.setVisible(R.id.user_guanzhun, !info.authorInfo.isWatched);

        holder.setOnClickListener(R.id.user_layout, videoControllerListener);
        holder.setOnClickListener(R.id.subject_detail_item_comment, videoControllerListener);
        holder.setOnClickListener(R.id.ic_collection_container, videoControllerListener);
        holder.setOnClickListener(R.id.subject_detail_item_share, videoControllerListener);
        // The share view gets the listener above but is hidden on every bind.
        holder.setVisibility(R.id.subject_detail_item_share, View.GONE);

        VideoController videoController = (VideoController) holder.getView(R.id.video_controller_layout);
        videoController.setUiStyle(5);
        videoController.setPlayer(playerView);
        videoController.setWatchLaterEnabled(false);
        // The callbacks below write the adapter's shared position fields, which every later bind
        // pass reads.
        videoController.bind(holder.getPosition(), info,playerView, new VideoControllerAdapter() {
            @Override
            public void onPlayVideo(VideoResInfo resInfo, int position) {
                // A new play clears any paused row and records the row and its item. The report
                // appends the subject id and tag to SOURCE, e.g. id "12" and tag "a" give
                // "subject12a".
                pausedPosition = -1;
                playingPosition = position;
                currentInfo = getItem(playingPosition);

                SubjectVideoResInfo sb = subjectInfo;
                StatHelper.reportActionLabelReferExtVideo(AppContext.get(),
                        "scream_subject", "playvideo", "subjectdetail",
                        "", info.videoId, SOURCE + sb.subjectId + sb.subjectTag);

                // Rebinds every visible row, so the previously playing row fails the
                // playingPosition checks at the end of bind and hides its controls.
                notifyDataSetChanged();
            }

            @Override
            public void onPlayStart(int position) {
                // Playback starting here marks the row playing and not paused, so
                // getActivePosition still returns it.
                playingPosition = position;
                pausedPosition = -1;
                playerView.resetController(0, true);
            }

            @Override
            public void onComplete() {
                // Copied before resetPositions clears playingPosition; without the copy
                // finishedPosition would always end as -1.
                final int position = playingPosition;
                resetPositions();
                finishedPosition = position;

                SubjectVideoResInfo sb = subjectInfo;
                StatHelper.reportActionLabelReferExtVideo(AppContext.get(),
                        "scream_subject", "finishvideo", "subjectdetail",
                        "", info.videoId, SOURCE + sb.subjectId + sb.subjectTag);
            }

            @Override
            public void onWatchLater() {
            }

            @Override
            public void onOffline(VideoResInfo resInfo) {
                // The host can then remove or mark the offline item in its list (see
                // SubjectFragment.onVideoInfoResult).
                if (hostFragment != null && hostFragment instanceof VideoResultListener) {
                    ((VideoResultListener) hostFragment).onVideoInfoResult(resInfo);
                }
                StatHelper.reportVideoActionLabel(AppContext.get(), "scream_error", resInfo.videoId, "getlost", "player");
            }
        });
        // Rows that are neither playing nor finished hide their controls, and the finished row
        // refreshes them once. Example with playing 2 and finished -1: rows 0 and 1 hide, and row
        // 2 skips both branches.
        if (playingPosition != holder.getPosition() && finishedPosition != holder.getPosition()) {
            videoController.hideControls();
        } else if (finishedPosition == holder.getPosition()) {
            videoController.refreshControls();
            finishedPosition = -1;
        }
        // Other rows keep their controller visible, while the playing row gets onStart; this is
        // how the rebind after onPlayVideo starts the chosen row.
        if (playingPosition != holder.getPosition()) {
            videoController.setVisible(true);
        } else {
            videoController.onStart();
        }
    }

    public VideoResInfo getCurrentInfo() {
        return currentInfo;
    }

    public void resetPositions() {
        playingPosition = -1;
        pausedPosition = -1;
        finishedPosition = -1;
    }

    /**
     * Both fields are -1 when idle, so the result is -1; otherwise the set one wins, e.g. paused
     * -1 and playing 3 give 3.
     */
    public int getActivePosition() {
        return Math.max(pausedPosition, playingPosition);
    }

    /**
     * Dispatches by the clicked view's id; ids other than the four listed are ignored.
     */
    private void handleItemClick(View view, ViewHolder holder, VideoResInfo info, int position) {
        final int id = view.getId();

        if (id == R.id.user_layout) {
            VideoNavigator.openMediaPublisher(context, info.authorInfo.qid);
            StatHelper.reportVideoAction(AppContext.get(), "scream_subject", info.videoId, "clickauthor");
        } else if (id == R.id.subject_detail_item_comment) {
            openComment(info, position);
        } else if (id == R.id.ic_collection_container) {
            toggleFavorite(view, info);
        } else if (id == R.id.subject_detail_item_share) {
            shareInfo(info);
        }
    }

    /**
     * Only sends reports: an isFavored of exactly 1 reports "unfavorite", any other value reports
     * "favorite", and the click report follows in both cases.
     */
    private void toggleFavorite(View view, VideoResInfo info) {
        if (favoriteLocked || info == null) {
            return;
        }
        if (info.cnts.isFavored == 1) {
            StatHelper.reportVideoActionLabel(AppContext.get(), "scream_detail", info.videoId,
                    "unfavorite", "subject");
        } else {
            StatHelper.reportVideoActionLabel(AppContext.get(), "scream_favourite", info.videoId,
                    "favorite", "subject");
        }
        StatHelper.reportVideoAction(AppContext.get(), "scream_subject", info.videoId, "clickfavorite");
    }

    private void shareInfo(VideoResInfo info) {
        // With no listener set, the click is still reported.
        if (shareListener != null) {
            shareListener.onShare(info, false);
        }
        StatHelper.reportVideoAction(AppContext.get(), "scream_subject", info.videoId, "clickshare");
    }

    private void openComment(VideoResInfo info, int itemPosition) {
        // The player's current position is passed only when the clicked row is the one playing;
        // any other row passes 0.
        int progress = 0;
        if (itemPosition == playingPosition) {
            progress = playerView.getCurrentPos();
        }
        VideoNavigator.playVideoScrollToComment(context, info, true, progress, "subject");

        StatHelper.reportVideoAction(AppContext.get(), "scream_subject", info.videoId, "clickcomment");
    }

    /**
     * Implemented by SubjectFragment; isSubject true shares the whole subject and false a single
     * video.
     */
    public interface ShareListener {
        void onShare(VideoResInfo info, boolean isSubject);
    }
}
