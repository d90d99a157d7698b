/*
 * Drives paged network loading. The constructor or resetQuery caches the full URL from an
 * ApiUrlBuilder; a load entry point sets the page cursor and calls startLoad; requestPage appends
 * pageNo and pageSize and enqueues a JsonRequest through HttpClient, then advances or resets the
 * cursor on success. The load state guards entry: loadData, loadFrom and loadWithPaging do nothing
 * while LOADING or FINISHED, and reload clears that state. Subclasses receive response objects in
 * onResult and numeric error codes in onError.
 */
package com.dalvavex.video.base.dataloader;

import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

// 可分页的网络加载器
public abstract class NetDataLoader extends BaseDataLoader {

    private ApiUrlBuilder urlBuilder;
    private LoadOptions options;
    /**
     * Cached from the builder at construction or in resetQuery; later changes to the builder do
     * not reach it until resetQuery runs again.
     */
    private String url;

    // 当前页码
    private int currentPage = 0;
    public static final int START_OFFSET = 0;

    // 默认页大小
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int FIRST_PAGE = 1;

    // 获取全部数据，不分页
    private boolean fetchAll = false;
    // 采用分页查询
    private boolean paged = false;

    // 默认步进为1页
    protected int pageStep = 1;
    // 页大小
    protected int pageSize = DEFAULT_PAGE_SIZE;

    // 设置失败重试机制
    protected boolean retryEnabled;

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public NetDataLoader(ApiUrlBuilder urlBuilder) {
        this(urlBuilder, LoadOptions.create());
    }

    public NetDataLoader(ApiUrlBuilder urlBuilder, LoadOptions options) {
        this.urlBuilder = urlBuilder;
        this.options = options;
        initFromBuilder();
    }

    /**
     * If the builder throws, url keeps its previous value, which is null on first construction.
     * requestPage then reports a failure because buildUrl yields an empty string.
     */
    private void initFromBuilder() {
        try {
            url = urlBuilder.getFullUrl();
        } catch (MissingRequiedParameterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        fetchAll = options.getOrDefault(LoadOptions.FETCH_ALL_KEY, false);
    }

    /**
     * The page argument is only passed back to onResult. The requested URL uses currentPage, which
     * loadFrom and loadWithPaging set to their offset.
     */
    protected void requestPage(final int page) {
        beforeRequest();

        final String rawUrl = appendPageSize(buildUrl());

        if (TextUtils.isEmpty(rawUrl)) {
            setLoadState(LOAD_STATE_FAILED);
            onError(-500004);

        } else {
            Logger2.info("NetDataLoader", "this.hashCode:" + this.hashCode() + "　，　raw rul:" + rawUrl);

            JsonRequest request = new JsonRequest(
                    rawUrl, this.hashCode(), new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // When hasError returns true it has already set FAILED and reported the error,
                    // so nothing more happens here.
                    if (!hasError(jsonObject)) {
                        // On the last page the cursor returns to START_OFFSET; otherwise it
                        // advances by pageStep. With pageStep 2 starting at 0, the next request
                        // asks for pageNo=2.
                        if (isEndOfData(jsonObject)) {
                            setLoadState(LOAD_STATE_FINISHED);
                            currentPage = START_OFFSET;
                        } else {
                            setLoadState(LOAD_STATE_NORMAL);
                            currentPage += pageStep;
                        }
                        // onResult runs after the state and cursor are updated, so getCurrentPage
                        // read there already gives the next page to request.
                        onResult(jsonObject, page);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    setLoadState(LOAD_STATE_FAILED);
                    // A null error is reported with a fixed fallback code.
                    NetDataLoader.this.onError(error != null ? error.getErrorCode() : -500000);
                }
            });
            request.setAllowRetry(retryEnabled);
            HttpClient.enqueue(request, retryEnabled);
        }
    }

    // 请求前的钩子，子类可重写
    protected void beforeRequest() {
    }

    // 应用级错误处理
    protected boolean hasError(JSONObject obj) {
        // errno 0 and 200004 count as success, and 200004 also marks the end of data in
        // isEndOfData. A missing errno defaults to 0, while any other value sets FAILED and goes
        // to onErrorCode.
        boolean hasError = true;
        if (obj == null) {
            setLoadState(LOAD_STATE_FAILED);
            onError(-500006);
        } else {
            String errno = obj.optString("errno", "0");
            hasError = !(errno.equals("0") || errno.equals("200004"));
            if (hasError) {
                setLoadState(LOAD_STATE_FAILED);
                onErrorCode(errno);
            }
        }
        return hasError;
    }

    protected void onErrorCode(String errno) {
        // Used when errno is not a number.
        int errCode = -500007;
        try {
            errCode = Integer.valueOf(errno);
        } catch (Exception e) {
        }
        onError(errCode);
    }

    // 是否到达数据末尾，子类重写
    protected boolean isEndOfData(JSONObject object) {
        // With fetchAll, every successful response finishes loading, so a second loadData does
        // nothing until reload.
        return fetchAll || object.optString("errno", "0").equals("200004");
    }

    @Override
    public void loadData() {
        // currentPage is not reset here, so calling this again after a page arrives requests the
        // page the cursor advanced to; the START_OFFSET argument only reaches onResult.
        if (getLoadState() != LOAD_STATE_LOADING
                && getLoadState() != LOAD_STATE_FINISHED) {
            pageStep = 1;
            pageSize = DEFAULT_PAGE_SIZE;
            startLoad(START_OFFSET);
        }
    }

    @Override
    public void reload() {
        // Setting the state back to NORMAL lets loadData pass its guard even when the state was
        // LOADING or FINISHED.
        currentPage = START_OFFSET;
        setLoadState(LOAD_STATE_NORMAL);
        loadData();
    }

    public void loadWithPaging(int pageStep, int pageSize, int startOffset) {
        if (getLoadState() != LOAD_STATE_LOADING && getLoadState() != LOAD_STATE_FINISHED) {
            // Unlike loadData, this keeps the given step and size, and they stay in effect for
            // later requests until loadData or loadFrom restores the defaults.
            this.pageStep = pageStep;
            this.pageSize = pageSize;
            currentPage = startOffset;
            startLoad(startOffset);
        }
    }

    @Override
    public void resetQuery(ApiUrlBuilder builder) {
        if (builder != null) {
            this.urlBuilder = builder;
            initFromBuilder();
        }
    }

    // 加载指定偏移量的页面
    public void loadFrom(int offset) {
        if (getLoadState() != LOAD_STATE_LOADING && getLoadState() != LOAD_STATE_FINISHED) {
            pageStep = 1;
            pageSize = DEFAULT_PAGE_SIZE;
            currentPage = offset;
            startLoad(offset);
        }
    }

    protected void startLoad(int page) {
        // LOADING is set before the request so that repeated load calls are rejected. An exception
        // while building or enqueuing leaves FAILED without calling onError.
        setLoadState(LOAD_STATE_LOADING);
        try {
            requestPage(page);
        } catch (Exception e) {
            setLoadState(LOAD_STATE_FAILED);
        }
    }

    protected abstract void onResult(JSONObject result, int requestPageOffset);

    protected abstract void onError(int errCode);

    @Override
    public void cancel() {
        // Matches calls tagged with this loader's hashCode, the same value requestPage hands to
        // JsonRequest.
        HttpClient.cancelByTag(hashCode());
    }

    @Override
    public String getUrl() {
        return url;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    private String buildUrl() {
        // Adds pageNo only when paged and not fetchAll, choosing & or ? by whether url already has
        // a query. For h/list?id=3 with currentPage 2, the result is h/list?id=3&pageNo=2.
        return TextUtils.isEmpty(url) ?
                "" : fetchAll ? url : paged ? url + (url.contains("?") ? "&" : "?") + "pageNo=" + currentPage : url;
    }

    private String appendPageSize(String url) {
        // Always joins with & because, when paged, buildUrl has already added a query; the example
        // above becomes h/list?id=3&pageNo=2&pageSize=10.
        return TextUtils.isEmpty(url) ? ""
                : fetchAll ? url : !paged ? url : url + "&pageSize=" + pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }
}
