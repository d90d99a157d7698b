/*
 * Shows one topic's page: a header with the topic's image, title and subtitle above a paged list
 * of its videos, under a title bar that turns opaque once the header scrolls away. onCreate reads
 * the topic id, createListView and configureList build the views, and the data loader fetches
 * pages, keeps the parsed topic and appends videos to items, then calls pausePlayer and
 * refreshViews. onScroll asks for the next page when the list end shows and the loader is idle,
 * and it also switches the title bar background. Sharing pauses playback, and resumeRunnable
 * resumes it only if that pause took effect.
 */
package com.dalvavex.video.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.dataloader.ApiUrlBuilder;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.base.dataloader.LoadOptions;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.video.BaseVideoListFragment;
import com.dalvavex.video.video.ShareDialogHelper;
import com.dalvavex.video.video.VideoResultListener;
import com.dalvavex.video.video.list.ListItemTypeProvider;
import com.dalvavex.video.video.list.VideoListAdapter;
import com.dalvavex.video.videodetails.request.MediaListRequest;
import com.dalvavex.video.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TopicFragment extends BaseVideoListFragment implements TopicHeader.OnHeaderActionListener, VideoResultListener {

    private static final String DIRECTION_UP = "up";
    private static final String DIRECTION_DOWN = "down";

    private VideoListAdapter adapter;
    /**
     * Backing list for the adapter; the loader appends each page here, removeVideo deletes from it
     * and onCleanup empties it. Whether it is empty decides if the empty-page title bar is shown.
     */
    protected List<JsonItem> items = new ArrayList<>();

    private String topicId;
    /**
     * Last topic parsed from a response. It stays null until a page carries valid topic info, and
     * a later page without that info keeps the earlier value.
     */
    private CategoryInfo.Topic topic;
    private TopicHeader topicHeader;

    public static final String TOPIC_ID_KEY = "topic_id";

    /**
     * Pixels the header has scrolled up, taken as the negated top of the header view.
     */
    private int scrollY = 0;
    private int headerHeight = 0;
    private CommonTitleBar titleBar;
    /**
     * Scroll distance at which the title bar turns opaque: 100 dp converted to pixels, e.g. 300 px
     * at density 3.
     */
    private static final int HEADER_HEIGHT = DensityUtil.dpToPx(100.0f);

    /**
     * onCreate reads TOPIC_ID_KEY from these arguments, so the fragment needs them set;
     * getArguments returns null on a fragment created without them.
     */
    public static TopicFragment newInstance(Bundle args) {
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the key is missing; the value builds the request URL and is sent with stats
        // reports.
        topicId = getArguments().getString(TOPIC_ID_KEY);
    }

    @Override
    protected AbsListView createListView() {
        // Inflated without a parent; getCustomContainer hands this same root to the base class.
        rootContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic, null, false);
        titleBar = (CommonTitleBar) rootContainer.findViewById(R.id.common_titlebar_layout);
        // Starts fully transparent over the header; updateTitleBarAlpha makes it opaque once the
        // header has scrolled away.
        titleBar.setBackgroundAlpha(0.0f);
        titleBar.setRightIcon(R.drawable.icon_share);
        titleBar.setTitleBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.title_bar_right_icon == id) {
                    // topic is still null before the first page loads, and onShare then returns at
                    // once.
                    onShare(topic);
                }
            }
        });
        return (ListView) rootContainer.findViewById(R.id.common_list_view);
    }

    @Override
    protected ViewGroup getCustomContainer() {
        return rootContainer;
    }

    @Override
    protected void configureList(AbsListView listView) {
        // The header is added before setAdapter, the order ListView has long required for header
        // views.
        addHeader(listView);

        adapter = new VideoListAdapter(getActivity(), new ListItemTypeProvider(), playerView, this, 7, "topic");
        // The adapter also serves as the player controller used by the base class.
        playerController = adapter;
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected boolean isEndTextVisible() {
        return true;
    }

    @Override
    protected void showLoading() {
        // Pushes the current state into the views: the title from the topic, the header data
        // (hidden when topic is null) and the item list to the adapter.
        if (titleBar != null && topic != null) {
            titleBar.setTitle(topic.title);
        }

        if (topicHeader != null) {
            topicHeader.setData(topic);
        }

        if (adapter != null) {
            adapter.setData(items);
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        adapter = null;
        // Emptied so that a reused fragment starts from an empty list.
        items.clear();
        customContainer = null;
    }

    @Override
    protected BaseDataLoader createDataLoader() {
        NetDataLoader loader;

        // Paged loader for the topic detail request. onResult can run once per page, each time
        // merging into topic and items.
        loader = new NetDataLoader(createDetailsLoader(DIRECTION_UP), LoadOptions.create()) {

            @Override
            protected void onResult(JSONObject result, int pageIndex) {
                // Only a successful parse replaces topic, so a page without topic info keeps the
                // earlier one.
                CategoryInfo.Topic t = TopicParser.parseTopic(result);
                if (t != null) {
                    topic = t;
                }

                // Each page's videos are appended, never replacing earlier pages; a null or empty
                // list adds nothing.
                List<VideoResInfo> videoList = VideoResParser.parseVideoList2(result, topicId);
                if (videoList != null && !videoList.isEmpty()) {
                    if (items != null) {
                        items.addAll(videoList);
                    }
                }

                //没有数据显示无视频界面，而不是topic界面
                pausePlayer();
                // true marks a successful load; onError passes false after the same title-bar
                // check.
                refreshViews(true);
            }

            @Override
            public boolean isEmpty() {
                // The loader judges emptiness by all accumulated items, not by the last response.
                return items.isEmpty();
            }

            @Override
            protected void onError(int code) {
                pausePlayer();
                refreshViews(false);
            }
        };
        // Retrying and paging are switched on so the loader can fetch further pages of the same
        // topic.
        loader.setRetryEnabled(true);
        loader.setPaged(true);
        return loader;
    }


    private ApiUrlBuilder createDetailsLoader(String direction) {
        // The request is built from topicId alone, so every call targets the same detail URL.
        return new MediaListRequest(UrlUtils.buildTopicDetailUrl(topicId));
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger2.debug(TAG, "onScroll firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        int headCount = ((ListView)view).getHeaderViewsCount();
        int footerCount = ((ListView)view).getFooterViewsCount();
        Logger2.debug(TAG, "onScroll headCount:" + headCount + ",footerCount:" + footerCount);

        // With only header and footer rows there are no videos (e.g. 1 header + 1 footer with
        // totalItemCount 2), so neither paging nor title-bar updates run.
        if (totalItemCount <= (headCount + footerCount)) {
            Logger2.debug(TAG, "onScroll return");
            return;
        }

        //防止连续触发拉取更多数据
        if (null != dataLoader && dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL) {
            // Fires when the last row is on screen, e.g. first 8 + 5 visible == 13 total.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                loadData2();
                //上拉
                StatHelper.reportActionWithExtras(AppContext.getContext(), "scream_theme", "slide", "","",topicId);
            }
        }

        if (firstVisibleItem == 0) {
            //当前firstVisibleItem为0，检查展示的第0个item是否是header
            View firstView = view.getChildAt(firstVisibleItem);
            Logger2.debug(TAG, "onScroll: firstView:" + firstView);
            if (null != firstView && firstView instanceof TopicHeader) {
                // getTop is zero or negative while the header moves up, so negating it gives the
                // distance scrolled, e.g. top -150 gives 150.
                scrollY = -firstView.getTop();
                headerHeight = firstView.getHeight();
                Logger2.debug(TAG, "onScroll: firstView:" + firstView + ",firstView top:" + firstView.getTop() + ",mScrollY:" + scrollY + ",mHeaderHeight:" + headerHeight);
                updateTitleBarAlpha(scrollY);
            }
        } else if (firstVisibleItem > 0) {
            //当前firstVisibleItem > 0，则header被完全隐藏，直接将背景设为alpha 1
            Logger2.debug(TAG, "onScroll: firstView > 1");
            // Passing HEADER_HEIGHT gives a ratio of exactly 1, which forces the opaque
            // background.
            updateTitleBarAlpha(HEADER_HEIGHT);
        }

        if (null != adapter) {
            autoStopIfOffscreen(view, totalItemCount, adapter.getCount());
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "DC_topic";
    }

    private void addHeader(AbsListView listView) {
        // Only a ListView takes header views. For any other list no header is created and
        // topicHeader stays null, which showLoading tolerates.
        if (listView instanceof ListView) {
            // Inflated with the activity context. onClick closes the
            // screen only when the context is an Activity.
            topicHeader = (TopicHeader) LayoutInflater.from(getActivity()).inflate(R.layout.topic_header_layout, null);
            // Share clicks in the header route back to onShare.
            topicHeader.setTopicHeaderClickListener(this);
            ((ListView)listView).addHeaderView(topicHeader);
        }
    }

    private void updateTitleBarAlpha(int scrollY) {
        Logger2.debug(TAG, "setBackgroundAlpha: scrollY:" + scrollY);
        // The ratio only chooses between two states. With HEADER_HEIGHT 300 px, scrollY 299 gives
        // 0.997 and a transparent background, while 300 or more gives an opaque one.
        float alpha = scrollY * 1f / HEADER_HEIGHT;
        Logger2.debug(TAG, "setBackgroundAlpha: scale:" + alpha);
        if (alpha >= 1) {
            titleBar.setBackgroundAlpha(1.0f);
        } else {
            titleBar.setBackgroundAlpha(0.0f);
        }
    }

    @Override
    public void onShare(CategoryInfo.Topic topic) {
        // A null topic means nothing has loaded yet, so no dialog opens and playback is left
        // alone.
        if (topic == null) {
            return;
        }

        if (playerView != null) {
            // Records whether playback was actually paused, so resumeRunnable resumes only what
            // this share paused.
            pausedForShare = playerView.pauseOperation();
        }

        //TopicFragment分享面板
        VideoResInfo videoResInfo = new VideoResInfo();
        videoResInfo.title = topic.title;
        String desc = topic.subtitle;
        // An empty subtitle falls back to a default share description from resources.
        videoResInfo.subtitle = TextUtils.isEmpty(desc) ? AppContext.getContext().getResources().getString(R.string.share_topic_default_desc) : desc;
        videoResInfo.cover = topic.avatar;
        videoResInfo.shareUrl = topic.shareUrl;
        // resumeRunnable goes to the dialog so playback can continue after sharing; of the three
        // callbacks, only cancel reports a statistic.
        ShareDialogHelper.showShareDialogWithOptions(getContext(), videoResInfo, resumeRunnable, "theme", "clickshare", AppContext.getContext().getResources().getString(R.string.text_share_subject), ShareHelper.ShareType.SHARE_TOPIC, null, null, new ShareCallback() {
            @Override
            public void onShareCancel() {
                StatHelper.reportAction(AppContext.getContext(), "scream_share2", "clicktheme_cancel");
            }

            @Override
            public void onShareDone() {
            }

            @Override
            public void onShareDismiss() {
            }
        });
        StatHelper.reportAction(AppContext.getContext(), "scream_share2", "clicktheme");
    }

    private boolean pausedForShare = false;

    private Runnable resumeRunnable = new Runnable() {

        @Override
        public void run() {
            // Clearing the flag before resuming makes a second run do nothing.
            if (playerView != null && pausedForShare) {
                pausedForShare = false;
                playerView.resume();
            }
        }
    };

    /**
     * 有话题详情且有视频时移除空页面标题栏，否则添加空页面标题栏
     */
    private void pausePlayer() {

        // Skips all view changes when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The list is shown only with both a topic and at least one video; otherwise the plain
        // title bar covers the empty page.
        if (topic != null && items != null && !items.isEmpty()) {
            //展示列表页面
            if (emptyTitleBar != null) {
                View rootView = getContentView();
                if (rootView instanceof ViewGroup) {
                    ((ViewGroup)rootView).removeView(emptyTitleBar);
                }
            }
        } else {
            // The bar is created and added only while emptyTitleBar is null, so repeated empty
            // results do not stack bars.
            if (emptyTitleBar == null) {
                emptyTitleBar = (CommonTitleBar) LayoutInflater.from(getActivity()).inflate(R.layout.common_titlebar_layout, null);
                View rootView = getContentView();
                if (rootView instanceof ViewGroup) {
                    ((ViewGroup)rootView).addView(emptyTitleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private CommonTitleBar emptyTitleBar;

    @Override
    public void removeVideo(VideoResInfo videoRes) {
        // Returns without change for a null video, an empty list or a video with no id.
        if (null == videoRes || items.size() <= 0 || TextUtils.isEmpty(videoRes.videoId))
            return;

        String videoId = videoRes.videoId;

        // Removal goes through the iterator, so items is not changed behind the loop; only the
        // first item with a matching videoId is removed, then the adapter is refreshed.
        Iterator<JsonItem> iterator = items.iterator();

        while (iterator.hasNext()) {
            JsonItem item = iterator.next();
            if (item != null && item instanceof VideoResInfo) {
                if (videoId.equals(((VideoResInfo)item).videoId)) {
                    iterator.remove();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }
}
