/*
 * Cookie and URL helpers for HttpClient, plus two query signers. Each signer parses a URL,
 * collects its non-empty parameters except sign in ascending key order, and joins them as
 * key=value pairs. It then appends a secret, hashes the text, and appends the upper-cased digest
 * as a sign parameter. signUrlWithFixedKey uses a secret held in this class and signUrlWithSeckey
 * reads it from the VideoHelper settings; otherwise the two work the same way.
 */
package com.dalvavex.video.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.utils.HashUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.VideoHelper;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpHelper {

    private static final String TAG = "HttpHelper";

    /**
     * 返回Cookie
     */
    public static String getCookieHeader(OkHttpClient client,
                                         HttpUrl httpUrl) {
        // Returns null both for null arguments and when the jar holds nothing for the URL, so
        // callers test for empty.
        if (client == null || httpUrl == null) {
            return null;
        }

        List<Cookie> cookies = client.cookieJar().loadForRequest(httpUrl);
        if (cookies != null && !cookies.isEmpty()) {
            return joinCookies(cookies);
        }

        return null;
    }

    /**
     * Null entries are skipped, and pairs are separated by a semicolon and a space: cookies a=1
     * and b=2 give a=1; b=2.
     */
    public static String joinCookies(List<Cookie> cookies) {
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (cookie == null) {
                continue;
            }

            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(cookie.name()).append('=').append(cookie.value());
        }
        return builder.toString();
    }

    /**
     * Setting domain makes this a domain cookie rather than a host-only one, so it also matches
     * subdomains of that domain.
     */
    public static Cookie buildCookie(String domain, String key, String value) {
        return new Cookie.Builder()
                .name(key)
                .value(value)
                .domain(domain)
                .build();
    }

    public static HttpUrl parseUrl(String url) {
        // Goes through Request.Builder, which throws IllegalArgumentException for a URL it cannot
        // parse.
        return new Request.Builder().url(url).build().url();
    }

    public static HttpUrl buildHttpUrl(String domain) {
        return new HttpUrl.Builder().scheme("http").host(domain).build();
    }


    /**
     * 对服务器请求 附加授权签名
     *
     * @param urlStr 请求链接地址
     * @return 签名后的连接地址
     */
    public static String signUrlWithFixedKey(String urlStr) {

        Logger2.debug(TAG, "urlStr：" + urlStr);
        // Empty input, a URL without a query, or one with no parameter names is returned unchanged
        // and unsigned.
        if(TextUtils.isEmpty(urlStr)) {
            Logger2.debug(TAG, "return url:" + urlStr);
            return urlStr;
        }

        try {
            Uri mUri = Uri.parse(urlStr);
            String queryString = mUri.getQuery();
            Logger2.debug(TAG, "query:" + queryString);
            if (TextUtils.isEmpty(queryString)) {
                Logger2.debug(TAG, "return url:" + urlStr);
                return urlStr;
            }
            Set<String> queryParamnames = mUri.getQueryParameterNames();

            if (queryParamnames == null || queryParamnames.size() <= 0) {
                Logger2.debug(TAG, "return url:" + urlStr);
                return urlStr;
            }

            // Keys are ordered by String.compareTo, which is case-sensitive and goes by character
            // code, so B sorts before a.
            Map<String, String> queryMap = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return compareKeys(s, t1);
                }

                public int compareKeys(String s, String t1) {
                    int res = s.compareTo(t1);
                    return res;
                }

            });
            // Skips an empty key, an existing sign and empty values, so b=2&a=1&sign=x&c= signs
            // only a=1&b=2. getQueryParameter returns the first decoded value, so a repeated key
            // counts once and encoded characters are signed in decoded form.
            for (String key : queryParamnames) {
                if (TextUtils.isEmpty(key)) continue;
                if (key.compareTo("sign") == 0) continue;
                String value = mUri.getQueryParameter(key);
                if (TextUtils.isEmpty(value)) continue;
                queryMap.put(key, value);
            }

            StringBuilder mQueryBuilder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = queryMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(mQueryBuilder)) {
                    mQueryBuilder.append("&");
                }
                mQueryBuilder.append(key).append("=").append(value);
            }

            Logger2.debug(TAG, "new query:" + mQueryBuilder.toString());
            String keep = "<SIGN_SECRET_PLACEHOLDER>";
            // For the example above, the hashed text is a=1&b=2 followed by the secret.
            String sign = HashUtils.digest(mQueryBuilder.toString() + keep).toUpperCase();
            Logger2.debug(TAG, "sign：" + sign);
            // The sign is appended to the original URL string, not to the sorted query, so the
            // original parameter order and any existing sign stay in the output.
            mQueryBuilder = new StringBuilder(urlStr);
            mQueryBuilder.append("&sign=").append(sign);
            Logger2.debug(TAG, "new url:" + mQueryBuilder.toString());
            return mQueryBuilder.toString();
        } catch (Exception e) {
            Logger2.debug(TAG, "return url:" + urlStr);
            return urlStr;
        }

    }


    /**
     * 将sign签名添加到  url请求链接中
     * @param urlStr   请求链接地址
     * @return  sign签名到 请求地址
     */
    public static String signUrlWithSeckey(String urlStr) {
        // Follows the same steps as signUrlWithFixedKey; only the source of the secret differs.
        Logger2.debug(TAG, "urlStr：" + urlStr);
        if(TextUtils.isEmpty(urlStr)) {
            Logger2.debug(TAG, "return url:" + urlStr);
            return urlStr;
        }
        try {
            Uri mUri = Uri.parse(urlStr);
            String queryString = mUri.getQuery();
            Logger2.debug(TAG, "query:" + queryString);
            if (TextUtils.isEmpty(queryString)) {
                Logger2.debug(TAG, "return url:" + urlStr);
                return urlStr;
            }
            Set<String> queryParamnames = mUri.getQueryParameterNames();

            if(queryParamnames == null || queryParamnames.size() <= 0) {
                Logger2.debug(TAG, "return url:" + urlStr);
                return urlStr;
            }

            Map<String, String> queryMap = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return compareKeys(s, t1);
                }

                public int compareKeys(String s, String t1) {
                    int res = s.compareTo(t1);
                    return res;
                }

            });
            for (String key : queryParamnames) {
                if (TextUtils.isEmpty(key)) continue;
                if (key.compareTo("sign") == 0) continue;
                String value = mUri.getQueryParameter(key);
                if (TextUtils.isEmpty(value)) continue;
                queryMap.put(key, value);
            }

            StringBuilder mQueryBuilder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = queryMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(mQueryBuilder)) {
                    mQueryBuilder.append("&");
                }
                mQueryBuilder.append(key).append("=").append(value);
            }

            Logger2.debug(TAG, "new query:" + mQueryBuilder.toString());
            // The secret is read from the settings on every call, so a changed setting affects the
            // next signature.
            String keep = VideoHelper.get().getSetting().getSeckey();
            String sign = HashUtils.digest(mQueryBuilder.toString() + keep).toUpperCase();
            Logger2.debug(TAG, "sign：" + sign);
            mQueryBuilder = new StringBuilder(urlStr);
            mQueryBuilder.append("&sign=").append(sign);
            Logger2.debug(TAG, "new url:" + mQueryBuilder.toString());
            return mQueryBuilder.toString();
        } catch (Exception e) {
            Logger2.debug(TAG, "return url:" + urlStr);
            return urlStr;
        }
    }

}
