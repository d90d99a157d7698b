/*
 * Loads one channel's video feed, either from a per-category disk cache or from the network, and
 * reports the outcome to a LoadStateListener on a background executor. A caller first calls
 * initChannel, then loadFromLocal or loadFromNetwork. load builds the request URL and marks
 * loading; the local path may fall through to the network; and every path ends in finishLoad,
 * which clears the loading flag and notifies. Page numbers for two tab types persist in
 * preferences across runs.
 */
package com.dalvavex.video.datamanager.loader;

import android.text.TextUtils;

import com.dalvavex.utils.PreferenceUtil;
import com.dalvavex.utils.thread.BackgroundExecutor;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.keyword.KeywordParser;
import com.dalvavex.video.datamanager.cache.CachedVideoLoader;
import com.dalvavex.video.url.ProfileUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 视频数据加载
 */
public class VideoDataManager {
	
	/**
	 * Tab types compared with tabType: only these two page through results with a persisted
	 * pageNo, kept within FIRST_PAGE to MAX_PAGE.
	 */
	protected final int INITIAL_PAGE = 97;
    protected final int TAB_PREMIERE = 98;
	protected final int FIRST_PAGE = 0;
	protected final int MAX_PAGE = 9999;
	/** The server's answer to a page past the last: no more rows (the listener's onFailure). */
	private static final String END_OF_DATA = "200004";
	private static final int END_OF_DATA_CODE = 200004;
	
	protected int tabType;
	protected String category;
	protected int videoPageNo;
	protected int premierePageNo;
	
	/**
	 * Filled from the disk cache by loadLocalList, while network results go to cachedVideoList.
	 * The lists are synchronized because load callbacks write them and the getters copy them.
	 */
	private List<VideoResInfo> videoList = Collections.synchronizedList(new ArrayList<VideoResInfo>());
	private List<VideoResInfo> cachedVideoList = Collections.synchronizedList(new ArrayList<VideoResInfo>());
	private List<SubjectVideoResInfo> subjectList = Collections.synchronizedList(new ArrayList<SubjectVideoResInfo>());
	/**
	 * Set in the network callback and read through the getters without a lock.
	 */
	private volatile KeywordParser keywordParser;
	private volatile String keywordString;
	
    /**
     * loading keeps loads from overlapping: load sets it and only finishLoad clears it.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean cacheLoaded = new AtomicBoolean(false);
    private AtomicBoolean localLoad = new AtomicBoolean(false);
    protected LoadStateListener listener;
    protected DataSourceCallback checker;
	protected CachedVideoLoader loader;
	protected String requestUrl;
	protected int mode;
	protected int resultCode;
	protected boolean dirty;
	
    /**
     * Takes effect only while no category is set, so a later call is ignored once a non-empty
     * category is in place. The cache loader exists only for a non-empty category, and
     * loadLocalList needs it.
     */
    public void initChannel(int tabType, String category) {
    	if (!TextUtils.isEmpty(this.category)) {
    		return;
    	}
    	
    	this.tabType = tabType;
    	this.category = category;
    	syncVideoPageNo(false);
    	syncPremierePageNo(false);
    	
    	if (!TextUtils.isEmpty(this.category)) {
	    	loader = new CachedVideoLoader(this.category);
    	}
    }
    
    /**
     * Reads the saved page number when writeInFile is false, or saves the current one when true;
     * it does nothing unless tabType is INITIAL_PAGE.
     */
    public void syncVideoPageNo(boolean writeInFile) {
       	if (tabType == INITIAL_PAGE) {
    		if (writeInFile) {
    			PreferenceUtil.putInt("key_video_tab_page_no", videoPageNo);
        	} else {
        		videoPageNo = PreferenceUtil.getInt("key_video_tab_page_no", 0);
        	}
    	}
    }
    
    /**
     * Same as syncVideoPageNo, for TAB_PREMIERE and its own preference key.
     */
    public void syncPremierePageNo(boolean writeInFile) {
       	if (tabType == TAB_PREMIERE) {
    		if (writeInFile) {
    			PreferenceUtil.putInt("key_premiere_tab_page_no", premierePageNo);
        	} else {
        		premierePageNo = PreferenceUtil.getInt("key_premiere_tab_page_no", 0);
        	}
    	}
    }
    
    public void setLoadStateListener(LoadStateListener listener) {
    	this.listener = listener;
    }
    
    public void setDataSourceCallback(DataSourceCallback checker) {
    	this.checker = checker;
    }
    
    public boolean loadFromLocal(boolean dirty, String action, String param, int mode) {
    	return load(dirty, action, param, mode, false);
    }
    
    public boolean loadFromNetwork(boolean dirty, String action, String param, int mode) {
    	return load(dirty, action, param, mode, true);
    }
    
    public boolean isLoading() {
        return loading.get();
    }
    
    public boolean isLoaded() {
        return loaded.get();
    }
    
    public boolean isCacheLoaded() {
        return cacheLoaded.get();
    }
    
    public boolean isLocalLoad() {
        return localLoad.get();
    }
    
    /**
     * Drops loaded data but leaves loading, the page numbers and resultCode as they are, so a load
     * in flight still finishes and notifies.
     */
    public void reset() {
    	loaded.set(false);
    	videoList.clear();
    	cachedVideoList.clear();
    	subjectList.clear();
    	keywordParser = null;
    	keywordString = null;
    }

	public boolean isSuccess() {
		return resultCode == 0;
	}
    
	public int getResultCode() {
		return resultCode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
    public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Returns a copy, so callers can change it without affecting this manager's list.
	 */
	public List<VideoResInfo> getVideoList() {
		return new ArrayList<VideoResInfo>(videoList);
	}
	
	public List<VideoResInfo> getCachedVideoList() {
		return new ArrayList<VideoResInfo>(cachedVideoList);
	}
	
	public List<SubjectVideoResInfo> getSubjectList() {
		return new ArrayList<SubjectVideoResInfo>(subjectList);
	}
	
	public KeywordParser getKeywordParser() {
		return keywordParser;
	}
	
	public String getKeywords() {
		return keywordString;
	}

	/**
	 * A call made while a load is running does nothing and still returns true, so the caller
	 * cannot tell it was skipped. Otherwise loading is set before the work starts, so that
	 * finishLoad accepts the result.
	 */
	private boolean load(boolean dirty, String action, String param, int mode, boolean network) {
		if (isLoading())
			return true;
		
		this.mode = mode;
		requestUrl = ProfileUrlBuilder.buildUrl(action, tabType);
		requestUrl = UrlUtils.appendParam(requestUrl, param);		
		setDirty(dirty);
		loading.set(true);
		localLoad.set(!network);
		if (network) {
			loadNetworkList();
		} else {
			loadLocalList();
		}

		return true;
	}
	
	/**
	 * Advances the page number for the two paging tabs before each request and writes it as
	 * pageNo; other tabs and an empty URL pass through unchanged. A stored 5 requests page 6,
	 * while 9999 becomes 10000, which is past MAX_PAGE, so page 0 is requested.
	 */
	private String appendPageParam(String action) {
		if (!TextUtils.isEmpty(action)) {
			if (INITIAL_PAGE == tabType) {
				videoPageNo++;
				if (videoPageNo < FIRST_PAGE || videoPageNo > MAX_PAGE) {
					videoPageNo = FIRST_PAGE;
				}
				action = UrlUtils.setQueryParam(action, "pageNo", String.valueOf(videoPageNo));				
			} else if (TAB_PREMIERE == tabType) {
				premierePageNo++;
				if (premierePageNo < FIRST_PAGE || premierePageNo > MAX_PAGE) {
					premierePageNo = FIRST_PAGE;
				}
				action = UrlUtils.setQueryParam(action, "pageNo", String.valueOf(premierePageNo));
			}
		}

		return action;
	}

	protected void loadLocalList() {
		loader.load(new CachedVideoLoader.ResultCallback() {
			@Override
			public void onLoaded(List<VideoResInfo> list, boolean exhausted) {
				// An empty cache falls back to the network with loading still set, so only the
				// network result calls finishLoad.
				if (list == null || list.isEmpty()) {
					loadNetworkList();
				} else {
					videoList.clear();
					videoList.addAll(list);
					// The cached rows are already in videoList, but a stale prefetch still
					// triggers a network refresh, and then no cache notification is sent.
					if (checker != null && checker.isPrefetchStale()) {
						loadNetworkList();
					} else {
						finishLoad(true, true, 0);
					}
				}
			}
		});
	}

	protected void loadNetworkList() {
		JsonRequest request = new JsonRequest(appendPageParam(requestUrl), 
				hashCode(), new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jobj) {
				// The end-of-data code is compared as a string taken from errno and reported with
				// its own code, so notifyListener calls onFailure.
				if (END_OF_DATA.equals(jobj.optString("errno"))) {
					finishLoad(false, false, END_OF_DATA_CODE);
					return;
				}
				List<VideoResInfo> videoInfoList = VideoResParser.parseVideoList(jobj, tabType, 0);
				// Each list is replaced only when the response held rows, so a response without
				// videos keeps the previous ones.
				if (videoInfoList != null && !videoInfoList.isEmpty()) {
					cachedVideoList.clear();
					cachedVideoList.addAll(videoInfoList);
				}
				List<SubjectVideoResInfo> subjectInfoList = SubjectVideoParser.parseSubjectList(jobj, tabType, 0);
				if (subjectInfoList != null && !subjectInfoList.isEmpty()) {
					subjectList.clear();
					subjectList.addAll(subjectInfoList);
				}
				
				KeywordParser keywordParser = new KeywordParser();
				// keywordString is always overwritten, even by an empty result, while the parser
				// object is kept only when it produced keywords.
				keywordString = keywordParser.parseKeywords(jobj);
				if (!TextUtils.isEmpty(keywordString)) {
					VideoDataManager.this.keywordParser = keywordParser;
				}
				
				finishLoad(false, true, 0);
			}

			@Override
			public void onError(HttpError error) {
				// A null error is reported as -500000.
				finishLoad(false, false, error != null ? error.getErrorCode() : -500000);
			}
		});
		request.setAllowRetry(true);
		HttpClient.enqueue(request, true);

		// Runs right after enqueuing, so the advanced page number is saved whether or not the
		// request later succeeds.
		syncVideoPageNo(true);
		syncPremierePageNo(true);
	}
	
	
	/**
	 * Returns early when no load is running, so only the first completion of a load updates state
	 * and notifies. A failure stores its code, and a success always stores 0.
	 */
	protected void finishLoad(boolean fromCache, boolean success, int resultCode) {
		if (!loading.get()) {
			return;
		}
		
		cacheLoaded.set(fromCache);
		loaded.set(true);
		loading.set(false);
		this.resultCode = success ? 0 : resultCode;
		
		notifyListener(fromCache, success);
	}
	
	/**
	 * The listener is called on the background executor, not on the caller's thread, and
	 * resultCode is read from the field when the task runs.
	 */
	public void notifyListener(final boolean fromCache, final boolean success) {
		BackgroundExecutor bgExecutor = BackgroundExecutor.getInstance();
		bgExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					if (fromCache) {
						listener.onCacheLoaded();
					} else {
						if (success) {
							listener.onSuccess();
						} else if (resultCode == END_OF_DATA_CODE) {
							listener.onFailure();
						} else {
							listener.onError(resultCode);
						}
					}
				}
			}
		});
	}
}
