/*
 * Binds one channel's VideoDataManager, taken from DataSourceFactory by channel id, to a
 * LoadingListener. loadChannel reads the channel from local storage and loadPage reads it from the
 * network, and each sets load state 3 before handing off to the manager. The manager reports back
 * through the LoadStateListener attached in the constructor. Each report sets the base load state
 * (4 for cache, success and failure, 2 for error) and posts the matching listener call to the main
 * thread. release detaches that listener and drops the manager, after which the load methods do
 * nothing.
 */
package com.dalvavex.video.video;

import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.datamanager.loader.DataSourceFactory;
import com.dalvavex.video.datamanager.loader.LoadStateListener;
import com.dalvavex.video.datamanager.loader.VideoDataManager;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.loader.NativeIncomeLoader;

/**
 * 描述:
 * <p>分类数据加载辅助类</p>
 */

public class CategoryDataLoader extends BaseDataLoader {

    private LoadStateListener loaderCallback;
    
    private LoadingListener loadingListener;
    
    private VideoDataManager category;

    public CategoryDataLoader(int channelId, String channelName, boolean isMainCategory) {
        // The factory supplies the manager for this channel id. It is given the channel id and
        // name and its data-source callback is cleared, then this loader's state listener is
        // attached last.
        category = DataSourceFactory.getInstance().get(channelId);
        category.initChannel(channelId, channelName);
        category.setDataSourceCallback(null);
        // The two callback classes relay each event in the same way, so the flag only picks which
        // class is attached.
        if (isMainCategory) {
            loaderCallback = new PrimaryCallback();
        } else {
            loaderCallback = new SecondaryCallback();
        }
        category.setLoadStateListener(loaderCallback);
    }

    @Deprecated
    @Override
    public void loadData() {
        
    }

    /**
     * Reads from local storage with loadingMore false, direction "up" and count 0. The state is
     * set before the null check, so after release the state still moves to 3 although nothing is
     * loaded.
     */
    public void loadChannel(String from) {
        updateLoadState(3);
        if (category != null) {
            category.loadFromLocal(false, "up", from, 0);
        }
    }
    
    /**
     * Same flow as loadChannel but reads from the network, passing the paging arguments through
     * unchanged. The result arrives later through the attached callback.
     */
    public void loadPage(boolean loadingMore, String direction, String from, int count) {
        updateLoadState(3);
        if (category != null) {
            category.loadFromNetwork(loadingMore, direction, from, count);
        }
    }
    
    /**
     * Asks the video-list native ad loader to load ads for the channel. Nothing happens when
     * AdManager has no loader.
     */
    private void reportIncome(int channelId) {
        NativeIncomeLoader nativeLoader = AdManager.getVideoListAd();
        if (nativeLoader != null) {
            nativeLoader.loadAds(channelId);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void cancel() {
        
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void reload() {
        
    }

    /**
     * Detaching the listener first stops this loader from receiving further manager events. After
     * this, getCategory returns null, and a second call does nothing because of the null check.
     */
    public void release() {
        if(category != null) {
            category.setLoadStateListener(null);
            category = null;
        }
    }

    /**
     * The listener is read when each posted runnable runs on the main thread, not when the event
     * fires. Replacing or clearing it in between changes who gets the call, and a null listener
     * silently drops it.
     */
    public void setListener(LoadingListener listener) {
        this.loadingListener = listener;
    }
    
    private void updateLoadState(int state) {
        setLoadState(state);
    }

    public VideoDataManager getCategory() {
        return category;
    }

    private class PrimaryCallback implements LoadStateListener {

        @Override
        public void onCacheLoaded() {
            notifyCacheLoaded();
        }

        @Override
        public void onSuccess() {
            notifySuccess();
        }

        @Override
        public void onFailure() {
            notifyFailure();
        }

        @Override
        public void onError(final int errno) {
            notifyError(errno);
        }
    }

    private class SecondaryCallback implements LoadStateListener {

        @Override
        public void onCacheLoaded() {
            notifyCacheLoaded();
        }

        @Override
        public void onSuccess() {
            notifySuccess();
        }

        @Override
        public void onFailure() {
            notifyFailure();
        }

        @Override
        public void onError(final int errno) {
            notifyError(errno);
        }
    }

    /**
     * Cache, success and failure all set state 4; only errors set a different state, 2.
     */
    private void notifyCacheLoaded() {
        updateLoadState(4);
        ThreadUtils2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (loadingListener != null) {
                    loadingListener.onCacheLoaded();
                }
            }
        });
    }

    private void notifySuccess() {
        updateLoadState(4);
        // Listener calls are handed to the main thread, where the listener updates its views; they
        // arrive after this call returns.
        ThreadUtils2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (loadingListener != null) {
                    loadingListener.onLoadSuccess();
                }
            }
        });
    }

    private void notifyFailure() {
        updateLoadState(4);
        ThreadUtils2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (loadingListener != null) {
                    loadingListener.onLoadFailure();
                }
            }
        });
    }

    /**
     * errno is final so the posted runnable can pass it to onLoadError.
     */
    private void notifyError(final int errno) {
        updateLoadState(2);
        ThreadUtils2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (loadingListener != null) {
                    loadingListener.onLoadError(errno);
                }
            }
        });
    }
}
