/*
 * Base list fragment for video feeds that owns one PlayerView and coordinates it with list
 * scrolling. Playback pauses when scrolling starts. When scrolling settles, preload requests for
 * rows that have left the visible range are cancelled and a LoadVisibleTask is posted 1200 ms
 * later. That task pre-caches each VideoResInfo row now visible and records it in loadedItems by
 * position. loadedItems, firstVisibleItem and visibleItemCount are shared by these steps, so
 * onScroll must keep the visible range current. Player callbacks for screenshots and screen
 * recordings become share actions and stat reports.
 */
package com.dalvavex.video.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.base.BaseListFragment;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.share.ShareHelper2;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.video.list.VideoPlaybackHost;
import com.dalvavex.video.widget.video.VideoController;
import com.dalvavex.video.widget.video.VideoPreLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

public abstract class BaseVideoListFragment extends BaseListFragment implements PlayerView.OnExtraCtrlListener {


    public static final String TAG = BaseVideoListFragment.class.getSimpleName();

    protected List<JsonItem> dataItems = new ArrayList<>();
    protected PlayerView playerView;
    protected VideoPlaybackHost playerController;

    /**
     * -1 means no range is known yet; refreshVisibleItems sets it back to -1 so the next onScroll
     * counts as a change of position.
     */
    protected int firstVisibleItem = -1;
    protected int visibleItemCount;
    protected int totalItemCount = 0;

    /**
     * True until the first posted load runs, and set again by releaseAllLoads; while it is true,
     * onScroll does not cancel a pending load.
     */
    private boolean pendingFirstLoad = true;
    /**
     * While true, onScroll also leaves a pending load in place; the load run sets it back to
     * false.
     */
    protected boolean loadRequested = false;


    private Handler handler;
    private LoadVisibleTask loadTask;

    /**
     * Positions, as indexes into dataItems, whose videos have an open pre-cache request, so each
     * position is requested only once until it is cancelled.
     */
    private HashMap<Integer, VideoResInfo> loadedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player view is created during onCreate, before any scroll callback can use it.
        onTitleClick();
        loadedItems = new HashMap<Integer, VideoResInfo>(10);
        // The Handler binds to the looper of the thread running onCreate, so posted load tasks run
        // on that thread.
        handler = new Handler();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onCleanup() {
        // Every preload is cancelled, the static current controller is paused, its history cleared
        // and its reference dropped, the pending load task is removed and the preloader's pending
        // queue is cleared.
        releaseAllLoads();
        if (VideoController.current != null) {
            VideoController.current.pause();
            VideoController.current.clearHistory();
            VideoController.current = null;
        }
        if (null != loadTask && null != handler) {
            handler.removeCallbacks(loadTask);
        }
        VideoPreLoader.clearPending();
    }

    // 创建播放器视图
    protected void onTitleClick() {
        playerView = PlayerHolder.getInstance().createPlayerView(getContext(), PlayerConfig.getDefault());
        addScrollBackExclude(playerView);
        playerView.setSupportGesture(false);
    }


    /**
     * Registers the view with the host's scroll-back exclusion only when the host is a
     * BaseFragmentActivity; any other host, or a null view, does nothing.
     */
    protected void addScrollBackExclude(View view) {
        if (view == null) {
            return;
        }
        FragmentActivity act = getActivity();
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseAct = (BaseFragmentActivity) act;
            if (baseAct != null) {
                baseAct.addScrollBackExcludeView(view);
            }
        }
    }

    /**
     * Counterpart of addScrollBackExclude, with the same host and null rules.
     */
    protected void removeScrollBackExclude(View view) {
        if (view == null) {
            return;
        }
        FragmentActivity act = getActivity();
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseAct = (BaseFragmentActivity) act;
            if (baseAct != null) {
                baseAct.removeScrollBackExcludeView(view);
            }
        }
    }

    /**
     * Used when the playing row scrolls off screen: controls are hidden first, then the player
     * view is stopped and its controller reset, and finally control returns to the host through
     * resumePlayback.
     */
    public void stopPlayback() {
        hideController();
        if (playerView != null) {
            playerView.stopPlay();
            playerView.disableOrientation();
            playerView.resetController(0, true);
        }
        if (playerController != null) {
            playerController.resumePlayback();
        }
    }

    @Override
    public boolean canHideExtra() {
        return false;
    }

    @Override
    public void onVideoPlayerShareClick(int buttonId) {
        if (playerController == null) {
            return;
        }
        VideoResInfo video = playerController.getVideoInfo();
        if (video == null || buttonId == R.id.video_player_share_weixin || buttonId == R.id.video_player_share_weixin_circle
                || buttonId == R.id.video_player_share_qq || buttonId == R.id.video_player_share_qzone) {
            return;
        }
        if (buttonId == R.id.video_player_share_sina) {
        }
    }

    @Override
    public void onProgressChange(int duration, int position) {
        if (playerController != null) {
            VideoResInfo video = playerController.getVideoInfo();
            // tsRpPlay is compared in seconds: position 15000 gives 15, which passes a tsRpPlay of
            // 15. The video id is recorded once, so the same video is not matched again.
            if (null != video && video.tsRpPlay > 0 && (position / 1000) >= video.tsRpPlay && !TextUtils.equals(lastProgressVideoId, video.videoId)) {
                lastProgressVideoId = video.videoId;
            }
        }
    }

    /**
     * Reports the start or finish of a recording, or a screenshot, for the host's current video;
     * when useTime is present, the extended report carries it.
     */
    @Override
    public void onVideoPlayerShareClickExt(boolean isRecord, boolean isStart, String stopReason, String useTime) {
        if (null == playerController) {
            return;
        }
        VideoResInfo video = playerController.getVideoInfo();
        if (null == video) {
            return;
        }
        if (isRecord) {
            String value = "";
            if (isStart) {
                value = "record";
            } else {
                value = "record_finish";
            }
            if (TextUtils.isEmpty(useTime)) {
                StatHelper.reportVideoActionLabelRefer(getContext(), "scream_record", video.videoId, value, "full", stopReason);
            } else {
                StatHelper.reportActionLabelReferExtVideo(getContext(), "scream_record", value, "full", stopReason, video.videoId, useTime);
            }
        } else {
            StatHelper.reportVideoActionLabelRefer(getContext(), "scream_shot", video.videoId, "shot", "full", stopReason);
        }
    }

    /**
     * Only the most recent id is kept, so switching to another video and back lets the first video
     * match again.
     */
    private String lastProgressVideoId;

    /**
     * Shares a finished screenshot or recording through ShareHelper2 and reports success or
     * failure; without a current video nothing is shared or reported.
     */
    @Override
    public void onVideoPlayerShareFileCreated(int shareFileType, boolean result, String useTime, String filePath, boolean isFromLandScape) {
        if (null == playerController) {
            return;
        }
        VideoResInfo video = playerController.getVideoInfo();
        if (null == video) {
            return;
        }
        // Type 0 is a screenshot and 1 a screen recording; any other type does nothing.
        switch (shareFileType) {
            case 0:
                if (result) {
                    ShareHelper2.shareScreenshot(getActivity(), video, filePath, "", "", isFromLandScape);
                    StatHelper.reportVideoActionLabel(getActivity(), "scream_shot", video.videoId, "shot_suc", "full");
                } else {
                    // 截图失败
                    StatHelper.reportVideoActionLabel(getActivity(), "scream_shot", video.videoId, "shot_fail", "full");
                }
                break;
            case 1:
                if (result) {
                    ShareHelper2.shareRecord(getActivity(), video, filePath, useTime, isFromLandScape);
                    StatHelper.reportActionLabelReferExtVideo(getActivity(), "scream_record", "record_suc", "full", "", video.videoId, useTime);
                } else {
                    // 录屏失败
                    StatHelper.reportActionLabelReferExtVideo(getActivity(), "scream_record", "record_fail", "full", "", video.videoId, useTime);
                }
                break;
        }
    }

    /**
     * Stops playback when the playing row is outside the computed visible range, only while the
     * fragment is visible and the player is in portrait. Positions are row indexes without
     * headers; the fallback position from the host is used when the play position is -1.
     */
    protected void autoStopIfOffscreen(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        int headerCount = ((ListView) view).getHeaderViewsCount();
        int footerCount = ((ListView) view).getFooterViewsCount();
        if (playerController != null && isVisible) {
            // Nothing happens until the first visible position exceeds headers plus footers
            // combined: with 1 header and 1 footer, not before position 3.
            if (firstVisibleItem > headerCount + footerCount) {
                int playPosition = playerController.getPlayPosition();
                // When no play position is reported, the fallback play position is tried in its
                // place.
                if (playPosition == -1) {
                    playPosition = playerController.getFallbackPlayPosition();
                }
                if (playPosition != -1) {
                    int start = view.getFirstVisiblePosition() - headerCount;
                    int last = view.getLastVisiblePosition() - headerCount;
                    // Example: 1 header, visible positions 5 to 9, visibleItemCount 5. start is 4
                    // and last would be 8, but 9 > 1 + 5 - 1, so last becomes 4 and only play
                    // position 4 keeps playing.
                    if (view.getLastVisiblePosition() > headerCount + visibleItemCount - 1) {
                        last = visibleItemCount - 1;
                    }
                    if (playerView.isPortrait()) {
                        if (playPosition < start || playPosition > last) {
                            stopPlayback();
                        }
                    }
                }
            }
        }
    }

    protected void hideController() {
        if (playerController != null) {
            VideoController controller = playerController.getVideoController();
            if (controller != null) {
                controller.hideControls();
            }
        }
    }

    protected void checkDataItems() {
        if (dataItems == null) {
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a task still queued on the handler does not
     * keep the fragment reachable; it runs onCategoryClick only while the fragment is still
     * referenced.
     */
    static class LoadVisibleTask implements Runnable {

        private WeakReference<BaseVideoListFragment> fragmentRef;

        public LoadVisibleTask(BaseVideoListFragment fragment) {
            fragmentRef = new WeakReference<BaseVideoListFragment>(fragment);
        }

        @Override
        public void run() {
            if (null != fragmentRef.get()) {
                fragmentRef.get().onCategoryClick();
            }
        }
    }

    //[start] listView 滑动
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A scroll that changes the first visible row drops the pending load unless a load was
        // requested or the first load has not run yet; in those cases the task is kept.
        if (loadTask != null && this.firstVisibleItem != firstVisibleItem) {
            if (!loadRequested && !pendingFirstLoad) {
                handler.removeCallbacks(loadTask);
                loadTask = null;
            }
        }
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        updateScrollDirection(absListView, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // 当静止 -> 非静止， 也就是开始滑动时，暂停播放
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                pausePlayer();
            }
        }
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                Logger2.debug(TAG, "firstVisibleItem : " + firstVisibleItem + "; visibleItemCount : " + visibleItemCount);

                // On settle, preloads outside the current range are cancelled before a new visible
                // load is posted, so rows still on screen keep their requests.
                cancelOffscreenLoads(false);
                scheduleVisibleLoad();
                break;
            }
            default:
                break;
        }
        super.onScrollStateChanged(absListView, scrollState);
    }

    private void pausePlayer() {
        if (playerController != null) {
            playerController.pausePlayback();
        }
    }

    // 计划一个任务去初始化当前可见的视频
    public void scheduleVisibleLoad() {
        // Each call replaces loadTask with a new task posted 1200 ms later, and removal through
        // the field reaches only that newest task.
        if (handler != null) {
            loadTask = new LoadVisibleTask(this);
            handler.postDelayed(loadTask, 1200);
        }
    }

    /**
     * Forces a full reload of the visible range: the pending task is removed, all preloads are
     * cancelled, and firstVisibleItem becomes -1 so the next onScroll sees a changed position.
     */
    protected void refreshVisibleItems() {
        if (loadTask != null && handler != null) {
            handler.removeCallbacks(loadTask);
            loadTask = null;
        }
        firstVisibleItem = -1;
        cancelOffscreenLoads(true);
        scheduleVisibleLoad();
    }

    // 预加载当前可见区域内的视频
    private void onCategoryClick() {
        // The first completed run ends the first-load phase, after which scroll changes may cancel
        // pending tasks.
        if (pendingFirstLoad) {
            pendingFirstLoad = false;
        }

        int max = dataItems.size();
        // Checks visibleItemCount rows from firstVisibleItem, skipping anything outside dataItems.
        // Example: start -1 and count 4 over 5 items checks only 0, 1 and 2.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (i < 0 || i >= max) {
                continue;
            }
            JsonItem item = dataItems.get(i);
            // Only VideoResInfo items not already in loadedItems start a pre-cache, so running
            // over the same range again requests nothing twice.
            if (item instanceof VideoResInfo && !loadedItems.containsKey(i)) {
                loadedItems.put(i, (VideoResInfo) item);
                startLoad((VideoResInfo) item);
            }
        }

        if (loadRequested) {
            loadRequested = false;
        }
    }

    /**
     * With cancelAll false, positions inside the current visible range are kept; the rest are
     * cancelled and removed through the iterator, which allows the map to change during the loop.
     * Entries whose value is null stay in the map.
     */
    private void cancelOffscreenLoads(boolean cancelAll) {
        if (loadedItems.size() <= 0) {
            return;
        }
        Iterator<Integer> iterator = loadedItems.keySet().iterator();
        while (iterator.hasNext()) {
            int loadedPosition = iterator.next();
            if (!cancelAll && loadedPosition >= firstVisibleItem && loadedPosition < firstVisibleItem + visibleItemCount) {
                continue;
            }
            VideoResInfo item = loadedItems.get(loadedPosition);
            if (null != item) {
                cancelLoad(item);
                iterator.remove();
            }
        }
    }

    /**
     * Works like cancelOffscreenLoads(true), but also removes the pending task and returns to the
     * first-load phase; an empty map returns before pendingFirstLoad is reset, while a null map
     * still resets it.
     */
    public void releaseAllLoads() {
        if (loadTask != null && handler != null) {
            handler.removeCallbacks(loadTask);
            loadTask = null;
        }
        if (loadedItems != null) {
            if (loadedItems.size() <= 0) {
                return;
            }
            Iterator<Integer> iterator = loadedItems.keySet().iterator();
            while (iterator.hasNext()) {
                int loadedPosition = iterator.next();
                VideoResInfo item = loadedItems.get(loadedPosition);
                if (null != item) {
                    cancelLoad(item);
                    iterator.remove();
                }
            }
        }
        pendingFirstLoad = true;
    }

    /**
     * Delegates to VideoPreLoader; the video must be non-null, since its title is read for the
     * log.
     */
    public void startLoad(VideoResInfo video) {
        VideoPreLoader.preCache(video);
        Logger2.debug(TAG, "startLoad : " + video.title);
    }

    public void cancelLoad(VideoResInfo video) {
        VideoPreLoader.cancelPreCache(video);
        Logger2.debug(TAG, "cancelLoad : " + video.title);
    }
    //[end]


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VideoResHelper decides whether the result carries an offline video; when it does, this
        // fragment must also implement VideoResultListener for the cast to succeed.
        VideoResInfo info = VideoResHelper.parseOfflineResult(this, requestCode, resultCode, data);
        if (info != null) {
            ((VideoResultListener) this).onVideoResult(info);
        }
    }


}
