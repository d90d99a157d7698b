/*
 * Shows a subject's detail page: a list whose header holds the subject's text, rows of videos
 * bound by SubjectDetailAdapter, a footer with a share layout, and a separate title bar whose
 * background fades in as the header scrolls away. configureList creates the shared player, then
 * the adapter, header and footer; the data loader fills subjectInfos and videoList from one
 * network response, and showLoading puts the first subject into the header, title bar and adapter
 * and hands over the video list. On each scroll the adapter's active row is checked against the
 * visible range, and playback stops once that row leaves. Sharing pauses the player and gives
 * resumeRunnable to the dialog helpers to resume it later. Player record and shot callbacks and
 * offline results all act on the adapter's current item.
 */
package com.dalvavex.video.subject;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.base.BaseListFragment;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.LoadOptions;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.SubjectVideoParser;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.share.ShareHelper2;
import com.dalvavex.video.thirdpart.widget.DelegatingClickListener;
import com.dalvavex.video.thirdpart.widget.ShareGroupView;
import com.dalvavex.video.video.ShareDialogHelper;
import com.dalvavex.video.video.VideoResHelper;
import com.dalvavex.video.video.VideoResultListener;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.videodetails.request.MediaListRequest;
import com.dalvavex.video.videodetails.ui.widget.ShareLayout;
import com.dalvavex.video.widget.CommonTitleBar;
import com.dalvavex.video.widget.video.VideoController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

public class SubjectFragment extends BaseListFragment implements SubjectDetailAdapter.ShareListener,
        VideoResultListener, PlayerView.OnExtraCtrlListener {
    private static final String TAG = "SubjectFragment";

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String SUBJECT_ID_ARG = "subject_id";
    /**
     * Handed to the share dialogs. It resumes only when onShare actually paused playback and the
     * player still exists, and it clears the flag first, so extra runs do nothing.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null && resumePending) {
                resumePending = false;
                playerView.resume();
            }
        }
    };
    /**
     * subject id str
     */
    private String subjectId;
    private SubjectListHeader listHeader;
    /**
     * Holds every parsed video; it is passed to adapter.setData, and onVideoInfoResult edits it in
     * place.
     */
    private List<VideoResInfo> videoList = new ArrayList<>();
    private SubjectDetailAdapter adapter;
    private ShareLayout shareLayout;

    /**
     * Pixels the header has scrolled above the list top, taken as the negative of its top edge.
     */
    private int scrollY = 0;
    private int headerHeight = 0;
    /**
     * Kept so showLoading can apply the current fade again after new data arrives.
     */
    private float titleAlpha = 0;
    private CommonTitleBar titleBar;
    private PlayerView playerView;
    /**
     * Holds the result of pauseOperation from the last onShare and is read by resumeRunnable.
     */
    private boolean resumePending = false;

    /**
     * Fragment对应的专题信息
     */
    private List<SubjectVideoResInfo> subjectInfos;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * Activity使用该类的{@link #newInstance(String)}方法创建即可.
     *
     * @param subjectId 专题ID字符串
     * @return A new instance of fragment SubjectFragment.
     */
    public static SubjectFragment newInstance(String subjectId) {
        SubjectFragment fragment = new SubjectFragment();

        Bundle args = new Bundle();
        args.putString(SUBJECT_ID_ARG, subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        subjectId = getArguments().getString(SUBJECT_ID_ARG);
    }

    @Override
    protected AbsListView createListView() {
        // The root layout is kept in rootContainer and returned from getCustomContainer. The title
        // bar is inflated on its own, fully transparent, and attached in onViewCreated.
        rootContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.subject_detail_layout, null, false);
        titleBar = (CommonTitleBar) LayoutInflater.from(getActivity()).inflate(R.layout.common_titlebar_layout, null, false);
        titleBar.setBackgroundAlpha(0);

        ListView listView = (ListView) rootContainer.findViewById(R.id.common_list_view);
        // The fragment itself receives scroll events to fade the title bar and to stop playback
        // that scrolls out of view.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentView = getContentView();
        // The title bar is attached only when the content view is a ViewGroup; otherwise it never
        // appears.
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(titleBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected ViewGroup getCustomContainer() {
        return rootContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible gates the scroll-driven playback check in onScroll.
        isVisible = true;
        // playerView is created in configureList and set to null in onCleanup, so this call and
        // the one in onPause need configureList to have run and onCleanup not yet.
        playerView.onResume(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        playerView.onPause();
    }

    @Override
    protected void configureList(AbsListView emptyView) {
        // Has to come first: it creates playerView, which the adapter constructor receives.
        onTitleClick();
        adapter = new SubjectDetailAdapter(getActivity(), R.layout.subject_detail_item, playerView, this);
        adapter.setShareListener(this);

        View headerView = createHeaderView();
        // The header layout's root must be a SubjectListHeader, or this cast throws.
        listHeader = (SubjectListHeader) headerView;
        ((ListView) emptyView).addHeaderView(headerView);

        View footerView = createFooterView();
        ((ListView) emptyView).addFooterView(footerView);

        // Header and footer are added before setAdapter.
        emptyView.setAdapter(adapter);
    }

    private void onTitleClick() {
        // Player from PlayerHolder with the default config, added to the activity's scroll-back
        // exclude list; gestures are off and this fragment receives its extra control callbacks.
        playerView = PlayerHolder.getInstance().createPlayerView(getContext(), PlayerConfig.getDefault());
        addScrollBackExcludeView(playerView);
        playerView.setOnExtraCtrlListener(this);
        playerView.setSupportGesture(false);
    }

    @Override
    protected void showLoading() {
        // With no subject data, only the video list is set, and the header and title bar stay as
        // they were.
        if (subjectInfos != null && subjectInfos.size() > 0) {
            final SubjectVideoResInfo info = subjectInfos.get(0);
            // Copies the subject-specific subtitle and cover into the general fields of the info
            // object that onShare and the adapter then get.
            info.subtitle = info.subjectSubtitle;
            info.cover = info.subjectCover;
            // show the subject info
            listHeader.setData(info);
            titleBar.setTitle(info.title);
            titleBar.setRightIcon(R.drawable.icon_share);
            titleBar.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the subject as a whole (isSubject true), not a single video.
                    onShare(info, true);
                }
            });
            titleBar.setBackgroundAlpha(titleAlpha);

            // The adapter's play and completion reports read this info's id and tag.
            adapter.setSubjectInfo(info);
        }

        // show the videos
        adapter.setData(videoList);
    }

    @Override
    protected void onCleanup() {
        // Clears data and releases the player; the listener and exclude-view removal use
        // playerView before it is set to null.
        if (this.videoList != null) {
            this.videoList.clear();
        }
        if (this.subjectInfos != null) {
            this.subjectInfos.clear();
        }
        this.customContainer = null;

        playerView.setOnPlayListener(null);
        removeScrollBackExcludeView(playerView);
        playerView = null;
        // VideoController.current is static, so it can outlive this screen; pausing it and
        // clearing its callback stops it from calling back into this fragment.
        if(VideoController.current!=null) {
            VideoController.current.pause();
            VideoController.current.setCallBack(null);
            VideoController.current = null;
        }
    }

    @Override
    protected BaseDataLoader createDataLoader() {
        // The request URL is built from subjectId, and fetchAll is turned on below.
        BaseDataLoader loader = new NetDataLoader(new MediaListRequest(UrlUtils.buildSpecialDetailUrl(this.subjectId)), LoadOptions.create()) {
            @Override
            protected void onResult(JSONObject json, int code) {
                // subjectInfos is replaced on every result, while parsed videos are appended to
                // videoList.
                subjectInfos = SubjectVideoParser.parseSubjectList(json);

                List<VideoResInfo> infos = VideoResParser.parseVideoList(json);
                // A null or empty parse adds nothing, yet refreshViews(true) still runs.
                if (!(infos == null || infos.isEmpty())) {
                    if (infos != null) {
                        videoList.addAll(infos);
                    }
                }
                refreshViews(true);
            }

            @Override
            public boolean isEmpty() {
                // The loader judges emptiness by the videos alone, not by subjectInfos.
                return videoList.isEmpty();
            }

            @Override
            protected void onError(int code) {
                // Makes the title bar fully opaque on error.
                titleBar.setBackgroundAlpha(1);
                refreshViews(false);
            }
        };
        ((NetDataLoader) loader).setFetchAll(true);
        return loader;
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "DC_subject_detail";
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Runs only while the header is the first item. Example: a header top of -120 gives
        // scrollY 120.
        if (firstVisibleItem == 0) {
            View headerView = view.getChildAt(0);
            // Child 0 may be a video row instead of the header, so the type is checked first.
            if (headerView != null && headerView instanceof SubjectListHeader) {
                this.scrollY = -headerView.getTop();
                this.headerHeight = headerView.getHeight();
                int headerTopHeight = listHeader.getHeaderTopHeight();

                updateTitleAlpha(scrollY, headerTopHeight);
                Logger2.debug(TAG, "onScroll: firstView:" + headerView + ",firstView top:" + headerView.getTop() + ",mScrollY:" + scrollY + ",mHeaderHeight:" + headerHeight + ",headerTopHeight:" + headerTopHeight);
            }
        }

        // 计算当前显示的视图，检测是否需要暂停播放器
        int headerViewsCount = ((ListView)view).getHeaderViewsCount();
        int footerViewsCount = ((ListView)view).getFooterViewsCount();
        // totalItemCount includes header and footer rows, so this needs at least one video row,
        // and the page must be resumed.
        if (adapter != null && this.isVisible && totalItemCount > headerViewsCount + footerViewsCount) {
            int position = adapter.getActivePosition();
            if (position != -1) {
                // Converts list positions to adapter positions. Example: 1 header, first visible
                // 3, last visible 6 give head 2 and tail 5.
                int head = view.getFirstVisiblePosition() - headerViewsCount;
                int tail = view.getLastVisiblePosition() - headerViewsCount;
                int cnt = adapter.getCount();
                // When the footer is visible its index lies past the last item, so tail is
                // clamped. Example: cnt 5, 1 header, last visible 6 gives 6 > 5, so tail becomes
                // 4.
                if (view.getLastVisiblePosition() > cnt + headerViewsCount - 1) {
                    tail = cnt - 1;
                }
                // The active row lying outside head..tail means it scrolled off screen, so
                // playback stops and the shared controller is reset.
                if (position < head || position > tail) {
                    stopPlayback();
                    playerView.resetController(0, true);
                }
            }
        }
    }

    /**
     * Stops the player and turns off its orientation handling, then clears the adapter's row state
     * and the static controller; works even after onCleanup nulled playerView.
     */
    private void stopPlayback() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.disableOrientation();
        }
        releasePlayerController();
    }

    private void releasePlayerController() {
        if (adapter != null) {
            adapter.resetPositions();
        }
        if (VideoController.current != null) {
            VideoController.current.pause();
            VideoController.current = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    private View createHeaderView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.subject_detail_list_header, null, false);
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.subject_detail_list_foot, null, false);
        // The footer's share layout is labelled with "subject" and refer "layout".
        shareLayout = (ShareLayout) footerView.findViewById(R.id.detail_share_layout);
        shareLayout.setLabel("subject");
        shareLayout.setRefer("layout");
        return footerView;
    }

    /**
     * Alpha is scrollY / (headerTopHeight - titleBarHeight). Example: 400 and 100 with scrollY 150
     * give 0.5; at 300 it is 1.0, and past that it exceeds 1, since nothing here clamps it. It is
     * float division, so equal heights give infinity or NaN instead of an exception.
     */
    private void updateTitleAlpha(int scrollY, int headerTopHeight) {
        int titleBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        Logger2.debug(TAG, "setBackgroundAlpha: scrollY:" + scrollY + ",titleBarHeight:" + titleBarHeight + ",headerTopHeight:"
                + headerTopHeight + ",rate:" + (scrollY * 1.0f / (headerTopHeight - titleBarHeight )));
        titleBar.setVisibility(View.VISIBLE);
        titleAlpha = scrollY * 1.0f / (headerTopHeight - titleBarHeight);
        titleBar.setBackgroundAlpha(titleAlpha);
    }

    @Override
    public void onShare(final VideoResInfo info, boolean isSubject) {
        if (playerView != null) {
            // When the player is null, resumePending keeps its earlier value.
            resumePending = playerView.pauseOperation();
        }
        // A subject share opens the full dialog with the subject share type. A video share builds
        // a share group with the three extra actions from buildShareOptions.
        if (isSubject) {
            ShareDialogHelper.showShareDialogWithOptions(getContext(), info,
                    resumeRunnable, "subject", "clickshare",
                    getContext().getString(R.string.text_share_subject),
                    ShareHelper.ShareType.SHARE_SUBJECT, null, null, new ShareCallback() {
                        @Override
                        public void onShareDone() {
                        }

                        @Override
                        public void onShareCancel() {
                            StatHelper.reportAction(AppContext.get(), "scream_share2", "clicksubject_cancel");
                        }

                        @Override
                        public void onShareDismiss() {
                        }
                    });
            // The click is reported right after the dialog is requested; the cancel report comes
            // from the callback.
            StatHelper.reportAction(AppContext.get(), "scream_share2", "clicksubject");
        } else {
            ShareGroupView groupView = ShareDialogHelper.createSimpleShareView(getContext(), info,
                    "subject", ShareHelper.ShareType.SHARE_VIDEO, "clickshare", buildShareOptions(info));

            ShareDialogHelper.showShareDialogForView(getContext(), resumeRunnable, "subject",
                    null,
                    "clickshare", groupView,
                    new ShareCallback() {
                        @Override
                        public void onShareDone() {
                        }

                        @Override
                        public void onShareCancel() {
                            StatHelper.reportVideoActionLabel(AppContext.get(), "scream_share2", info.videoId, "clickshare_cancel", "subject");
                        }

                        @Override
                        public void onShareDismiss() {
                        }
                    });
            StatHelper.reportVideoActionLabel(AppContext.get(), "scream_share2", info.videoId, "clickshare", "subject");
        }
    }

    /**
     * Three actions in order: poster, copy link, other; each runs its own action before
     * super.onClick.
     */
    private List<View.OnClickListener> buildShareOptions(final VideoResInfo info) {
        List<View.OnClickListener> list = new ArrayList<>();
        list.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                sharePoster(info, "clickshare", "subject");
                super.onClick(v);
            }
        });

        list.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                copyLink(info, "clickshare", "subject");
                super.onClick(v);
            }
        });

        list.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                shareOther(info, "clickshare", "subject");
                super.onClick(v);
            }
        });
        return list;
    }

    private void sharePoster(final VideoResInfo info, String position, String fromTag) {
        StatHelper.reportVideoActionLabelRefer(AppContext.get(), "scream_share2", info.videoId, "clickposter", fromTag, position);
        // Any exception from opening the poster screen is dropped; the click was already reported.
        try {
            VideoNavigator.openPosterShare(getContext(), info, position, fromTag);
        } catch (Exception e) {
        }
    }

    private void copyLink(final VideoResInfo info, String position, String fromTag) {
        // Reports "share" first, then "share_suc" or, if anything in the block throws,
        // "share_fail".
        StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share", fromTag, position, info.videoId, "copyurl");
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(buildCopyUrl(info));
            ToastUtil.showShort(getContext(),
                    AppContext.get().getResources().getString(R.string.share_item_copy_success));
            StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share_suc", fromTag,
                    position, info.videoId, "copyurl");
        } catch (Exception e) {
            StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share_fail", fromTag,
                    position, info.videoId, "copyurl");
        }
    }

    private void shareOther(final VideoResInfo info, String position, String fromTag) {
        StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share", fromTag, position, info.videoId, "other");
        try {
            // A plain-text send intent wrapped in a chooser; any exception while starting it leads
            // to the fail report.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(info));
            getContext().startActivity(Intent.createChooser(shareIntent,
                    AppContext.get().getResources().getString(R.string.share)));
            StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share_suc", fromTag,
                    position, info.videoId, "other");
        } catch (Exception e) {
            StatHelper.reportActionLabelReferExtVideo(AppContext.get(), "scream_share2", "share_fail", fromTag,
                    position, info.videoId, "other");
        }
    }

    /**
     * Sets four query parameters on shareUrl in turn; it differs from buildShareText only in the
     * clickfrom and to values.
     */
    private String buildCopyUrl(VideoResInfo info) {
        String shareUrl = info.shareUrl;
        shareUrl = UrlUtils.setQueryParam(shareUrl, "sign", "jrsj");
        shareUrl = UrlUtils.setQueryParam(shareUrl, "clickfrom", "copyurl");
        shareUrl = UrlUtils.setQueryParam(shareUrl, "to", "copyurl");
        return UrlUtils.setQueryParam(shareUrl, "wid", DeviceUtils.getImei2(AppContext.get()));
    }

    private String buildShareText(VideoResInfo info) {
        String shareUrl = info.shareUrl;
        shareUrl = UrlUtils.setQueryParam(shareUrl, "sign", "jrsj");
        shareUrl = UrlUtils.setQueryParam(shareUrl, "clickfrom", "more");
        shareUrl = UrlUtils.setQueryParam(shareUrl, "to", "other");
        return UrlUtils.setQueryParam(shareUrl, "wid", DeviceUtils.getImei2(AppContext.get()));
    }

    /**
     * Does nothing when v is null or the activity is not a BaseFragmentActivity.
     */
    protected void addScrollBackExcludeView(View v) {
        if (v != null) {
            final FragmentActivity act = getActivity();
            if (act instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseActivity = (BaseFragmentActivity) act;
                if (baseActivity != null) {
                    baseActivity.addScrollBackExcludeView(v);
                }
            }
        }
    }

    /**
     * Mirror of addScrollBackExcludeView, called from onCleanup with the same player.
     */
    protected void removeScrollBackExcludeView(View v) {
        if (v != null) {
            final FragmentActivity act = getActivity();
            if (act instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseActivity = (BaseFragmentActivity) act;
                if (baseActivity != null) {
                    baseActivity.removeScrollBackExcludeView(v);
                }
            }
        }
    }

    @Override
    public boolean canHideExtra() {
        return false;
    }

    @Override
    public void onVideoPlayerShareClick(int shareId) {
        // Reads the item of the row last started through the adapter's onPlayVideo.
        VideoResInfo currentInfo = adapter.getCurrentInfo();
        // 分享预留为空
        if (currentInfo != null) {
            if (shareId == R.id.video_player_share_weixin) {
            } else if (shareId == R.id.video_player_share_weixin_circle) {
            } else if (shareId == R.id.video_player_share_qq) {
            } else if (shareId == R.id.video_player_share_qzone) {
            } else if (shareId == R.id.video_player_share_sina) {
            }
        }
    }

    @Override
    public void onProgressChange(int duration, int position) {

    }

    @Override
    public void onVideoPlayerShareClickExt(boolean isRecord, boolean isStart, String stopReason, String useTime) {
        if (adapter != null) {
            VideoResInfo info = adapter.getCurrentInfo();
            if (info != null) {
                if (isRecord) {
                    // isStart true reports "record", false reports "record_finish".
                    String act = isStart ? "record" : "record_finish";
                    // Without a useTime, the record event is reported without the extra video
                    // field.
                    if (TextUtils.isEmpty(useTime)) {
                        StatHelper.reportVideoActionLabelRefer(getContext(), "scream_record", info.videoId, act, "full", stopReason);
                    } else {
                        StatHelper.reportActionLabelReferExtVideo(getContext(), "scream_record", act, "full", stopReason, info.videoId, useTime);
                    }
                } else {
                    StatHelper.reportVideoActionLabelRefer(getContext(), "scream_shot", info.videoId, "shot", "full", stopReason);
                }
            }
        }
    }

    @Override
    public void onVideoPlayerShareFileCreated(int type, boolean result, String useTime, String filePath, boolean isHorizontal) {
        if (adapter != null) {
            VideoResInfo info = adapter.getCurrentInfo();
            if (info != null) {
                // Type 1 shares a recording and type 0 a screenshot; any other type is ignored.
                switch (type) {
                    case 1:
                        if (result) {
                            ShareHelper2.shareRecord(getActivity(), info, filePath, useTime, isHorizontal);
                            StatHelper.reportActionLabelReferExtVideo(getActivity(), "scream_record", "record_suc", "full", "", info.videoId, useTime);
                        } else {
                            StatHelper.reportActionLabelReferExtVideo(getActivity(), "scream_record", "record_fail", "full", "", info.videoId, useTime);
                        }
                        break;
                    case 0:
                        if (result) {
                            ShareHelper2.shareShot(getActivity(), info, filePath, "", "", isHorizontal);
                            StatHelper.reportVideoActionLabel(getActivity(), "scream_shot", info.videoId, "shot_suc", "full");
                        } else {
                            StatHelper.reportVideoActionLabel(getActivity(), "scream_shot", info.videoId, "shot_fail", "full");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An offline result that returns from another screen takes the same path as the adapter's
        // onOffline callback.
        VideoResInfo info = VideoResHelper.parseOfflineResult(this, requestCode, resultCode, data);
        if (info != null) {
            onVideoInfoResult(info);
        }
    }

    @Override
    public void onVideoInfoResult(VideoResInfo info) {
        // Refreshes only when the helper reports that the list changed.
        if (VideoResHelper.removeOrMarkVideo(this.videoList, info, true)) {
            refreshViews(true);
        }
    }
}
