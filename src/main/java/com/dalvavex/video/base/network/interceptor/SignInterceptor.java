/*
 * Request preprocessor that replaces a request's URL with a signed one. Download requests, empty
 * URLs and URLs containing one of the skipped hosts are left untouched. HttpHelper signs the rest
 * with the seckey when the URL's app ID matches the configured one, and with the fixed key
 * otherwise.
 */
package com.dalvavex.video.base.network.interceptor;

import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.network.HttpHelper;
import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.base.network.request.DownloadRequest;
import com.dalvavex.video.base.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名拦截器
 *
 * @see RequestPreprocessor
 */
public class SignInterceptor implements RequestPreprocessor {

    private static final String LOG_TAG = "SignInterceptor";

    /**
     * Hosts are matched as substrings of the whole URL, so a skipped host that appears anywhere,
     * such as in a query value, also skips signing.
     */
    private static final List<String> skipHosts = new ArrayList<>(
            1);

    static {
        skipHosts.add("u.api.media.example");
        skipHosts.add("sdk.media.example");
    }

    /**
     * 对请求URL进行预加工<br/>
     * (目前这里的实现会增加额外的参数到URL上)
     */
    @Override
    public void process(HttpRequest2 request) {
        if (request != null && !(request instanceof DownloadRequest)) {
            String url = request.getUrl();
            Logger2.debug(LOG_TAG, "url : " + url);

            if (TextUtils.isEmpty(url)) {
                return;
            }

            String newUrl = null;
            if (shouldSkip(url)) {
                return;
            }

            // The app ID is read from the current VideoHelper setting on each call, so a changed
            // setting applies to the next request.
            if (UrlUtils.isAppIdMatch(url, VideoHelper.get().getSetting().GetAppid())) {
                // appID匹配，使用seckey签名
                newUrl = HttpHelper.signUrlWithSeckey(url);
            } else {
                // appID不匹配，用fixkey签名
                newUrl = HttpHelper.signUrlWithFixedKey(url);
            }

            Logger2.debug(LOG_TAG, "newurl : " + newUrl);
            // The signed URL overwrites the original on the request object itself.
            request.setUrl(newUrl);
        }
    }

    private boolean shouldSkip(String url) {
        for (String host : skipHosts) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
