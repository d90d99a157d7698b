/*
 * Adapts a CookieStore to OkHttp's CookieJar and lets callers watch incoming cookies. OkHttp calls
 * saveFromResponse with the cookies of each response. That method first writes them to the store,
 * then posts the same list to every registered CookieListener through ThreadHelper.runOnUiThread.
 * loadForRequest reads the store before a request is sent. The store may be null: then nothing is
 * kept and requests get no cookies, but listeners are still notified.
 */
package com.dalvavex.video.base.network.cookie;

import com.dalvavex.video.base.network.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 支持Cookie监听的CookieJar。
 *
 * @see CookieJar
 */
public class ListenableCookieJar implements CookieJar {

    private CookieStore cookieStore = null;

    /**
     * 被注册的Cookie监听器
     */
    private Set<CookieListener> listeners = Collections.synchronizedSet(new HashSet<CookieListener>());

    /**
     * 构造器
     *
     * @param cookieStore Cookie仓库，存储cookie。
     */
    public ListenableCookieJar(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Storing comes before notifying, so a listener that loads cookies for this URL when its
        // callback runs already sees the new ones.
        storeCookies(url, cookies);
        // 通知监听者
        notifyCookieListeners(url, cookies);
    }

    /**
     * Public entry point that writes cookies to the store without notifying any listener.
     */
    public void storeCookies(HttpUrl url, List<Cookie> cookies) {
        // 保存Cookie
        if (cookieStore != null) {
            cookieStore.saveCookies(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A new empty list is returned when no store was given.
        return cookieStore != null ? cookieStore.loadCookies(url) : new ArrayList<Cookie>();
    }

    /**
     * 注册一个Cookie监听器
     *
     * @param listener 待添加的监听者
     */
    public void addListener(CookieListener listener) {
        // Null listeners are ignored; the set holds each listener once, so adding the same one
        // again has no extra effect.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 注销一个Cookie监听器
     *
     * @param listener 待注销的监听者
     */
    public void removeListener(CookieListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知调用链上的监听者
     *
     * @param url     cookie所属URL
     * @param cookies 被添加的Cookie实体
     */
    private void notifyCookieListeners(final HttpUrl url, final List<Cookie> cookies) {
        // UI callback
        ThreadHelper.runOnUiThread(new Runnable() {
            // Runs later on the posted thread and reads the listener set as it is at that moment,
            // not as it was when the cookies were saved.
            @Override
            public void run() {
                // notify callback chain.
                for (CookieListener listener :
                        listeners) {
                    if (listener != null) {
                        listener.onCookiesSaved(url, cookies);
                    }
                }
            }
        });
    }
}
