/*
 * Keeps cookies in memory, keyed by the host of the URL they came from. saveCookies merges new
 * cookies into a host's list by name. loadCookies returns a filtered copy of that list, so callers
 * never hold the stored list itself. Both methods and clear are synchronized on the store, which
 * guards the read-modify-write of the per-host lists.
 */
package com.dalvavex.video.base.network.cookie;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存中的CookieStore，按Host缓存cookie。
 *
 * @see CookieStore
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * 缓存Cookie。其中，同一个Host的Cookie以List<Cookie>的数据类型存放。
     */
    private final Map<String, List<Cookie>> cookiesByHost = new ConcurrentHashMap<>();

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        // A null URL or a null cookie list leaves the store unchanged.
        if (url == null || cookies == null) {
            return;
        }

        List<Cookie> oldCookies = cookiesByHost.get(url.host());
        if (oldCookies != null) {
            // 收集新的cookies的名称列表
            Set<String> cookieNames = new HashSet<>();
            for (Cookie cookie : cookies) {
                if (cookie != null) {
                    cookieNames.add(cookie.name());
                }
            }

            // 在内存中删除已经有同名的cookies
            Iterator<Cookie> itCookies = oldCookies.iterator();
            while (itCookies.hasNext()) {
                Cookie oldCookie = itCookies.next();
                // Every stored cookie whose name appears in the new batch is dropped, even if its
                // replacement is expired. An expired new cookie therefore removes the old one and
                // is then filtered out by unexpired.
                if (oldCookie != null && cookieNames.contains(oldCookie.name())) {
                    itCookies.remove();
                }
            }

            // 添加新的cookies到现有的List里
            oldCookies.addAll(unexpired(cookies));
        } else {
            // 存放可修改的副本，以便之后合并新的cookies
            cookiesByHost.put(url.host(), unexpired(cookies));
        }
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> cookies = null;
        if (url != null) {
            cookies = cookiesByHost.get(url.host());
        }
        if (cookies == null) {
            cookies = new ArrayList<>();
            // An unknown host gets an empty list registered, so a later save for that host merges
            // into it.
            cookiesByHost.put(url.host(), cookies);
        }

        return unexpired(cookies);
    }

    /**
     * Copies the cookies whose expiry time is still in the future, and copies null entries as
     * well. For example, with now at 1000, a cookie expiring at 999 is left out and one expiring
     * at 1001 is kept.
     */
    private static List<Cookie> unexpired(List<Cookie> cookies) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie == null || cookie.expiresAt() > now) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean clear() {
        cookiesByHost.clear();
        return true;
    }
}
