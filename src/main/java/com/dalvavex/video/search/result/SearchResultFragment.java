/*
 * Runs a keyword search as a paged list of videos. search stores the keyword, clears resultList,
 * points a NetDataLoader at a new request and reloads. Each response's JSON is checked for errors,
 * parsed and appended to resultList, and showLoading gives the adapter the current list. onScroll
 * asks for the next page near the end of the list while the loader state is LOAD_STATE_NORMAL.
 */
package com.dalvavex.video.search.result;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.stats.StatReporter;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseListFragment;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.request.SearchParams;
import com.dalvavex.video.videodetails.request.MediaListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseListFragment {
    private static final String TAG = "SearchResultFragment";

    private List<VideoResInfo> resultList = new ArrayList<VideoResInfo>();
    private String keyword = "";
    private SearchResultAdapter adapter;
    private AbsListView resultListView;

    /**
     * True from search until the first scroll-triggered page load; showLoading uses it to decide
     * whether to jump back to the first row.
     */
    private boolean isNewSearch = false;

    @Override
    protected boolean isEndTextVisible() {
        return true;
    }

    public void search(String keyword) {
        // Assigned first because createDataLoader reads this field, and with an empty keyword that
        // method returns no loader.
        this.keyword = keyword;
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }

        if (resultList != null) {
            // Old results are cleared before the reload so that pages of the new query start from
            // an empty list.
            resultList.clear();
        }

        if (adapter != null) {
            adapter.setKeyword(keyword);
        }

        // LOAD_STATE_NORMAL marks the loader as able to fetch more pages; onScroll checks for it
        // and failures set LOAD_STATE_FAILED.
        dataLoader.setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
        dataLoader.resetQuery(createRequest(this.keyword));
        dataLoader.reload();
        isNewSearch = true;
        refreshViews(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 1) {
            if (dataLoader != null && dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL) {
                // Triggers when the last visible row is within three of the end, and never for a
                // list of one item or none. Example: 20 items, first visible 10, 7 visible: 10 + 7
                // + 3 = 20 ≥ 20, so the next page loads.
                if (visibleItemCount + firstVisibleItem + 3 >= totalItemCount) {
                    StatReporter.onEvent(AppContext.getContext(), "scream_search", "slip", "search_result");
                    // Cleared so that showLoading after this page does not select the first row.
                    isNewSearch = false;
                    loadData2();
                }
            }
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected void setupNoContentView(ViewGroup customContainer) {
        // Each view is looked up inside the container and set only if present.
        if (customContainer != null) {
            ImageView noContentImg = (ImageView) customContainer.findViewById(R.id.common_no_content_img);
            TextView noContentTitle = (TextView) customContainer.findViewById(R.id.common_no_content_title);
            if (noContentImg != null) {
                ActivityUtils.setImageDrawable(noContentImg, ActivityUtils.getDrawable(getResources(), R.drawable.search_no_content));
            }

            if (noContentTitle != null) {
                noContentTitle.setText(AppContext.getContext().getString(R.string.search_no_content));
            }
        }
    }

    @Override
    protected void onEmptyStateChanged(boolean isEmpty) {
        // Reports an empty-result event with the current keyword; nothing is sent when isEmpty is
        // false.
        if (isEmpty) {
            StatReporter.onEvent(AppContext.getContext(), "scream_search", "result", "empty", keyword);
        }
    }

    @Override
    protected void showLoading() {
        if (adapter != null) {
            // Rebinds the adapter to the current resultList.
            adapter.setData(resultList);

            if (isNewSearch && !resultList.isEmpty()) {
                // Selecting the first row scrolls a new search back to the top.
                resultListView.setSelection(0);
            }
        }
    }

    @Override
    protected void configureList(AbsListView list) {
        adapter = new SearchResultAdapter(getActivity(), resultList, new SearchResultTypeResolver());
        // The adapter doubles as the item-click listener, so taps reach
        // SearchResultAdapter.onItemClick.
        list.setOnItemClickListener(adapter);
        list.setAdapter(adapter);
        // Kept so that showLoading can reset the selection on a new search.
        resultListView = list;
    }

    @Override
    protected void onCleanup() {
        // Drops references when the view is torn down; later loader callbacks must check
        // resultList for null.
        adapter = null;
        resultList = null;
        customContainer = null;
    }

    @Override
    protected BaseDataLoader createDataLoader() {
        NetDataLoader loader = null;
        if (!TextUtils.isEmpty(keyword)) {
            // The anonymous loader's callbacks read resultList each time they run, so after
            // onCleanup they see null.
            loader = new NetDataLoader(createRequest(keyword)) {
                @Override
                protected void onResult(JSONObject json, int errno) {
                    Logger2.debug(TAG, "json-->" + json);
                    List<VideoResInfo> list = VideoResParser.parseVideoList(json);
                    // Each successful page is appended rather than swapped in, so the list builds
                    // up across pages until search clears it.
                    if (list != null && list.size() > 0 && resultList != null) {
                        resultList.addAll(list);
                    }

                    refreshViews(true);
                }

                @Override
                protected boolean hasError(JSONObject json) {
                    boolean hasError = true;

                    // A missing response counts as an error: the state becomes LOAD_STATE_FAILED,
                    // which stops onScroll from loading more, and onError here only calls
                    // refreshViews(false).
                    if (json == null) {
                        setLoadState(BaseDataLoader.LOAD_STATE_FAILED);
                        onError(-500006);
                    } else {
                        // 这几个 errno 不算错误
                        String errno = json.optString("errno", "0");
                        // A missing errno defaults to "0". The codes 0, 200002, 200003 and 200004
                        // pass, and any other string marks the load failed and is handed to
                        // onErrorCode.
                        hasError = !errno.equals("0") && !errno.equals("200002")
                                && !errno.equals("200003") && !errno.equals("200004");
                        if (hasError) {
                            setLoadState(BaseDataLoader.LOAD_STATE_FAILED);
                            onErrorCode(errno);
                        }
                    }

                    return hasError;
                }

                @Override
                protected boolean isEndOfData(JSONObject json) {
                    boolean isEndOfData = super.isEndOfData(json);
                    if (json != null) {
                        // The codes 200002 and 200003 also end the data on top of the base check,
                        // while 200004 passes hasError but does not end the data here.
                        isEndOfData = isEndOfData | json.optString("errno", "0").equals("200002") | json.optString("errno", "0").equals("200003");
                    }

                    return isEndOfData;
                }

                @Override
                protected void onError(int error) {
                    refreshViews(false);
                }

                @Override
                public boolean isEmpty() {
                    return resultList == null || resultList.isEmpty();
                }
            };

            loader.setPaged(true);
        }

        return loader;
    }

    private MediaListRequest createRequest(String keyword) {
        // Every request, first or reset, is built by SearchParams from the keyword.
        return new MediaListRequest(SearchParams.build(keyword));
    }
}
