/*
 * Builds the query for the comment-count endpoint on top of ApiUrlBuilder. The constructor hashes
 * the page url into a page_key through CommentsDecodeBean.hashAndStoreKey, which also overwrites
 * the shared static digestKey. It places that key and the raw url in a JSON array, URI-encodes the
 * array, and adds client, device, version and channel parameters under the key names declared
 * here. getParamKeys hands the six parameter names to the base class, and getPathSegment supplies
 * the count path.
 */
package com.dalvavex.video.videodetails.request;

import android.net.Uri;

import com.dalvavex.common.PackageUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.video.base.dataloader.ApiUrlBuilder;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountRequest extends ApiUrlBuilder {
    public static final String PATH_COMMENT_COUNT = "/comment/count";
    public static final String KEY_URLS = "urls";
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_UID = "uid";
    public static final String KEY_FROM = "from";
    public static final String KEY_VERSION = "version";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_URL = "url";
    public static final String KEY_PAGE_KEY = "page_key";

    /**
     * Lists the same six keys the constructor adds. A parameter added in the constructor but
     * missing here is not among the keys that getParamKeys returns.
     */
    private String[] paramNames = {KEY_URLS, KEY_CLIENT_ID, KEY_UID, KEY_FROM, KEY_VERSION, KEY_CHANNEL};

    public CommentCountRequest(String url) {
        final String uid = DeviceUtils.getImei2(AppContext.getContext());

        setHost("api.example");

        // The array holds two separate objects, one with page_key and one with url, for example
        // [{"page_key":"<hash>"},{"url":"<url>"}].
        JSONArray urlsJsonArray = new JSONArray();
        JSONObject pageKeyJson = new JSONObject();
        JSONObject urlJson = new JSONObject();
        try {
            pageKeyJson.put(KEY_PAGE_KEY, CommentsDecodeBean.hashAndStoreKey(url));
            urlJson.put(KEY_URL, url);

            urlsJsonArray.put(pageKeyJson);
            urlsJsonArray.put(urlJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is percent-encoded before being stored as the urls parameter.
        addParam(KEY_URLS, Uri.encode(urlsJsonArray.toString()));
        addParam(KEY_CLIENT_ID, "YOUR_CLIENT_ID");
        addParam(KEY_UID, uid);
        addParam(KEY_FROM, 1);
        addParam(KEY_VERSION, String.valueOf(PackageUtils.getVersionCode(AppContext.getContext(), AppContext.getContext().getPackageName())));
        addParam(KEY_CHANNEL, DeviceUtils.getChannel(AppContext.getContext()));

        setCustomScheme("http");
    }

    @Override
    protected String[] getParamKeys() {
        return paramNames;
    }

    @Override
    protected String getApiName() {
        return simpleName;
    }

    @Override
    protected String getPathSegment() {
        return PATH_COMMENT_COUNT;
    }
}
