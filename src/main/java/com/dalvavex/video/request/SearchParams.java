package com.dalvavex.video.request;

import android.net.Uri;

import com.dalvavex.video.base.url.UrlUtils;

/**
 * The search results url for one keyword; the loader appends the page.
 */
public class SearchParams {

    public static String build(String keyword) {
        // The keyword is percent-encoded, so spaces and & stay inside kw.
        return UrlUtils.appendCommonParams(UrlUtils.getApiBase() + "hotrizon2/search?kw=" + Uri.encode(keyword));
    }
}
