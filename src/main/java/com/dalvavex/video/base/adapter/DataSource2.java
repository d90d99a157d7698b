package com.dalvavex.video.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * The Interface DataSource2.
 */
public interface DataSource2<E> {

    /**
     * The Interface SaveCallback.
     *
     * @param <E> the element type
     */
    interface SaveCallback<E> {
        
        /**
         * On result.
         *
         * @param result the result
         * @param data the list of data
         */
        void onResult(boolean result, List<E> data);
    }

    /**
     * The Interface LoadCallback.
     *
     * @param <E> the element type
     */
    interface LoadCallback<E> {
        
        /**
         * On result.
         *
         * @param success the success
         * @param data the data
         */
        void onResult(boolean success, List<E> data);
    }

    /**
     * Load all.
     *
     * @param context the context
     * @return the list of data
     */
    List<E> loadAll(Context context);

    /**
     * Clear all.
     *
     * @param context the context
     * @param callback the callback
     * @return true, if successful
     */
    boolean clearAll(Context context, SaveCallback callback);

    /**
     * Save.
     *
     * @param context the context
     * @param e the element
     * @param callback the callback
     * @return true, if successful
     */
    boolean save(Context context, E e, SaveCallback callback);

    /**
     * Save with meta info.
     *
     * @param context the context
     * @param e the element
     * @param addType the add type
     * @param refer the refer
     * @param callback the callback
     * @return true, if successful
     */
    boolean saveWithMeta(Context context, E e, Integer addType, String refer, SaveCallback callback);
    
    /**
     * Save all.
     *
     * @param context the context
     * @param data the data
     * @param callback the callback
     * @return true, if successful
     */
    boolean saveAll(Context context, List<E> data, SaveCallback callback);

    /**
     * Fetch all.
     *
     * @param context the context
     * @param ignores the ignores
     * @param callback the callback
     * @return true, if successful
     */
    boolean fetchAll(Context context, List<E> ignores, LoadCallback<E> callback);

    /**
     * Save all with meta info.
     *
     * @param context the context
     * @param data the data
     * @param addTypes the add types
     * @param referVids the refer vids
     * @param callback the save callback
     * @return true, if successful
     */
    boolean saveAllWithMeta(Context context, List<E> data, List<Integer> addTypes, List<String> referVids, SaveCallback callback);

    /**
     * Update.
     *
     * @param context the context
     * @param e the element
     * @param callback the callback
     * @return true, if successful
     */
    boolean update(Context context, E e, SaveCallback callback);

    /**
     * Update all.
     *
     * @param context the context
     * @param data the data
     * @param callback the callback
     * @return true, if successful
     */
    boolean updateAll(Context context, List<E> data, SaveCallback callback);

    /**
     * Removes.
     *
     * @param context the context
     * @param e the element
     * @param callback the callback
     * @return true, if successful
     */
    boolean remove(Context context, E e, SaveCallback callback);

    /**
     * Delete.
     *
     * @param context the context
     * @param e the element
     * @param callback the callback
     * @return true, if successful
     */
    boolean delete(Context context, E e, SaveCallback callback);

    /**
     * Load page.
     *
     * @param context the context
     * @param pageIndex the page index
     * @param callback the callback
     * @return true, if successful
     */
    boolean loadPage(Context context, int pageIndex, LoadCallback<E> callback);
}
