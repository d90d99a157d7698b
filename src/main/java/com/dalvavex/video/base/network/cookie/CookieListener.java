package com.dalvavex.video.base.network.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie监听器.<br/><br/>
 */
public interface CookieListener {
    /**
     * Will be called when new cookies are fetched from response
     * 当收到新的cookie时调用
     *
     * @param httpUrl the HttpUrl of the response.
     * @param cookies the cookies set in response
     */
    void onCookiesSaved(HttpUrl httpUrl, List<Cookie> cookies);
}
