/*
 * Author profile screen: a header with the author's details above a list of that author's videos,
 * loaded page by page from the network. createListView inflates the page, configureList attaches
 * the header and adapter, and createDataLoader builds the paged loader. Each page appends to the
 * shared videos list and may replace author, then updateAuthorUi chooses between the author header
 * and the violation notice and refreshes. Scrolling the header shows the title bar text, and
 * results returned after playback update or mark entries in videos.
 */
package com.dalvavex.video.mediapublisher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.base.BaseListFragment;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.LoadOptions;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.datamanager.MediaResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.video.VideoResHelper;
import com.dalvavex.video.video.VideoResultListener;
import com.dalvavex.video.videodetails.request.MediaListRequest;
import com.dalvavex.video.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自媒体作者主页页面
 */
public class MediaPublisherFragment extends BaseListFragment implements AdapterView.OnItemClickListener, MediaPublisherInfoView.InfoViewListener, VideoResultListener {

    private int pageIndex;
    private String qid;//媒体主页的qid参数
    /**
     * One list shared across pages: the adapter receives this same instance in showLoading, the
     * loader's isEmpty reads it, and onCleanup and a missing author clear it.
     */
    private List<VideoResInfo> videos = new ArrayList<>();
    private MediaPublisherAdapter adapter;
    private MediaPublisherInfoView infoView;
    //页面状态字段
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;


    private static final String ARG_QID = "qid";
    private static final String TAG = MediaPublisherFragment.class.getSimpleName();
    private MediaResInfo author;

    /**
     * Scroll distance, in pixels, after which the title text is shown.
     */
    private static final int TITLE_FADE_DISTANCE = DensityUtil.dpToPx(67.0F);

    private int headerHeight = 0;//顶头信息流的高度
    /**
     * How far the header's top has moved above the list's top; it is only updated while the header
     * is the first visible row.
     */
    private int scrollY = 0;

    private CommonTitleBar titleBar;
    private RelativeLayout authorViolationView;
    private TextView cancelFocusView;

    /**
     * The qid goes into the arguments Bundle, which Android keeps across fragment recreation;
     * onCreate reads it back.
     */
    public static MediaPublisherFragment newInstance(String qid) {
        MediaPublisherFragment fragment = new MediaPublisherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QID, qid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not created through newInstance, so this line
        // requires that factory.
        qid = getArguments().getString(ARG_QID);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, "onResume");
        // onTitleClick is empty here, so this has an effect only in a subclass that overrides it.
        if (getUserVisibleHint()) {
            onTitleClick();
        }
    }

    protected void onTitleClick() {
    }

    @Override
    protected AbsListView createListView() {
        // Sets rootContainer, which getCustomContainer returns, so that method yields null until
        // this has run.
        rootContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_media_publisher, null, false);
        titleBar = (CommonTitleBar) rootContainer.findViewById(R.id.common_titlebar_layout);

        // The focus text is set but kept hidden; updateTitleAlpha also hides it again.
        titleBar.setRightTxt(AppContext.get().getResources().getString(R.string.focus));
        titleBar.setRightTxtVisible(View.GONE);
        titleBar.setTitleTxtVisible(View.GONE);
        titleBar.setTitleBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (R.id.title_bar_right_text == id) {
                    onFocusClick();
                }
            }
        });

        ListView listView = (ListView) rootContainer.findViewById(R.id.common_list_view);
        authorViolationView = (RelativeLayout) rootContainer.findViewById(R.id.author_violation);
        // The cancel button lives inside the violation notice, not the title bar.
        cancelFocusView = (TextView) authorViolationView.findViewById(R.id.cancel_focus);
        cancelFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFocus();
            }
        });
        return listView;
    }

    @Override
    protected ViewGroup getCustomContainer() {
        return rootContainer;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list's positions, so a tap on the author header falls
        // below this count and is ignored.
        if (position < ((ListView) parent).getHeaderViewsCount()) {
            return;
        }

        Object item = parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }

        if (item instanceof VideoResInfo) {
            //播放界面逻辑
            VideoResInfo info = (VideoResInfo) item;
            VideoNavigator.playVideoAtForResult(getActivity(), info, 0, "userlist");
            StatHelper.reportVideoActionLabel(getActivity(), "scream_click", info.videoId, "click", "profile");
        }
    }

    @Override
    protected void configureList(AbsListView listView) {
        listView.setOnItemClickListener(this);
        adapter = new MediaPublisherAdapter(getActivity(), new MediaPublisherCallback());

        View headerView = createHeaderView();
        infoView = (MediaPublisherInfoView) headerView;
        // Hidden until updateAuthorUi receives an author whose onlineStatus is 1.
        infoView.setVisibility(View.GONE);
        ((ListView) listView).addHeaderView(headerView);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView afterwards.
        listView.setAdapter(adapter);
    }

    @Override
    protected void showLoading() {
        // adapter is null until configureList has run.
        if (adapter != null) {
            adapter.setVideos(videos);
        }
    }

    private View createHeaderView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_media_publisher_header, null, false);
    }

    @Override
    protected void onCleanup() {
        videos.clear();
        customContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BaseDataLoader createDataLoader() {
        // The request URL is built from qid with an empty second argument; the loader is paged and
        // retries on failure.
        NetDataLoader dataLoader = new NetDataLoader(new MediaListRequest(ProfileUrlBuilder.buildProfileUrl(qid, "")), LoadOptions.create()) {
            @Override
            protected void onResult(JSONObject json, int pageIndex) {
                // author is only assigned when authorInfo is present, so a later page without it
                // keeps the earlier author.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONObject authorJson = data.optJSONObject("authorInfo");
                    if (authorJson != null) {
                        author = new MediaResInfo();
                        author.parse(authorJson);
                    }
                }
                // A null or empty page adds nothing, and the UI update still runs.
                List<VideoResInfo> videoResInfoList = VideoResParser.parseVideoList(json);

                if (videoResInfoList != null && !videoResInfoList.isEmpty()) {
                    if (videos != null) {
                        videos.addAll(videoResInfoList);
                    }
                }
                updateAuthorUi();
            }

            @Override
            public boolean isEmpty() {
                return videos.isEmpty();
            }

            @Override
            protected void onError(int errorCode) {
                updateAuthorUi();
            }
        };
        dataLoader.setRetryEnabled(true);
        dataLoader.setPaged(true);
        return dataLoader;
    }

    private void updateAuthorUi() {
        // Loader callbacks can arrive after the activity is gone or finishing; the views must not
        // be touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // onlineStatus 1 shows the header and title, while 0 shows the violation notice and clears
        // the base class's listView field. Any other value changes nothing before the refresh.
        // With no author at all, the videos are dropped.
        if (author != null) {
            if (author.onlineStatus == 1) {//隐藏封禁提示，显示作者信息
                authorViolationView.setVisibility(View.GONE);

                infoView.setVisibility(View.VISIBLE);
                infoView.bind(author);
                titleBar.setTitle(author.name);
            } else if (author.onlineStatus == 0) {
                listView = null;
                authorViolationView.setVisibility(View.VISIBLE);
            }
        } else {
            videos.clear();
        }
        // Every path that passes the activity check ends in a refresh, including the error path.
        refreshViews(true);
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }


    @Override
    public void onFocusClick() {
        cancelFocus();
    }

    @Override
    public void onMoreClick() {
    }

    private void cancelFocus() {
    }

    @Override
    protected String getPageId() {
        return "DC_media_publisher";
    }

    @Override
    protected boolean isEndTextVisible() {
        return true;
    }

    @Override
    public void onNetworkStatusChanged(boolean networkStatus) {
        // Only a return to connectivity triggers a reload attempt; losing it does nothing.
        if (networkStatus) {
            reloadOnNetwork();
        }
    }

    private void reloadOnNetwork() {
        // Reloads only when the loader reports LOAD_STATE_FAILED after connectivity returns.
        if (dataLoader != null && BaseDataLoader.LOAD_STATE_FAILED == dataLoader.getLoadState()) {
            loadData2();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // The header is the only header view, so position 0 is the header. Once it scrolls off,
        // scrollY stops updating and the title keeps its last state.
        if (0 == firstVisibleItem) {
            View firstView = view.getChildAt(0);
            if (firstView != null && firstView instanceof MediaPublisherInfoView) {
                // getTop() goes negative as the header scrolls up; a top of -120 gives scrollY
                // 120.
                scrollY = -firstView.getTop();
                headerHeight = firstView.getHeight();
                updateTitleAlpha(scrollY);

                Logger2.debug(TAG, "onScroll: firstView:" + firstView + ",firstView top:" + firstView.getTop() + ",mScrollY:" + scrollY + ",mHeaderHeight:" + headerHeight);
            }
        }
    }

    private void updateTitleAlpha(int scrollY) {

        Logger2.debug(TAG, "setBackgroundAlpha: scrollY:" + scrollY);

        // This is a threshold, not a fade. If TITLE_FADE_DISTANCE were 201 px, scrollY 150 gives
        // about 0.75 and keeps the title hidden, while 201 or more shows it.
        if (scrollY * 1.0f / TITLE_FADE_DISTANCE >= 1.0) {
            titleBar.setTitleTxtVisible(View.VISIBLE);
        } else {
            titleBar.setRightTxtVisible(View.GONE);
            titleBar.setTitleTxtVisible(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means the helper found nothing to apply for this request.
        VideoResInfo resInfo = VideoResHelper.parseOfflineResult(this, requestCode, resultCode, data);
        if (resInfo != null) {
            addVideoResult(resInfo);
        }
    }

    @Override
    public void addVideoResult(VideoResInfo resInfo) {
        // The list is refreshed only when the helper reports that it removed or marked an entry.
        if (VideoResHelper.removeOrMarkVideo(videos, resInfo, false)) {
            refreshViews(true);
        }
    }
}
