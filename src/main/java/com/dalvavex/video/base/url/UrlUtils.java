/*
 * Builds request URLs for the video API and edits their query strings. Most build methods join a
 * base from getApiBase with a path and their own parameters, then pass the result to
 * appendCommonParams, which calls setQueryParam once per device or app parameter. setQueryParam
 * calls removeQueryParam first, so a parameter already present is replaced rather than repeated.
 * The static initializer picks the scheme from the OS level and a default host from a CRC of the
 * second device id, and both are kept in shared static fields.
 */
package com.dalvavex.video.base.url;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalvavex.common.PackageUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.HashUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.net.NetUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Url拼接类
 * 1.host处理
 * 2.http,https处理
 * 3.拼接参数处理
 */
public class UrlUtils {
    public static final String HTTP_API_BASE = "http://primary.videohub.example/";

    public static final String HTTPS_API_BASE = "https://primary.videohub.example/";
    public static final String HTTP_IP_BASE = "http://10.143.139.93/";
    public static final String API_HOST = "primary.videohub.example";
    public static final String REC_HOST = "secondary.videohub.example";
    public static final String LOOK_HOST = "user.feedhost.example";
    public static final String SDK_HOST = "kit.feedhost.example";

    public final static String HTTP_SCHEME = "http";
    public final static String HTTPS_SCHEME = "https";


    private static final String TAG = "UrlUtils";
    /**
     * Written by initDefaultHost and setDefaultHost and read through getDefaultHost; the URL
     * builders in this class use getApiBase instead.
     */
    public static volatile String defaultHost = API_HOST;
    /**
     * Only decides which base getApiBase returns.
     */
    public static String defaultScheme = HTTPS_SCHEME;

    static {
        // 4.4(包含)以下版本使用 http
        if (Build.VERSION.SDK_INT <= 19) {
            // API level 19 and below use plain http.
            defaultScheme = HTTP_SCHEME;
        }

        // 根据IMEI(IMEI2)的取余结果，走不同的idc
        try {
            // If reading the device id fails, defaultHost keeps API_HOST and the trace is printed
            // only when Logger2.isDebug() is true.
            initDefaultHost();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public static void initDefaultHost() {
        String m2 = DeviceUtils.getImei2(AppContext.get());
        CRC32 crc = new CRC32();
        crc.update((m2 + "idc").getBytes());
        // CRC32.getValue is an unsigned 32-bit value, so result % 10 is 0 to 9: a value ending in
        // 3 picks REC_HOST and one ending in 8 picks API_HOST. A null id is hashed as the text
        // "nullidc".
        long result = crc.getValue();

        // IMEI取模
        if (result % 10 < 5) {
            defaultHost = REC_HOST;
        } else {
            defaultHost = API_HOST;
        }

        Logger2.debug(TAG, "m2 = " + m2 + ",result = " + result + ",defaultHost = " + UrlUtils.defaultHost);
    }

    /**
     * Depends only on defaultScheme, never on defaultHost.
     */
    public static String getApiBase() {
        if (HTTP_SCHEME.equals(defaultScheme)) {
            return HTTP_API_BASE;
        }
        return HTTPS_API_BASE;

    }
    public static synchronized String getDefaultHost() {
        return defaultHost;
    }

    public static synchronized void setDefaultHost(String defaultHost) {
        UrlUtils.defaultHost = defaultHost;
    }

    public static String buildSuggestUrl(String previousQuery, String query) {
        StringBuilder builder = new StringBuilder();
        // Both values are encoded, so '&', '#' and '=' in the text stay in it.
        builder.append(UrlUtils.getApiBase())
                .append("k2/api/app/suggest?query=").append(Uri.encode(query))
                .append("&pq=").append(Uri.encode(previousQuery));
        return appendCommonParams(builder.toString());
    }

    /**
     * 添加公共参数
     *
     * @param url 待处理的URL
     * @return 完整url
     */
    public static String appendCommonParams(String url) {
        // A null appId means no from_appid parameter is added.
        return appendCommonParamsWithAppId(url, null);

    }


    /**
     * A null url is returned as null; otherwise from_appid (when appId is non-empty) is set first,
     * then the nested calls run innermost first: appid, m, m2, ch, vc, sys, net, os, time in
     * seconds, os_type, mf. Each one replaces a same-named parameter already in the url, and
     * because removeQueryParam rebuilds the query through a HashMap, the final parameter order
     * need not follow this sequence.
     */
    public static String appendCommonParamsWithAppId(String url, String appId) {
        if (url != null) {
            Context context = AppContext.get();
            if (!TextUtils.isEmpty(appId)) {
                url = setQueryParam(url, "from_appid", appId);
            }
            return setQueryParam(setQueryParam(
                    setQueryParam(setQueryParam(setQueryParam(setQueryParam(setQueryParam(
                                    setQueryParam(setQueryParam(setQueryParam(setQueryParam(
                                                    url, "appid", "YOUR_APP_ID"),
                                            "m", DeviceUtils
                                                    .getImeiHash(context)),
                                            "m2", DeviceUtils
                                                    .getImei2(context)),
                                    "ch", DeviceUtils
                                            .getChannel(context)),
                            "vc", String.valueOf(PackageUtils
                                    .getVersionCode(context, context.getPackageName()))),
                    "sys", Uri.encode(Build.MODEL)),
                    "net", NetUtils
                            .getNetworkType(context)),
                    "os",
                    String.valueOf(Build.VERSION.SDK_INT)),
                    "time", String.valueOf(System
                            .currentTimeMillis() / 1000L)),
                    "os_type", "Android"),
                    "mf",
                    Uri.encode(Build.MANUFACTURER));
        }
        return url;
    }

    /**
     * 添加 ？或 &
     */
    public static String appendParam(final String url, String param) {
        String result = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            StringBuilder strUrl = new StringBuilder(url);

            if (!url.contains("?")) {
                strUrl.append("?");
            }
            String tmp = strUrl.toString();
            if (!tmp.endsWith("?") && !tmp.endsWith("&")) {
                strUrl.append("&");
            }
            strUrl.append(param);
            result = strUrl.toString();
        }
        return result;
    }

    /**
     * 设置url参数，先移除同名参数再添加
     */
    public static String setQueryParam(final String strUrl, final String key,
                                       final String value) {
        String result = strUrl;
        if (result != null && key != null && value != null) {

            result = removeQueryParam(result, key);

            final String queryKey = String.format("?%s=", key);
            final String laterQueryKey = String.format("&%s=", key);
            // The key can remain when removeQueryParam fell back to the unchanged url; the old
            // value is then kept instead of adding a second copy. This check is case-sensitive and
            // only matches "?key=" or "&key=".
            if (result.contains(queryKey) || result.contains(laterQueryKey)) {
                return result;
            }

            StringBuilder sBuilder = new StringBuilder(result);
            if (!result.contains("?")) {
                sBuilder.append("?");
            }
            String tmp = sBuilder.toString();
            if (!tmp.endsWith("?") && !tmp.endsWith("&")) {
                sBuilder.append("&");
            }
            sBuilder.append(key).append("=").append(value);
            result = sBuilder.toString();
        }
        return result;
    }

    /**
     * 移除url参数
     *
     * @param url    url
     * @param remove 移除的值
     */
    public static String removeQueryParam(String url, String remove) {
        Logger2.debug(TAG, "removeKey:" + remove + " ,url: " + url);
        String ret = null;
        // Empty url or key gives null rather than the url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(remove)) {
            return ret;
        }

        // Plain case-sensitive substring test over the whole url, so a key that only occurs in the
        // path or host still goes on to parsing.
        if (!url.contains(remove)) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            // query
            Set<String> set = uri.getQueryParameterNames();
            if (set != null && set.size() > 0) {
                // A HashMap rebuilds the query, so the parameter order is not kept. Every value of
                // a repeated key is kept.
                Map<String, List<String>> queryMap = new HashMap<String, List<String>>();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Names are matched ignoring case, and empty names are dropped too.
                    if (!TextUtils.isEmpty(key) && !remove.equalsIgnoreCase(key)) {
                        queryMap.put(key, uri.getQueryParameters(key));
                    }
                }

                // 创建uri
                StringBuilder sb = new StringBuilder();
                Set<Entry<String, List<String>>> queryItemSet = queryMap.entrySet();
                if (queryItemSet != null && !queryItemSet.isEmpty()) {
                    Iterator<Entry<String, List<String>>> entryIterator = queryItemSet.iterator();
                    while (entryIterator.hasNext()) {
                        Entry<String, List<String>> entry = entryIterator.next();
                        String key = entry.getKey();
                        for (String value : entry.getValue()) {
                            // An ampersand goes only between pairs, never before the first.
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append("&");
                            }
                            // The decoded key and value are encoded again, so '&', '=', '#' and
                            // '+' in them stay in them.
                            sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
                        }
                    }
                }

                Logger2.debug(TAG, "new query:" + sb.toString());
                // The query is already encoded; the rest of the URL is kept as it was. Parsing
                // errors fall back to the unchanged URL.
                ret = uri.buildUpon().encodedQuery(sb.toString()).build().toString();
                Logger2.debug(TAG, "newUrl:" + ret);
            } else {
                // A url without query parameters comes back unchanged.
                return url;
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "removeUrlKey error", e);
            ret = url;
        }
        return ret;
    }

    /**
     * 查询url的私有属性参数值
     *
     * @param url   待查询的url
     * @param appId 需要匹配的值
     * @return 一致：true，不一致：false
     */
    public static boolean isAppIdMatch(String url, String appId) {
        boolean result = false;
        // The substring test skips parsing when appId occurs nowhere in the url.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId)
                && url.contains(appId)) {
            try {
                Uri uri = Uri.parse(url);
                String fromAppId = uri.getQueryParameter("appid");
                // Only the first appid value is compared, ignoring case. With no appid parameter
                // fromAppId is null, compareToIgnoreCase throws NullPointerException, and the
                // catch leaves the result false.
                if (appId.compareToIgnoreCase(fromAppId) == 0) {
                    result = true;
                }
            } catch (Exception e) {
                Logger2.debug(TAG, "removeUrlKey error", e);
            }
        }

        return result;
    }

    /**
     * 替换url host
     *
     * @param newHost 新的host
     */
    public static String replaceHost(String url, String newHost) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        String schemeHost = scheme + "://" + host;
        String newSchemeHost = scheme + "://" + newHost;

        if (url.startsWith(schemeHost)) {
            url = newSchemeHost + url.substring(schemeHost.length());
        }

        return url;
    }

    public static String buildTopicRelateUrl(String topicId, String extra, String relatedIds) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlUtils.getApiBase())
                .append("hotrizon2/topic/relate?id=")
                .append(topicId).append("&cdn_url=1");
        // topicId and relatedIds are appended without encoding.
        if (!TextUtils.isEmpty(relatedIds)) {
            builder.append("&relatedids=").append(relatedIds);
        }
        if (!TextUtils.isEmpty(extra)) {
            // extra is taken as ready-made query text; an ampersand is added only when it lacks
            // one.
            if (!extra.startsWith("&")) {
                builder.append("&");
            }
            builder.append(extra);
        }
        return appendCommonParams(builder.toString());
    }

    public static String getReportUrl(String vid) {
        StringBuilder builder = new StringBuilder();
        // Always uses the https base, whatever defaultScheme holds.
        builder.append(UrlUtils.HTTPS_API_BASE).append("hotrizon2/report?vid=").append(vid);
        return appendCommonParams(builder.toString());
    }

    public static String buildDislikeUrl() {
        StringBuilder builder = new StringBuilder();
        // appendCommonParams sets m2 again, so this value is removed and added once more with the
        // same device id.
        builder.append(UrlUtils.getApiBase()).append("hotrizon2/dislikeVideo2?m2=").append(DeviceUtils.getImei2(AppContext.get()));
        return appendCommonParams(builder.toString());
    }

    public static String buildSpecialDetailUrl(String id) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlUtils.getApiBase()).append("hotrizon2/special/detail?id=").append(id);
        return appendCommonParams(builder.toString());
    }

    public static String buildFeedbackUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlUtils.getApiBase()).append("k2/hotrizon2/feedback");
        return appendCommonParams(builder.toString());
    }

    public static String buildTopicDetailUrl(String topicId) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlUtils.getApiBase()).append("hotrizon2/topic/detail?topic_id=").append(topicId).append("&cdn_url=1");
        return appendCommonParams(builder.toString());
    }

    public static String buildTopicDetailUrlWithIds(String id, String topicId, String appId) {
        StringBuilder builder = new StringBuilder();
        // cdn_url comes first so both optional ids can start with an ampersand.
        builder.append(UrlUtils.getApiBase()).append("hotrizon2/topic/detail?cdn_url=1");
        if (!TextUtils.isEmpty(id)) {
            builder.append("&id=").append(id);
        }
        if (!TextUtils.isEmpty(topicId)) {
            builder.append("&topic_id=").append(topicId);
        }
        // A non-empty appId also adds from_appid.
        return appendCommonParamsWithAppId(builder.toString(), appId);
    }

    /**
     * The id the local server keys a source url's cache by, when the server gave none.
     */
    public static String toUrlId(String url) {
        // Null or empty input gives an empty id instead of a hash.
        return TextUtils.isEmpty(url) ? "" : HashUtils.hash(url);
    }

}
