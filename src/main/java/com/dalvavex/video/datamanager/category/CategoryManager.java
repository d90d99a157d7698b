/*
 * Keeps the single in-memory list of categories and tells registered listeners when a load
 * finishes. A load clears state, then on a worker thread reads the cached JSON and enqueues a
 * network request. Whichever result reaches setCategories first after the reset marks the list
 * loaded and triggers notifyListeners, which delivers snapshots on a background executor. The
 * listener set and the category list are synchronized wrappers because they are read and changed
 * both from caller threads and from the executors.
 */
package com.dalvavex.video.datamanager.category;

import com.dalvavex.utils.thread.BackgroundExecutor;
import com.dalvavex.utils.thread.ExecutorHolder;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.sdk.CategoryInfoBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CategoryManager {

    private static final CategoryManager instance = new CategoryManager();

    private Set<CategoryQueryNotify> listeners = Collections.synchronizedSet(new HashSet<CategoryQueryNotify>());
    private List<CategoryInfo>       categories = Collections.synchronizedList(new ArrayList<CategoryInfo>());

    /**
     * False after reset until setCategories runs once. It gates both reuse of the current list and
     * acceptance of a new result.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public static CategoryManager getInstance() {
        return instance;
    }

    /**
     * Always returns true. With refresh, or when nothing is loaded or the loaded list is empty, it
     * starts a new fetch; otherwise it notifies listeners with the current list and makes no
     * request.
     */
    public boolean requestCategories(boolean refresh) {
        if (refresh) {
            reset();
        }

        if (!isLoaded() || categories.isEmpty()) {
            reset();
            fetchCategories();
        } else {
            notifyListeners();
        }

        return true;
    }

    protected void reset() {
        loaded.set(false);
        categories.clear();
    }

    public boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Returns a copy, so callers can change it without touching the shared list.
     */
    public List<CategoryInfo> getCategories() {
        return new ArrayList<CategoryInfo>(categories);
    }

    public void addListener(CategoryQueryNotify listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CategoryQueryNotify listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Copies the listeners and categories first, so add or remove calls made during
                // delivery do not affect this loop. Each listener gets its own list, and success
                // is reported as whether the snapshot is non-empty.
                HashSet<CategoryQueryNotify> notifies = new HashSet<>(listeners);
                List<CategoryInfo> snapshot = new ArrayList<CategoryInfo>(categories);
                for (CategoryQueryNotify notify : notifies) {
                    if (notify != null) {
                        List<CategoryInfoBase> categoryCopies = new ArrayList<CategoryInfoBase>();
                        for (CategoryInfo category : snapshot) {
                            categoryCopies.add(category);
                        }
                        notify.onCategoryQueryFinish(!snapshot.isEmpty(), categoryCopies);
                    }
                }
            }
        });
    }

    protected void fetchCategories() {
        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                loadFromCache();
                requestFromNetwork();
            }
        });
    }

    protected void loadFromCache() {
        JSONObject cachedJson = CategoryCache.loadCache();
        List<CategoryInfo> categoriesCache = CategoryParser.parseCategories(cachedJson);
        if (categoriesCache != null && !categoriesCache.isEmpty()) {
            setCategories(categoriesCache);
        }
    }

    protected String getRequestUrl() {
        return ProfileUrlBuilder.build();
    }

    protected void requestFromNetwork() {
        JsonRequest request = new JsonRequest(getRequestUrl(), hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                final List<CategoryInfo> categories = CategoryParser.parseCategories(response);
                setCategories(categories);
                // The raw response is cached only when it parsed to at least one category, and the
                // write runs on the executor rather than inside the callback.
                if (categories != null && !categories.isEmpty()) {
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            CategoryCache.saveCache(response);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failed request still completes the load: the list stays empty after reset, and
                // listeners receive success false.
                setCategories((List<CategoryInfo>) null);
            }
        });
        request.setAllowRetry(true);
        HttpClient.enqueue(request, true);
    }

    /**
     * Only the first call after reset changes anything. Later calls, such as a network result
     * arriving after the cache already filled the list, are ignored until the next reset. A null
     * or empty list sets loaded but leaves the contents as they were.
     */
    protected void setCategories(List<CategoryInfo> categoryList) {
        if (!loaded.get()) {
            loaded.set(true);

            if (categoryList != null && !categoryList.isEmpty()) {
                synchronized (categories) {
                    categories.clear();
                    categories.addAll(categoryList);
                }
            }

            notifyListeners();
        }
    }

}
