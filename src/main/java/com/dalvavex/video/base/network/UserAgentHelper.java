/*
 * Builds the HTTP User-Agent once and caches it in a static field. It takes the WebView default
 * agent where the API level allows, otherwise the JVM http.agent property. Non-printable and
 * non-ASCII characters are escaped, and "; quickvideo" is appended.
 */
package com.dalvavex.video.base.network;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dalvavex.utils.AppContext;

public class UserAgentHelper {
    private static String cachedUserAgent;
    public static final String APP_SUFFIX = "quickvideo";

    public static String getUserAgent() {
        // An empty cached value counts as not yet built, so the value is rebuilt on a later call.
        // The cache is unsynchronized, so concurrent first calls may each build it, and the last
        // write is kept.
        if (!TextUtils.isEmpty(UserAgentHelper.cachedUserAgent)) {
            return UserAgentHelper.cachedUserAgent;
        }
        UserAgentHelper.cachedUserAgent = buildUserAgent() + "; quickvideo";

        return UserAgentHelper.cachedUserAgent;
    }

    private static String buildUserAgent() {
        String userAgent = null;

        // getDefaultUserAgent exists from API 17; exceptions are swallowed, so an empty result
        // falls through to the system property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
            } catch (Exception e) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(userAgent)) {
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception e) {
                // ignore
            }
        }

        return escapeNonAscii(userAgent);
    }

    /**
     * escape non-ascii and control chars to unicode
     *
     * @param ua
     * @return escaped string
     */
    public static String escapeNonAscii(String ua) {
        StringBuffer sb = new StringBuffer();
        int size = ua.length();
        for (int i = 0; i < size; ++i) {
            char c = ua.charAt(i);
            if (c <= '\u001F' || c >= '\u007F') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
