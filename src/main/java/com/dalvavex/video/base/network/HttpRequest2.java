/*
 * Base class for typed HTTP requests sent through OkHttp, holding a request's URL, method, form
 * fields, file attachments, headers and flags. Subclasses turn it into OkHttp bodies and headers
 * with the build methods, and read replies with parseResponseBody, which decrypts with the
 * per-request DES key when one is set. Results reach the callback through notifySuccess or
 * notifyFailure, which post to the main or a background thread per postToMain and drop the
 * callback if the call was cancelled. A failure on a request with allowRetry set can instead be
 * resent once to the other of two known hosts, as a new request of the same concrete type that
 * shares this request's callback.
 */
package com.dalvavex.video.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.des.DESException;
import com.dalvavex.utils.des.DesHelper;
import com.dalvavex.video.base.network.exception.RetryException;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.base.network.request.StringRequest;
import com.dalvavex.video.base.url.UrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求基类
 */
public abstract class HttpRequest2<T> {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = HttpRequest2.class.getSimpleName();

    /**
     * 请求状态码，正常成功为200
     */
    public static final int HTTP_OK = 200;

    /**
     * 请求方法
     */
    public final int method;

    /**
     * 请求地址
     */
    private String url;

    /**
     * 回调接口
     */
    public final ResponseCallback<T> callback;

    /**
     * request对应的标签
     */
    protected Object tag;

    /**
     * 优先级
     */
    protected int priority;

    /**
     * 请求的参数
     */
    protected HashMap<String, String> params;

    /**
     * 附件信息
     */
    protected HashMap<String, String> files;

    /**
     * 请求头
     */
    protected HashMap<String, String> headers;

    /**
     * 请求中是否携带psw和sign。默认是false
     */
    private boolean encrypted;

    // 当前请求的des value
    private String desKey;

    /**
     * 允许重试的接口，目前只支持一次重试
     */
    protected boolean allowRetry;
    /**
     * Picks the thread for callbacks in postRunnable; retries made by retryOf inherit it.
     */
    protected boolean postToMain = true;

    /**
     * failover用来标记当前请求是否做了故障切换，默认值为false
     */
    protected boolean failover = false;

    /**
     * 请求方法列表
     */
    public interface RequestMethod {
        /**
         * NONE is what the three-argument constructor passes, so such requests carry no explicit
         * method.
         */
        int NONE = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int PATCH = 6;
        int TRACE = 7;
    }

    /**
     * 构造一个新的请求对象
     *
     * @param method   请求的方法
     * @param url      请求的url
     * @param tag      当前请求用到的tag
     * @param callback 成功及错误的回调
     */
    public HttpRequest2(int method, String url, Object tag,
                       ResponseCallback callback) {
        // The callback is stored as given; a null callback makes notifySuccess and notifyFailure
        // return at once, so no retry happens either.
        this.method = method;
        this.url = url;
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * 用默认的请求方式构造一个请求对象
     *
     * @param url      请求的url地址
     * @param tag      当前请求的tag
     * @param callback 成功及错误的回调
     */
    public HttpRequest2(String url, Object tag, ResponseCallback callback) {
        this(RequestMethod.NONE, url, tag, callback);
    }

    /**
     * 设置url地址,这是请求所要访问的完整的URL
     *
     * @param url 请求的url地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * tag标示当前的请求
     *
     * @param tag 请求的tag
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    /**
     * 设置请求的优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 是否启用加密，默认为false
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 返回当前 Request 的回调
     */
    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * 设置当前请求是否做了故障切换
     */
    public void setFailover(boolean failover) {
        this.failover = failover;
    }

    public boolean isFailover() {
        return failover;
    }

    /**
     * 设置当前请求失败是否需要重试
     *
     * @param allowRetry 默认为 false 不重试
     */
    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    /**
     * Non-null only after setDesEnabled(true); parseResponseBody reads it to decide whether to
     * decrypt.
     */
    public String getDesKey() {
        return desKey;
    }

    /**
     * 当前请求是否启用des加密
     *
     * @param isDesEnabled true启用
     */
    public void setDesEnabled(boolean isDesEnabled) {

        // Each call with true makes a fresh random key, replacing any earlier one;
        // parseResponseBody decrypts with whichever key is current when it runs.
        if (isDesEnabled) {
            desKey = DesHelper.randomKey();
        } else {
            desKey = null;
        }
    }

    public void setPostToMain(boolean toMain) {
        this.postToMain = toMain;
    }

    /**
     * 处理当前请求的错误
     */
    public void handleError(Call call, HttpError error) {
        // Delegates to notifyFailure, so the one-time host failover applies to errors passed in
        // here as well.
        notifyFailure(call, error);
    }

    /**
     * 处理OKHTTP的回调，参见onResponse方法
     */
    public void handleResponse(Call call, Response response) {

    }

    /**
     * 解析响应消息，如果有加密行为的，处理解密并返回解密后的字符串 注意必须在子线程调用, 否则可能会在UI线程阻塞
     */
    protected String parseResponseBody(Response response) throws RetryException {
        // Null means no usable body: a null response, a failed read or any non-DES error.
        String body = null;

        if (response == null) {
            Logger2.debug(TAG, "response is null");
            return null;
        }

        try {
            // OkHttp's string() reads the whole body and closes it, so a response can go through
            // this method only once.
            body = response.body().string();
            Logger2.debug(TAG, "response body:" + body);

            String desKey = getDesKey();
            // Only whether a key exists is logged, never the key itself.
            Logger2.debug(TAG, "des key:" + (TextUtils.isEmpty(desKey) ? "" : "***"));
            // Decryption is skipped when no key is set or the body is empty, so an empty body
            // comes back as it was read.
            if (!TextUtils.isEmpty(desKey) && !TextUtils.isEmpty(body)) {
                body = DesHelper.decrypt(desKey, body);
                Logger2.debug(TAG, "encrypt response body:" + body);
            }
        } catch (DESException e) {
            Logger2.error(TAG, "getResponseBodyStr desException error", e);

            // A failed decryption is turned into RetryException so the caller can resend the
            // request instead of handing garbled data on.
            throw new RetryException("retry request");
        } catch (Exception e) {
            Logger2.error(TAG, "getResponseBodyStr error", e);
            body = null;
        }

        return body;
    }

    /**
     * 去掉url中的psw和sign后重试当前请求
     *
     * @return 返回是否已重试当前请求
     */
    protected boolean retryWithSign() {
        // Only encrypted requests qualify; the psw and sign query parameters are stripped and the
        // same URL is resent. The copy keeps allowRetry true, so it can still fail over to the
        // other host later. The result is false when this is neither a StringRequest nor a
        // JsonRequest.
        boolean hasHandled = false;
        boolean isEncrypted = isEncrypted();

        if (!isEncrypted) {
            return false;
        }

        String oldUrl = getUrl();
        String newUrl = UrlUtils.removeQueryParam(oldUrl, "psw");
        newUrl = UrlUtils.removeQueryParam(newUrl, "sign");

        Logger2.debug(TAG, "newurl:" + newUrl + ",oldUrl:" + oldUrl);

        // retry request with new url.
        if (this instanceof StringRequest) {
            StringRequest stringRequest = retryOf(new StringRequest(method, newUrl, getTag(), getCallback()));
            stringRequest.setAllowRetry(true);
            submitRequest(stringRequest);
            hasHandled = true;

        } else if (this instanceof JsonRequest) {
            JsonRequest jsonRequest = retryOf(new JsonRequest(method, newUrl, getTag(), getCallback()));
            jsonRequest.setAllowRetry(true);
            submitRequest(jsonRequest);
            hasHandled = true;
        }

        return hasHandled;
    }

    /**
     * 当前请求错误时，转移host地址到备用host再重试一次
     *
     * @return true表示需要转移host重试， false表示当前错误不需要故障切换host重试
     */
    protected boolean retryWithAlternateHost() {
        // Only the two known hosts take part; any other host returns false and the caller reports
        // the failure normally.
        boolean hasHandled = false;
        String oldUrl = getUrl();
        Uri uri = Uri.parse(oldUrl);
        String host = uri.getHost();

        if (!("primary.video.example".equals(host) || "secondary.video.example".equals(host))) {
            // 非主host
            return false;
        }

        // Swaps hosts: a request to primary.video.example is resent to secondary.video.example,
        // and the reverse.
        String newHost = "secondary.video.example".equals(host) ? "primary.video.example" : "secondary.video.example";
        // psw and sign are stripped because submitRequest turns encryption off for the retry.
        String newUrl = UrlUtils.removeQueryParam(oldUrl, "sign");
        newUrl = UrlUtils.removeQueryParam(newUrl, "psw");
        newUrl = UrlUtils.replaceHost(newUrl, newHost);

        Logger2.debug(TAG, "invokeOnFailureRetry newUrl:" + newUrl + ", oldUrl:" + oldUrl);

        // retry request with new url.
        if (this instanceof StringRequest) {
            StringRequest stringRequest = retryOf(new StringRequest(method, newUrl, getTag(), getCallback()));
            // Retry is disabled on the copy so a second failure is reported rather than bouncing
            // back to the first host.
            stringRequest.setAllowRetry(false);
            // Written into the copy's own headers map (retryOf copies it), so this request's
            // headers stay unchanged.
            stringRequest.addHeader("X-REQ-TRY", "2/2");
            submitRequest(stringRequest);
            hasHandled = true;

        } else if (this instanceof JsonRequest) {
            JsonRequest jsonRequest = retryOf(new JsonRequest(method, newUrl, getTag(), getCallback()));
            jsonRequest.setAllowRetry(false);
            jsonRequest.addHeader("X-REQ-TRY", "2/2");
            submitRequest(jsonRequest);
            hasHandled = true;
        }

        return hasHandled;
    }

    /**
     * Hands this request's body, files, headers and callback thread on to its retry.
     */
    private <R extends HttpRequest2> R retryOf(R request) {
        // params and files are the same map objects as this request's, so later changes through
        // either request show in both; headers are copied so headers added to the retry stay on
        // the retry.
        request.params = params;
        request.files = files;
        request.headers = headers == null ? null : new HashMap<String, String>(headers);
        request.postToMain = postToMain;
        return request;
    }

    /**
     * Ignores null; otherwise clears encryption and the DES key, so the retry is sent unsigned and
     * its reply is not decrypted, then queues it on HttpClient.
     */
    private void submitRequest(HttpRequest2 request) {
        if (request == null) {
            return;
        }

        request.setEncrypted(false);
        request.setDesEnabled(false);
        HttpClient.enqueue(request);
    }

    /**
     * Invoked when a http request failed
     *
     * @param call  The http call
     * @param error The http error which contains the message, source information, etc
     * @see ResponseCallback#onFailure(HttpError)
     */
    protected void notifyFailure(final Call call, final HttpError error) {
        // With no callback there is nothing to report, and no retry is attempted either.
        if (callback == null) {
            return;
        }

        boolean alreadyRequestAgain = false;
        if (allowRetry) {
            // Cleared before retrying, so this object tries at most one failover even if it fails
            // again.
            allowRetry = false;
            alreadyRequestAgain = retryWithAlternateHost();
        }

        // When a retry was sent, the failure is not reported; the retry carries the same callback
        // and reports its own outcome.
        if (!alreadyRequestAgain) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // 如果请求被取消，则不回调
                    if (!call.isCanceled()) {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }

    /**
     * Invoked when the request is successfully executed by the server.
     *
     * @param call The http call
     * @param data The response object
     * @see ResponseCallback#onSuccess(Object)
     */
    protected void notifySuccess(final Call call, final T data) {
        // Same delivery as failures but with no retry step; data is passed through as given,
        // including null.
        if (callback == null) {
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // 如果请求被取消，则不回调
                if (!call.isCanceled()) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 根据字段返回一个 RequestBody
     */
    public RequestBody buildFormBody() {
        // Reads through getParams so a subclass override is honoured. Blank keys are skipped and
        // null values become empty strings: {"a": null, "": "x"} yields a single field a with an
        // empty value.
        FormBody.Builder builder = new FormBody.Builder();
        HashMap<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    public RequestBody buildMultipartBody() {
        // File parts are added before the plain fields; both maps are read through their getters.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // files
        HashMap<String, String> files = getFiles();
        if (files != null && files.size() > 0) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String path = entry.getValue();
                // Entries with an empty path, a path that does not exist or a directory are
                // skipped without error.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (file == null || !file.exists() || file.isDirectory()) {
                    continue;
                }

                // Created with no media type; the part's filename is the file's own name, not the
                // map key.
                RequestBody body = RequestBody.create(null, file);
                builder.addFormDataPart(key, file.getName(), body);
            }
        }

        // params
        final HashMap<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }

                builder.addFormDataPart(key, value);
            }
        }

        return builder.build();
    }

    /**
     * 根据成员变量返回 构建一个新的 Headers
     *
     * @return Headers
     */
    public Headers buildHeaders() {
        // Blank names are skipped and null values sent as empty strings, as in the form builders.
        Headers.Builder builder = new Headers.Builder();
        HashMap<String, String> headers = getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }

                // escape non-ascii chars.
                builder.add(key, UserAgentHelper.escapeNonAscii(value));
            }
        }
        return builder.build();
    }

    /**
     * 设置请求的参数
     *
     * @param params 参数
     */
    public void setParams(HashMap<String, String> params) {
        // Keeps the caller's map itself, so later changes to that map affect this request.
        this.params = params;
    }

    /**
     * 为请求添加参数
     */
    public void addParam(String key, String value) {
        // The map is created on first use; a repeated key overwrites the earlier value.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    /**
     * 获取所有参数
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * 为请求添加文件
     */
    public void addFile(String key, String value) {
        // Key is the form part name, value a file path, checked only when buildMultipartBody runs.
        if (files == null) {
            files = new HashMap<String, String>();
        }
        files.put(key, value);
    }

    /**
     * 获取所有文件
     *
     * @return HashMap<String, String> key is name, value is path
     */
    public HashMap<String, String> getFiles() {
        return files;
    }

    /**
     * 设置请求的header
     *
     * @param headers header(s)
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 获取header(s)
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * 为请求添加请求头
     */
    public void addHeader(String name, String value) {
        // Backed by a HashMap, so one value per name; adding the same name again replaces the
        // earlier value.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    /**
     * 根据postToMain将任务放到主线程或后台线程
     *
     * @param runnable 任务
     */
    protected void postRunnable(Runnable runnable) {
        // Used by both notify methods, so success and failure callbacks run on the same kind of
        // thread.
        if (postToMain) {
            ThreadHelper.runOnUiThread(runnable);
        } else {
            ThreadHelper.runInBackground(runnable);
        }
    }

    /**
     * 处理回包中code。如果回包中没有网络码，则构建一个网络码
     */
    protected int resolveStatusCode(Response response, int errorCode) {
        // A null response gives -500001; a non-200 code replaces errorCode (404 gives 404); a 200
        // reply returns the passed errorCode unchanged.
        if (response == null) {
            errorCode = -500001;
        } else {
            int code = response.code();
            if (code != HTTP_OK) {
                errorCode = code;
            }
        }
        return errorCode;
    }
}
