/*
 * Collects request parameters and assembles an API URL from a shared static scheme and host, a
 * path supplied by the subclass, and a query string. Subclasses give the ordered required keys
 * through getParamKeys, and callers fill params and extraParams. getFullUrl then asks buildQuery
 * to write the required keys in that order, followed by the optional extras. An explicitly set url
 * short-circuits both URL getters, and files and the file list are only stored here for callers to
 * read back.
 */
package com.dalvavex.video.base.dataloader;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiUrlBuilder {

    public static final String VERSION = "15";
    /**
     * scheme, plainScheme and host are static and shared by every instance, so setHost changes the
     * host for all builders at once.
     */
    protected static String scheme = "https";
    protected static String plainScheme = "http";
    protected static String host = "api.video.example";
    /**
     * When non-empty, getFullUrl and getUrl return it unchanged and skip the scheme, host, path
     * and query.
     */
    protected String url;

    protected final String simpleName = getClass().getSimpleName();

    // 自定义协议，若为空则使用默认http / https
    private String customScheme = "";

    protected abstract String getApiName();

    // 服务器接口请求路径
    protected abstract String getPathSegment();

    // Iid参数名
    private String idParamName = "iid";

    private String endpoint;

    /**
     * IdentityHashMap compares keys by reference, so a lookup in getRequiredParam only finds a
     * value stored under the very same String object. Two equal but distinct key strings can both
     * be present, and both are written into the query.
     */
    private IdentityHashMap<String, String> params = new IdentityHashMap<>();
    private IdentityHashMap<String, String> extraParams = new IdentityHashMap<>();

    private Map<String, File> files = new HashMap<>();
    private List<File> fileList = new ArrayList<>();

    // 必需参数的键，按顺序拼入查询串
    protected abstract String[] getParamKeys();

    public ApiUrlBuilder(){
        init();
    }

    private void init(){
    }

    /**
     * Null keys or values are dropped, so a required key left unset this way later makes
     * buildQuery throw.
     */
    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, int value) {
        if (key != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * Unlike addParam, a null value is kept, and buildQuery writes it as the text null.
     */
    public void addExtraParam(String key, String value) {
        if (key != null) {
            extraParams.put(key, value);
        }
    }

    public void addExtraParam(String key, int value) {
        if (key != null) {
            extraParams.put(key, String.valueOf(value));
        }
    }

    public void addFiles(Map<String, File> files) {
        if (files != null) {
            this.files.putAll(files);
        }
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setFileList(List<File> fileList) {
        // Replaces the list reference itself, so later changes to the caller's list show through
        // getFileList.
        this.fileList = fileList;
    }

    /**
     * Returns the live map rather than a copy, so callers can change the parameters directly.
     */
    public IdentityHashMap<String, String> getParams() {
        return params;
    }

    public IdentityHashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public List<File> getFileList() {
        return fileList;
    }

    /**
     * Returns null when the subclass declares no required keys; getFullUrl then drops the question
     * mark, and extras are not written either. For keys {id, page} with id=7 and page=2 plus the
     * extra sort=new, the result is id=7&page=2&sort=new. Values are appended exactly as stored.
     */
    protected String buildQuery() throws MissingRequiedParameterException, UnsupportedEncodingException {
        StringBuffer queryBuffer = new StringBuffer();
        String[] keys = getParamKeys();

        // 获取必须参数键值对
        if (keys == null || keys.length == 0) {
            return null;
        }

        if (keys.length > 0) {
            queryBuffer = queryBuffer.append(keys[0])
                    .append("=").append(getRequiredParam(keys[0]));
            for (int i = 1; i < keys.length; i++) {
                queryBuffer.append("&").append(keys[i])
                        .append("=").append(getRequiredParam(keys[i]));
            }
        }

        // 获取可选参数键值对
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                queryBuffer.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        return queryBuffer.toString();
    }

    public void setCustomScheme(String customScheme) {
        this.customScheme = customScheme;
    }

    // 返回一个完整URL，包含域名、路径和GET参数
    public String getFullUrl() throws MissingRequiedParameterException, UnsupportedEncodingException {
        // A non-empty customScheme replaces only the scheme; the host, path and query are built
        // the same way.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String query = buildQuery();
        String querySuffix = query == null ? "" : "?" + query;
        return !TextUtils.isEmpty(customScheme) ?
                customScheme + "://" + host + getPathSegment() + querySuffix
                : scheme + "://" + host + getPathSegment() + querySuffix;
    }

    // 返回域名部分的完整URL
    public static String getBaseUrl() {
        return scheme + "://" + host;
    }

    // 返回一个完整URL，包含域名和路径
    public String getUrl() throws MissingRequiedParameterException, UnsupportedEncodingException {
        // Unlike getFullUrl, this ignores customScheme and adds no query.
        return !TextUtils.isEmpty(url) ? url : scheme + "://" + host + getPathSegment();
    }

    // 读取一个必需的参数
    private String getRequiredParam(String name) throws MissingRequiedParameterException {
        // Throws at the first missing key, naming that key and the API, so no partial query is
        // ever returned.
        String value = params.get(name);
        if (value == null) {
            throw new MissingRequiedParameterException(name, getApiName());
        }
        return value;
    }

    // 从extraParam中读取一个可选参数
    private String getExtraParam(String name) {
        return extraParams.get(name);
    }

    public static void setHost(String host1) {
        if (host1.startsWith("http://")) {
            host = host1.substring("http://".length(), host1.length());
        } else if (host1.startsWith("https://")) {
            host = host1.substring("https://".length(), host1.length());
        } else {
            host = host1;
        }
    }
}
