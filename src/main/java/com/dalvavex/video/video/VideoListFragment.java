/*
 * A ViewPager tab that shows one category's video feed in a pull-to-refresh list, with native ads
 * placed between rows. onCreate reads the arguments and creates a single CategoryDataLoader. That
 * loader reports back through onCacheLoaded, onLoadSuccess and onLoadError, which merge the
 * loader's VideoDataManager contents into the inherited dataItems list: refreshed pages go to the
 * head, further pages to the tail. A pull gesture and scrolling near the end both call
 * cancelOffscreenLoads, which asks the loader for a page with extra parameters built from device
 * ids and hot words. cachedList keeps the rows a forced refresh cleared, so they can be restored
 * if the new page is short or the request fails.
 */
package com.dalvavex.video.video;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvavex.config.CloudConfig;
import com.dalvavex.log.ErrorLogger;
import com.dalvavex.net.NetUtils;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.PreferenceUtil;
import com.dalvavex.utils.thread.BackgroundExecutor;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.cache.VideoCacheManager;
import com.dalvavex.video.datamanager.category.CategoryInfo;
import com.dalvavex.video.datamanager.keyword.KeywordParser;
import com.dalvavex.video.datamanager.loader.DataSourceFactory;
import com.dalvavex.video.datamanager.loader.VideoDataManager;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.loader.NativeIncomeLoader;
import com.dalvavex.video.device.DeviceInfoProvider;
import com.dalvavex.video.video.bean.LastRefreshInfo;
import com.dalvavex.video.video.datastructure.AdVideoList;
import com.dalvavex.video.video.list.ListItemTypeProvider;
import com.dalvavex.video.video.list.VideoListAdapter;
import com.dalvavex.video.widget.pulltorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the adapter and loader listener interfaces so that both call back into this instance;
 * configureList and createDataLoader2 register it.
 */
public class VideoListFragment extends BaseVideoListFragment implements
        LoadingListener,
        VideoListAdapter.ItemHiddenListener,
        VideoListAdapter.CategoryClickListener,
        VideoListAdapter.ProgressListener,
        LoadResultListener, CacheListener,
        NavigationListener, VideoResultListener {
    private static final String TAG2 = "VideoListFragment";

    /**
     * Threshold for one refreshed page: fewer items than this brings the cached rows back after
     * them, and more than this adds a last-refresh marker row.
     */
    private static final long MIN_ITEM_COUNT = 5;

    /**
     * Bundle keys that newInstance writes and onCreate reads.
     */
    private static final String KEY_CATEGORY = "tab_bundle_category";
    private static final String KEY_CATEGORY_ID = "tab_bundle_category_id";
    private static final String KEY_COLUMNS = "tab_bundle_columns";
    private static final String KEY_POSITION = "tab_bundle_position";
    private static final String KEY_TOPIC_LIST = "tab_bundle_topic_list";

    /**
     * Direction labels sent to loadPage: "down" for the next page while scrolling or retrying,
     * "up" for a pull refresh.
     */
    public static final String DIRECTION_DOWN = "down";
    public static final String DIRECTION_UP = "up";

    /**
     * Compared in shouldForceRefresh with the time since this tab's last non-empty request.
     */
    public static final long REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000; // 两小时

    /**
     * Static, so every instance reads the same pair; shouldForceRefresh clears both once it has
     * acted on a finished detail visit.
     */
    public static boolean pullJumpDetail = false;
    public static boolean pullJumpDetailFinished = false;

    private String tabName;
    /**
     * -1 marks a missing argument; getPageId and the preference keys are built from this value.
     */
    private int categoryId = -1;
    private int position = -1;
    private boolean forceLoad = false;
    private boolean topTabLoaded = false;
    /**
     * Percentage of a video's length that must be played before onProgress reports it; onCreate
     * overwrites this from cloud config.
     */
    private int playedPercent = 33;
    private boolean progressReportEnabled = false;
    /**
     * Label for the next pull-refresh statistic. refreshWithSource sets it, and the refresh
     * listener resets it to "pull" after reporting.
     */
    private String refreshSource = "pull";
    /**
     * Rows taken out of the list by moveListToCache; they are restored on a short or failed
     * refresh and cleared once used.
     */
    private List<JsonItem> cachedList = new ArrayList<JsonItem>();

    /**
     * Last non-zero scroll direction (-1 or 1), kept so an idle list still knows which way it last
     * moved when placing an ad.
     */
    private int lastScrollDirection = 0;
    /**
     * First visible position at the last ad attempt, so stopping again at the same position does
     * not try again.
     */
    private int lastIncomeIndex = -1;
    private int lastTotalCount = -1;
    /**
     * Keywords saved by the previous load, sent as the interest parameter; every load result
     * clears it.
     */
    private String hotWordStr;

    /**
     * Ids of videos already reported as played; accessed under its own lock.
     */
    private final Set<String> reportedVideoIds = new HashSet<String>();

    /**
     * Created lazily by createDataLoader2 and handed to the base class by createDataLoader, so
     * both use one instance.
     */
    protected CategoryDataLoader dataLoader2;
    private VideoListAdapter listAdapter;
    private VideoListTopicHeader topicHeader;
    private KeywordParser hotWordInfo;
    private ArrayList<CategoryInfo.Topic> topicList;

    /**
     * Packs the arguments into a Bundle, so they survive when the system recreates the fragment.
     */
    public static VideoListFragment newInstance(int categoryId, String category, int columns, int position,
                                                ArrayList<CategoryInfo.Topic> topicList) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY, category);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_CATEGORY_ID, categoryId);
        args.putInt(KEY_POSITION, position);
        args.putParcelableArrayList(KEY_TOPIC_LIST, topicList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabName = getArguments().getString(KEY_CATEGORY);
        categoryId = getArguments().getInt(KEY_CATEGORY_ID, -1);
        position = getArguments().getInt(KEY_POSITION, -1);
        // A category without a name gets a synthetic one, e.g. id 7 becomes "TAB_7"; tabName keys
        // the video cache and the request-time store.
        if (TextUtils.isEmpty(tabName) && categoryId >= 0) {
            tabName = "TAB_" + categoryId;
        }
        topicList = getArguments().getParcelableArrayList(KEY_TOPIC_LIST);
        // Falls back to 33 percent when the cloud config has no value.
        playedPercent = CloudConfig.getInt("cloud_config_file", "played_percent", 33);
        progressReportEnabled = false;
        // One preference per category, e.g. category 3 reads "request_hot_word_str3"; an empty
        // default means no stored keywords.
        hotWordStr = PreferenceUtil.getString("request_hot_word_str" + categoryId, "");
        // The loader exists from creation on, so later lifecycle calls such as pausePlayer and
        // createDataLoader find it.
        createDataLoader2();
    }

    private void onAdapterReady() {
    }

    @Override
    protected AbsListView createListView() {
        // Wraps the base ListView in a PullRefreshLayout held in customContainer; later code casts
        // customContainer back to PullRefreshLayout.
        ListView listView = (ListView) super.createListView();
        //设置下拉刷新样式
        customContainer = new PullRefreshLayout(getActivity());
        ((PullRefreshLayout) customContainer).wrap(listView);
        ((PullRefreshLayout) customContainer).setTipColor(
                ActivityUtils.getColor(getResources(), R.color.transparent),
                ActivityUtils.getColor(getResources(), R.color.themeColorRed));
        //下拉刷新监听
        ((PullRefreshLayout) customContainer).setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops playback and sets loadRequested so the next successful load shows an
                // update tip, then requests an "up" page.
                stopPlayback();
                if (dataLoader2 != null) {
                    loadRequested = true;
                    cancelOffscreenLoads(false);
                    //统计上报下拉刷新
                    StatHelper.reportActionLabelRefer(getActivity(), "scream_load", refreshSource, "timeline_" + categoryId, "position_" + position);
                    // Resetting here means a click or home-back label applies to one refresh only.
                    refreshSource = "pull"; // reset refresh source
                }
            }
        });
        return listView;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return forceLoad;
    }

    /**
     * Decides whether the list should be refreshed in the background, and empties it into
     * cachedList whenever the answer is true. After a pull-started detail visit it waits until the
     * detail is finished. Otherwise it uses the age of the last request: 3 hours old refreshes, 30
     * minutes old does not. Math.abs also treats a stored time up to two hours in the future as
     * recent.
     */
    private boolean shouldForceRefresh() {
        Logger2.debug(TAG2, "checkIsForceLoadData sPullJumpDetail:" + pullJumpDetail + ","
                + "sPullJumpDetailFinish:" + pullJumpDetailFinished);
        // Without a list there is nothing to cache or refresh.
        if (dataItems == null) {
            return false;
        }

        if (pullJumpDetail && !dataItems.isEmpty()) {
            Logger2.debug(TAG2, "checkIsForceLoadData \u901a\u8fc7pull \u542f\u52a8\u8be6\u60c5\u9875,\u5224\u65ad\u662f\u5426\u5f3a\u5236\u5237\u65b0");
            if (pullJumpDetailFinished) {
                moveListToCache();
                pullJumpDetail = false;
                pullJumpDetailFinished = false;
                Logger2.debug(TAG2, "checkIsForceLoadData \u901a\u8fc7pull \u542f\u52a8\u8be6\u60c5\u9875,\u4e14\u8be6\u60c5\u9875\u5173\u95ed,\u6240\u4ee5\u5f3a\u5236\u5237\u65b0");
                return true;
            } else {
                Logger2.debug(TAG2, "checkIsForceLoadData \u901a\u8fc7pull \u542f\u52a8\u8be6\u60c5\u9875,\u4f46\u8be6\u60c5\u9875\u6ca1\u6709\u5173\u95ed,\u6240\u4ee5\u4e0d\u5f3a\u5236\u5237\u65b0");
            }
            return false;
        } else {
            // The default of 0 makes a tab with no recorded request always count as stale.
            long lastTime = TabRequestStore.getRequestTime(tabName, 0);
            Logger2.debug(TAG2, "checkIsForceLoadData mtabname:" + tabName + ", lastTime:" + lastTime);
            if (Math.abs((System.currentTimeMillis() - lastTime)) < REFRESH_INTERVAL_MS) {
                Logger2.debug(TAG2, "checkIsForceLoadData \u95f4\u9694\u4e0d\u8db3\u4e24\u5c0f\u65f6\uff0c\u4e0d\u5f3a\u5236\u5237\u65b0");
                return false;
            } else {
                Logger2.debug(TAG2, "checkIsForceLoadData \u95f4\u9694\u5927\u4e8e\u4e24\u5c0f\u65f6\uff0c\u5f3a\u5236\u5237\u65b0");
                moveListToCache();
                return true;
            }
        }
    }

    /**
     * Copies only a non-empty list, so an earlier cache is not replaced by nothing. Notifying the
     * adapter keeps the ListView from drawing rows that were removed.
     */
    private void moveListToCache() {
        if (!dataItems.isEmpty() && cachedList != null) {
            cachedList.clear();
            cachedList.addAll(dataItems);
        }
        dataItems.clear();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger2.debug(TAG2, "setUserVisibleHint mtabname:" + tabName + ",setUserVisibleHint:" + isVisibleToUser);
        // Before the fragment is resumed, onResume runs the same check instead.
        if (isResumed()) {
            refreshIfVisible(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopPlayback();
        }
    }

    @Override
    public void onResume() {
        Logger2.debug(TAG2, "onResume mtabname:" + tabName + ",onResume:");
        // Runs before super.onResume, so the list is already prepared when the base class resumes.
        if (getUserVisibleHint()) {
            refreshIfVisible(true);
        }
        super.onResume();
    }

    private void refreshIfVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The boolean result is dropped; what matters here is the side effect of moving stale
            // rows into cachedList before checkDataItems from the base class runs.
            shouldForceRefresh();
            checkDataItems();
        }
    }

    @Override
    public void onPause() {
        Logger2.debug(TAG2, "mtabname:" + tabName + ",onPause:");
        super.onPause();
    }

    @Override
    protected void configureList(AbsListView listView) {
        // The header is added before setAdapter, which older ListView versions require.
        addTopicHeader(listView);
        listAdapter = new VideoListAdapter(getActivity(),
                new ListItemTypeProvider(), playerView, this, 6, "list");
        // The adapter also acts as the player controller for the base class.
        this.playerController = listAdapter;
        listAdapter.setCategoryClickListener(this);
        listAdapter.setItemHiddenListener(this);
        listAdapter.setListView(listView);
        listAdapter.setAutoPlay(false);
        listAdapter.setProgressListener(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listAdapter);
        onAdapterReady();
        // Replays any result the loader already has, so data loaded before the view existed
        // reaches the new adapter.
        pausePlayer();
    }

    private void addTopicHeader(AbsListView listView) {
        if (listView instanceof ListView) {
            topicHeader = new VideoListTopicHeader(getActivity(), categoryId);
            ((ListView) listView).addHeaderView(topicHeader);
        }
    }

    /**
     * Despite its name, this dispatches an already loaded and successful result to onCacheLoaded
     * or onLoadSuccess, depending on whether it came from the cache. getDataModel cannot be null
     * after the loader is created here.
     */
    protected void pausePlayer() {
        if (dataLoader2 == null) {
            createDataLoader2();
        }
        VideoDataManager category = getDataModel();
        if (category.isLoaded() && category.isSuccess()) {
            if (category.isCacheLoaded()) {
                onCacheLoaded();
            } else {
                onLoadSuccess();
            }
        }
    }

    @Override
    protected void showLoading() {
        // Pushes the topic list into the header and the current rows into the adapter; rows are
        // re-checked only after a user-requested load.
        if (topicHeader != null) {
            topicHeader.setData(topicList);
        }
        if (listAdapter != null) {
            listAdapter.setData(dataItems);
            if (loadRequested) {
                refreshVisibleItems();
            }
        }
        markTopTabLoaded();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        listAdapter = null;
        dataItems.clear();
        customContainer = null;
        VideoCacheManager.getInstance().remove(tabName);
        DataSourceFactory.getInstance().release(categoryId);
    }

    @Override
    protected BaseDataLoader createDataLoader() {
        if (dataLoader2 == null) {
            createDataLoader2();
        }
        return dataLoader2;
    }

    protected void setLoadState(int state) {
        if (dataLoader2 != null) {
            dataLoader2.setLoadState(state);
        }
    }

    private void notifyAfterLoad(List<VideoResInfo> dataList, Runnable runnable) {

    }

    /**
     * Builds the list that goes to the tab cache: the fresh videos first, then the plain video
     * rows already shown, leaving out ads, subjects, hot words and markers. E.g. 3 new videos and
     * rows [hotword, v1, ad, v2] give [n1, n2, n3, v1, v2].
     */
    private List<VideoResInfo> appendNonSubjectVideos(List<VideoResInfo> videos) {
        List<VideoResInfo> newList = new ArrayList<VideoResInfo>(videos);
        for (JsonItem item : dataItems) {
            if (item != null && item instanceof VideoResInfo && !(item instanceof SubjectVideoResInfo)) {
                newList.add((VideoResInfo) item);
            }
        }
        return newList;
    }

    /**
     * Each parameter is added only when non-empty and starts with '&'. E.g. related ids "a", no
     * list ids and no interest give "&relatedids=a". Only the interest value goes through
     * Uri.encode.
     */
    private String buildExtraParams() {
        StringBuilder serverParams = new StringBuilder();
        String id = DeviceInfoProvider.getRelatedIds();
        if (!TextUtils.isEmpty(id)) {
            serverParams.append("&relatedids=").append(id);
        }
        String videoIds = DeviceInfoProvider.getListIds();
        if (!TextUtils.isEmpty(videoIds)) {
            serverParams.append("&listids=").append(videoIds);
        }
        String interest = buildInterestParam();
        if (!TextUtils.isEmpty(interest)) {
            serverParams.append("&interest=").append(Uri.encode(interest));
        }
        return serverParams.toString();
    }

    /**
     * Returns "enabled|positioned" keyword lists, or "" when there are no keywords. Stored
     * hotWordStr wins and is sent as "|" plus the string. E.g. A (enabled, position -1), B
     * (enabled, position 2) and C (disabled, position 0) give "A,B|B,C".
     */
    private String buildInterestParam() {
        String interest = "";
        if (!TextUtils.isEmpty(hotWordStr)) {
            StringBuilder sb = new StringBuilder();
            sb.append("|").append(hotWordStr);
            interest = sb.toString();
        } else if (hotWordInfo != null && hotWordInfo.keywords != null && hotWordInfo.keywords.size() != 0) {
            StringBuilder enabledWords = new StringBuilder();
            StringBuilder positionedWords = new StringBuilder();
            for (KeywordParser.KeywordInfo keyword : hotWordInfo.keywords) {
                if (keyword != null) {
                    if (keyword.enabled) {
                        if (enabledWords.length() > 0) {
                            enabledWords.append(",");
                        }
                        enabledWords.append(keyword.keyword);
                    }
                    if (keyword.position != -1) {
                        if (positionedWords.length() > 0) {
                            positionedWords.append(",");
                        }
                        positionedWords.append(keyword.keyword);
                    }
                }
            }
            enabledWords.append("|").append(positionedWords.toString());
            interest = enabledWords.toString();
        }
        return interest;
    }

    private void showUpdateTip(int itemCount) {
        String tip;
        if (itemCount > 0) {
            // The update tip is formatted with the count of new items; zero or less uses the
            // no-update text.
            tip = String.format(AppContext.getContext().getString(R.string.vedio_update_tip), itemCount);
        } else {
            tip = AppContext.getContext().getString(R.string.video_list_no_update);
        }
        showRefreshTip(tip);
    }

    private void showRefreshTip(String tip) {
        // The tip appears only while the pull layout exists.
        if (customContainer != null && customContainer instanceof PullRefreshLayout) {
            ((PullRefreshLayout) customContainer).setTipResult(tip, false);
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }

    @Override
    protected String getPageId() {
        return "DC_rec_" + categoryId;
    }

    /**
     * Records direction and total count for the ad logic, then loads more near the end and updates
     * the end footer.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        final int scrollDirection = getScrollDirection();
        if (scrollDirection != 0) {
            lastScrollDirection = scrollDirection;
        }
        // The casts rely on createListView returning a ListView.
        int headerCount = ((ListView) view).getHeaderViewsCount();
        int footerCount = ((ListView) view).getFooterViewsCount();
        lastTotalCount = totalItemCount;
        Logger2.debug(TAG2, "onScroll headCount:" + headerCount + ",footerCount:" + footerCount);
        // With only header and footer views there are no rows, so nothing is loaded or checked.
        if (totalItemCount > (headerCount + footerCount)) {
            if (dataLoader2 != null
                    && dataLoader2.getCategory() != null
                    && !dataLoader2.getCategory().isLoading()
                    && dataLoader2.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL) {
                // Loading the next page starts when the last visible row is within 3 of the end.
                // With totalItemCount 20, first visible 10 and 7 visible, 17 >= 17 triggers it.
                // Only an idle loader loads: none while a page is on its way or handled, after a
                // failure (the footer retries) or once all is loaded.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                    // Requests the next "down" page with the current extra parameters.
                    cancelOffscreenLoads(true);
                    //统计上报滚动刷新
                    StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_load", "slide", "timeline_" + categoryId, "position_" + position);
                }
            }
            if (listAdapter != null) {
                checkListEnd(view, totalItemCount, listAdapter.getCount());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // firstVisibleItem, visibleItemCount and totalItemCount are the values the base class kept
        // from the last scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (VideoHelper.get().getSetting().incomeEable && lastIncomeIndex != firstVisibleItem) {
                tryInsertIncome(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // only insert income when first visible position changed
                lastIncomeIndex = firstVisibleItem;
            }
        }
    }

    /**
     * Picks the slot just past the last visible row after scrolling down (-1), or the row above
     * the first visible one after scrolling up (1). It inserts an ad there unless that row or a
     * nearby row is already an ad. E.g. scrolling down with first 10 and 5 visible gives slot 15,
     * checked against rows 11 to 14.
     */
    private void tryInsertIncome(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0 || totalItemCount == 0 || dataItems.size() == 0) return;

        // 滑动方向：-1 向下，1 向上，0 未滑动
        int insertPosition;
        if (lastScrollDirection == -1) {
            insertPosition = firstVisibleItem + visibleItemCount;
        } else if (lastScrollDirection == 1) {
            // Scrolling up with first visible 10 gives slot 9; the loop below checks rows 8 and 10
            // to 13, with the end capped at the last index.
            insertPosition = firstVisibleItem - 1;
        } else {
            insertPosition = -1;
        }
        if (insertPosition >= 0 && insertPosition < dataItems.size()) {
            // 需要在哪个位置插广告
            if (dataItems.get(insertPosition) instanceof NativeAdItem) {
                return;
            }
            // 上4下0的模式
            if (lastScrollDirection == -1) {
                int checkCount = 4;
                int start = insertPosition - checkCount;
                start = start < 0 ? 0 : start;
                int end = insertPosition + 1;
                end = end > dataItems.size() ? dataItems.size() : end;
                for (int i = start; i < end; i++) {
                    if (i == insertPosition) continue; // skip current

                    if (dataItems.get(i) instanceof NativeAdItem) {
                        // an ad item is near the insert position, cancel insert
                        return;
                    }
                }
            } else if (lastScrollDirection == 1) {
                int checkCount = 4;
                int end = insertPosition + checkCount;
                end = end > dataItems.size() - 1 ? dataItems.size() - 1 : end;
                int start = insertPosition - 1;
                start = start < 0 ? 0 : start;
                for (int i = start; i <= end; i++) {
                    if (i == insertPosition) continue; // skip current

                    if (dataItems.get(i) instanceof NativeAdItem) {
                        // an ad item is near the insert position, cancel insert
                        return;
                    }
                }
            } else if (lastScrollDirection == 0) {
                // 滑动没动作不处理
                return;
            }

            // Slot 4 is moved up to 2.
            if (insertPosition == 4) {
                insertPosition = 2;
            }
            // Notifies the adapter directly, because no refreshViews follows this path.
            insertIncomeAd(dataItems, insertPosition, true);
        }
    }

    /**
     * Index equal to the size is allowed and appends. A missing loader or ad leaves the list
     * unchanged, yet the pre-play ad is preloaded in every case past the bounds check. With
     * directNotify false the caller is expected to refresh the views.
     */
    private void insertIncomeAd(List<JsonItem> videoList, int nextIndex, boolean directNotify) {
        if (videoList == null || nextIndex < 0
                || nextIndex > videoList.size()) {
            return;
        }

        NativeIncomeLoader loader = AdManager.getVideoListAd();
        if (loader != null) {
            final NativeAdItem ad = loader.takeAd(true);
            if (ad != null) {
                videoList.add(nextIndex, ad);
                if (directNotify) {
                    listAdapter.setData(videoList);
                }
            }
        }
        AdManager.preloadBeforePlayAd();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The footer retry button asks for the same "down" page again.
        if (id == R.id.footer_refresh_retry) {
            cancelOffscreenLoads(true);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCategoryClick() {
        refreshFromClick(true);//刷新
        //统计上报点击刷新
        StatHelper.reportActionLabelRefer(getActivity(), "scream_load", "click_readbore", "timeline_" + categoryId, "position_" + position);
    }

    @Override
    public void onItemHidden(KeywordParser keywordParser, boolean needResumeData) {
        // Keeps the parser so buildInterestParam can use it for the next request.
        hotWordInfo = keywordParser;
        if (needResumeData) {
            refreshWithSource(true, "hot_word");
        }
    }

    @Override
    public void refreshFromClick(boolean fromClick) {
        refreshWithSource(fromClick, "click_channel");
    }

    /**
     * Ignored when the view or loader is gone, or while a request is running. A click scrolls to
     * the top, puts the layout into its refreshing state and stores the source label for the next
     * pull statistic. A false fromClick does nothing.
     */
    private void refreshWithSource(boolean fromClick, String source) {
        if (customContainer == null || dataLoader2 == null) {
            return;
        }

        if (dataLoader2.getLoadState() == BaseDataLoader.LOAD_STATE_LOADING) {
            return;
        }

        if (fromClick) {
            stopPlayback();
            listView.setSelection(0);
            ((PullRefreshLayout) customContainer).setToCorrectPosition(0);
            ((PullRefreshLayout) customContainer).setRefreshing(true, true);
            ((PullRefreshLayout) customContainer).resetCorrectPositionTime();
            refreshSource = source;
        }
    }

    @Override
    public void onPullComplete() {
    }

    /**
     * Null only before the loader exists.
     */
    protected VideoDataManager getDataModel() {
        return dataLoader2 == null ? null : dataLoader2.getCategory();
    }

    private void reportAutoLoad() {
        VideoDataManager category = getDataModel();
        // Counts as an automatic load only when the data manager reports a local load.
        if (category != null && category.isLocalLoad()) {
            //统计上报自动刷新
            StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_load", "auto", "timeline_" + categoryId, "position_" + position);
        }
    }

    @Override
    protected boolean isEndTextVisible() {
        return true;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryIndex() {
        return position;
    }

    /** The server has no more rows (the loader's state is "all loaded"): the footer says so. */
    @Override
    public void onLoadFailure() {
        refreshViews(false);
    }

    /**
     * The last row is in view while the loader has all rows: the footer shows the end, once (each
     * footer change lays the list out and scrolls again).
     */
    private void checkListEnd(AbsListView view, int totalItemCount, int itemCount) {
        // The footer visibility check keeps refreshViews from running on every scroll event once
        // the end is shown.
        if (view.getLastVisiblePosition() >= totalItemCount - 1 && dataLoader2 != null
                && dataLoader2.getLoadState() == BaseDataLoader.LOAD_STATE_FINISHED && footerView.findViewById(R.id.footer_end).getVisibility() != View.VISIBLE) {
            refreshViews(false);
        }
    }

    private void markTopTabLoaded() {
        // Set once, and only for category 0.
        if (categoryId == 0 && !topTabLoaded) {
            topTabLoaded = true;
        }
    }

    /**
     * New rows go to the head or the tail, and one ad is placed at the join. At the head the ad
     * goes to index 2, after the first two new rows. At the tail it goes at the old size, between
     * old and new rows: 10 rows plus 5 puts the ad at 10. No ad is placed when the list now ends
     * in an ad or a refresh marker.
     */
    private void addResults(List<JsonItem> videoList, boolean insertToHead) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        int insertPosition = insertToHead ? 2 : dataItems.size();

        if (insertToHead) {
            dataItems.addAll(0, videoList);
        } else {
            dataItems.addAll(videoList);
        }
        JsonItem nextItem = null;
        boolean insertIncome = true;
        // 新数据插入在头部时，不需要判断尾部是否已有广告
        if (!insertToHead) {
            int nextIndex = dataItems.size() - 1;
            // At least two rows are needed before the last one is examined.
            nextIndex = nextIndex > 0 ? nextIndex : -1;
            if (nextIndex > 0) {
                nextItem = dataItems.get(nextIndex);
                // 广告和提示更新时间不需要插入广告
                if (nextItem instanceof NativeAdItem) {
                    insertIncome = false;
                }
                if (nextItem instanceof LastRefreshInfo) {
                    insertIncome = false;
                }
            }
        }
        if (insertIncome) {
            insertIncomeAd(dataItems, insertPosition, false);
        }
    }

    /**
     * isDirty selects a tail page, which is appended. Mode 1 keeps only watched rows before
     * appending. Any other result is a refresh: it goes to the head with a tip and a marker. If it
     * has fewer than 5 items the cached rows follow it, e.g. 3 new items then the 20 old rows;
     * with 8 items the old rows are dropped.
     */
    protected void handleLoadedData() {
        VideoDataManager category = getDataModel();
        if (category == null) {
            return;
        }
        final boolean pullDown = category.isDirty();
        final int backMode = category.getMode();
        List<VideoResInfo> originList = new ArrayList<VideoResInfo>();
        List<JsonItem> videoList = extractVideos(originList, pullDown, backMode);
        VideoTabPrefetcher.prefetchList(videoList);
        if (dataItems == null) {
            dataItems = new ArrayList<JsonItem>();
        }
        if (videoList != null && !videoList.isEmpty()) {
            if (pullDown) {
                addResults(videoList, false);
                PreferenceUtil.putLong("home_fresh_scroll_time", System.currentTimeMillis());
            } else {
                // 1：返回模式
                if (backMode == 1) {
                    replaceUnwatched(videoList);
                } else {
                    if (loadRequested) {
                        showUpdateTip(videoList.size());
                        loadRequested = false;
                    }
                    updateRefreshTime(videoList);
                    addResults(videoList, true);
                    if (cachedList != null && !cachedList.isEmpty()) {
                        if (videoList.size() < MIN_ITEM_COUNT) {
                            addResults(cachedList, false);
                        }
                        cachedList.clear();
                    }
                }
                PreferenceUtil.putLong("home_fresh_pull_time", System.currentTimeMillis());
            }

        } else if (!pullDown && cachedList != null && !cachedList.isEmpty()) {
            addResults(cachedList, false);
            cachedList.clear();
        }
        // The views are refreshed in every branch, so the footer and list match the new state.
        refreshViews(true);
        reportAutoLoad();

        VideoListDataLoader.recordLoadTime(tabName);
        if (customContainer != null) {
            ((PullRefreshLayout) customContainer).setRefreshing(false);
        }
        notifyAfterLoad(originList, new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The marker goes only into a list that already has rows: the old marker is removed and, for
     * pages over 5 items, a new one is added at the end of the page with the previous refresh
     * time. E.g. 8 new items become 9, with the marker last. Now is then stored as the latest
     * refresh.
     */
    private void updateRefreshTime(List<JsonItem> videoList) {
        if (dataItems != null && !dataItems.isEmpty()) {
            removeTimestampItem();
            if (videoList.size() > MIN_ITEM_COUNT) {
                // A tab never refreshed before shows the current time.
                long lastTime = PreferenceUtil.getLong("last_refresh_tab_" + categoryId, System.currentTimeMillis());
                videoList.add(new LastRefreshInfo(lastTime));
            }
        }
        PreferenceUtil.putLong("last_refresh_tab_" + categoryId, System.currentTimeMillis());
    }

    /**
     * Removes the first marker only; at most one marker is ever added at a time.
     */
    private void removeTimestampItem() {
        if (dataItems == null) {
            return;
        }
        Iterator<JsonItem> iterator = dataItems.iterator();
        while (iterator.hasNext()) {
            JsonItem item = iterator.next();
            if (item != null && item instanceof LastRefreshInfo) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Builds the rows to show and fills originList with the raw videos. The first subject goes at
     * its clamped insertPosition, e.g. 6 videos and position 9 give 6. The hot-word row, if any,
     * goes at index 0 after that. Empty or missing videos give an empty list and leave the cache
     * and request time untouched.
     */
    private List<JsonItem> extractVideos(List<VideoResInfo> originList, boolean pullDown, int backMode) {
        VideoDataManager category = getDataModel();
        if (category == null) {
            return null;
        }
        List<JsonItem> videoList = new ArrayList<JsonItem>();
        List<VideoResInfo> videos = markClickFrom(category.getCachedVideoList());
        List<SubjectVideoResInfo> subjects = category.getSubjectList();
        hotWordInfo = category.getKeywordParser();
        String keywords = category.getKeywords();
        // Stored after resetHotWord has cleared it, so after a successful load this preference
        // holds the new keywords.
        PreferenceUtil.putString("request_hot_word_str" + categoryId, keywords);
        if (videos != null && !videos.isEmpty()) {
            TabRequestStore.saveRequestTime(tabName, System.currentTimeMillis());
            DeviceInfoProvider.recordVideos(videos);
            // A head refresh replaces the tab cache with new plus old videos; tail pages and mode
            // 1 go through saveReversed instead.
            if (!pullDown && backMode != 1) {
                VideoCacheManager.getInstance().replaceAll(tabName, appendNonSubjectVideos(videos), 10);
            } else {
                VideoCacheManager.getInstance().saveReversed(tabName, videos, 10);
            }
            videoList = toBaseList(videos);
            originList.addAll(videos);
            if (subjects != null && !subjects.isEmpty()) {
                SubjectVideoResInfo subject = subjects.get(0);
                if (subject != null) {
                    int index = subject.insertPosition;
                    index = index < 0 ? 0 : index;
                    index = index > videoList.size() ? videoList.size() : index;
                    videoList.add(index, subject);
                }
            }
            if (hotWordInfo != null && hotWordInfo.keywords != null &&
                    hotWordInfo.keywords.size() > 0) {
                videoList.add(0, hotWordInfo);
            }
        }
        return videoList;
    }

    /**
     * Changes each video's downloadUrl in place and returns the same list.
     */
    protected List<VideoResInfo> markClickFrom(List<VideoResInfo> videos) {
        if (videos != null) {
            for (VideoResInfo video : videos) {
                if (video != null) {
                    video.downloadUrl = UrlUtils.setQueryParam(video.downloadUrl, "clickfrom", "userlist");
                }
            }
        }

        return videos;
    }

    /**
     * Removes every row not marked watched, ads included, then appends the new rows. Returns the
     * list size before the append.
     */
    private int replaceUnwatched(List<JsonItem> items) {
        if (dataItems.size() > 0) {
            Object item;
            Iterator<JsonItem> iterator = dataItems.iterator();
            while (iterator.hasNext()) {
                // Pass LOAD_STATE_LOADING to setLoadState here. refreshWithSource uses the same
                // code to drop taps while a request is running.
                if ((item = iterator.next()) instanceof JsonItem) {
                    if (!((JsonItem) item).watched) {
                        iterator.remove();
                    }
                }
            }
        }
        int indexStart = dataItems.size();
        addResults(items, false);
        return indexStart;
    }

    /**
     * A failed tail page only reports statistics. A failed refresh stops the spinner, shows the
     * failure tip, and puts the cached rows back in place of the current ones. Statistics are sent
     * only while the network is connected and the code is not -500008.
     */
    protected void onLoadFailed(boolean pullDown, int failCode) {
        refreshViews(false);
        if (!pullDown) {
            if (customContainer != null) {
                ((PullRefreshLayout) customContainer).setRefreshing(false);
            }
            if (NetUtils.isNetworkConnected(true)) {
                if (failCode != -500008) {
                    //统计上报请求失败
                    StatHelper.reportActionLabel(AppContext.getContext(), "scream_error", "timeline_error1", String.valueOf(failCode));
                    //收集上报错误日志
                    ErrorLogger.log("list", "onFailure e:" + failCode);
                }
            }
            showRefreshTip(AppContext.getContext().getString(R.string.vedio_update_tip_fail));
            if (dataItems != null && cachedList != null && !cachedList.isEmpty()) {
                dataItems.clear();
                addResults(cachedList, false);
                cachedList.clear();
                refreshViews(true);
            }
        } else {
            if (NetUtils.isNetworkConnected(true)) {
                if (failCode != -500008) {
                    //统计上报请求失败
                    StatHelper.reportActionLabel(AppContext.getContext(), "scream_error", "timeline_error2", String.valueOf(failCode));
                    //收集上报错误日志
                    ErrorLogger.log("list", "onFailure e:" + failCode);
                }
            }
        }
        reportAutoLoad();
    }

    @Override
    public void onLoadSuccess() {
        // The normal state lets onScroll request the next page again.
        setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
        // Cleared before handleLoadedData, which stores the keywords of this result.
        resetHotWord();
        handleLoadedData();
        VideoDataManager dataManager = getDataModel();
        // The manager is reset once its data is used; pausePlayer replays only a manager that
        // reports isLoaded.
        if (dataManager != null && dataManager.isLoaded()) {
            dataManager.reset();
        }
    }

    @Override
    public void onLoadError(int error) {
        // The failed state stops onScroll from loading; the footer retry button loads again.
        setLoadState(BaseDataLoader.LOAD_STATE_FAILED);
        resetHotWord();
        VideoDataManager category = getDataModel();
        if (category != null) {
            onLoadFailed(category.isDirty(), category.getResultCode());
        }
    }

    private void resetHotWord() {
        hotWordStr = null;
        PreferenceUtil.putString("request_hot_word_str" + categoryId, "");
    }

    protected void createDataLoader2() {
        if (dataLoader2 == null) {
            // isEmpty reports this fragment's rows. loadData marks the loader as loading before
            // sending the channel request, so refreshWithSource and onScroll ignore input
            // meanwhile.
            dataLoader2 = new CategoryDataLoader(categoryId, tabName, false) {
                @Override
                public boolean isEmpty() {
                    return dataItems == null || dataItems.isEmpty();
                }

                @Override
                public void loadData() {
                    if (dataLoader2 != null) {
                        VideoListFragment.this.setLoadState(BaseDataLoader.LOAD_STATE_LOADING);
                        loadChannel(buildExtraParams());
                    }
                }
            };
            dataLoader2.setListener(this);
        }
    }

    /**
     * Cached videos go to the head, or become the ad list when dataItems is an AdVideoList. If the
     * tab is stale, shouldForceRefresh moves them to cachedList and a background load starts.
     * Otherwise the first 4 rows are prefetched and shown.
     */
    @Override
    public void onCacheLoaded() {
        setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
        VideoDataManager category = getDataModel();
        if (category != null) {
            List<VideoResInfo> videoList = category.getVideoList();
            if (category.isLoaded()) {
                category.reset();
            }
            if (videoList != null && !videoList.isEmpty()) {
                List<JsonItem> results = toBaseList(videoList);
                if (dataItems instanceof AdVideoList) {
                    ((AdVideoList) dataItems).setAds(results);
                } else {
                    addResults(results, true);
                }
                if (shouldForceRefresh()) {
                    // 经过时间判断达到需要后台强制刷新的条件
                    autoLoad();
                } else {
                    VideoTabPrefetcher.prefetchFirst(dataItems, 4);
                    refreshViews(true);
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Copies into a List of JsonItem, since a List of VideoResInfo cannot be used where one is
     * expected.
     */
    private List<JsonItem> toBaseList(List<VideoResInfo> videoList) {
        List<JsonItem> items = new ArrayList<JsonItem>();
        items.addAll(videoList);
        return items;
    }

    protected void cancelOffscreenLoads(boolean forward) {
        // true means the next page downward, false a pull refresh upward.
        String direction = forward ? DIRECTION_DOWN : DIRECTION_UP;
        if (dataLoader2 != null) {
            String serverParams = buildExtraParams();
            dataLoader2.loadPage(forward, direction, serverParams, 0);
        }
    }

    /**
     * Reports a video once it has played past playedPercent, at most once per video id per
     * fragment. Integer math avoids division: total 200 and 33 percent need progress 66, since
     * 6600 >= 6600.
     */
    @Override
    public void onProgress(VideoResInfo video, int total, int progress, int listPosition) {
        if (video == null || TextUtils.isEmpty(video.videoId)) {
            return;
        }
        Logger2.debug(TAG2, "onVideoPlayProgress:" + video.title + ",total:" + total + ","
                + "progress:" + progress + ",position:" + listPosition + ",mPlayedPercent:" + playedPercent);
        if (!progressReportEnabled) {
            return;
        }
        if (progress * 100 >= playedPercent * total) {
            synchronized (reportedVideoIds) {
                if (reportedVideoIds.contains(video.videoId)) {
                    return;
                } else {
                    reportedVideoIds.add(video.videoId);
                }
            }
            reportPlay(video, listPosition);
        }
    }

    /**
     * Fetches related videos for the played one. The first result is parsed on a background
     * executor and inserted after the played row on the main thread. This happens only while the
     * activity is alive, the adapter exists and the index is within the list.
     */
    private void reportPlay(final VideoResInfo video, final int position) {
        if (video == null || TextUtils.isEmpty(video.videoId)) {
            return;
        }
        String url = UrlUtils.buildTopicRelateUrl(video.videoId, video.postfix,
                DeviceInfoProvider.getRelatedIds());
        JsonRequest request = new JsonRequest(url, this.hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject data) {
                BackgroundExecutors.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<VideoResInfo> videos = VideoResParser.parseVideoList(data, "&referer=relate");
                        if (null != videos && videos.size() > 0) {
                            addRelatedVideo(videos.get(0));
                        }
                    }

                    private void addRelatedVideo(final VideoResInfo relatedVideo) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != relatedVideo && getActivity() != null && !getActivity().isFinishing()
                                        && listAdapter != null && position + 1 >= 0 && position + 1 <= dataItems.size()) {
                                    dataItems.add(position + 1, relatedVideo);
                                    listAdapter.setData(dataItems);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(HttpError error) {
            }
        });
        HttpClient.enqueue(request);
    }

    @Override
    public void onVideoDismissed(VideoResInfo video) {
        // The list and the tab cache are updated only when the helper reports a removal or change.
        if (VideoResHelper.removeOrMarkVideo(dataItems, video, true)) {
            refreshViews(true);
            VideoCacheManager.getInstance().deleteItem(tabName, video);
        }
    }

    @Override
    public void onHomeBack() {
        // Returning home triggers the same refresh as a channel click, labelled "home_back".
        refreshWithSource(true, "home_back");
    }
}
