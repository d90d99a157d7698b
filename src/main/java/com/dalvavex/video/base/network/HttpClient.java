/*
 * Singleton front end over two OkHttp clients that share one cookie jar and RetryInterceptor and
 * differ only in timeouts: 15 s for normal calls and 5 s for calls that allow retry. enqueue and
 * execute turn an HttpRequest2 into an OkHttp Request through buildRequest, which runs the
 * preprocessor, sets tag, headers, user agent, body and cookies, and assigns a retry count.
 * Asynchronous calls are tracked through weak references and handed to HttpCallback with this
 * instance as listener, and onResponse stores the response cookies. cancelByTag matches the
 * request tag across both dispatchers and the tracked set.
 */
package com.dalvavex.video.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.network.cookie.CookieListener;
import com.dalvavex.video.base.network.cookie.ListenableCookieJar;
import com.dalvavex.video.base.network.cookie.MemoryCookieStore;
import com.dalvavex.video.base.network.interceptor.RequestPreprocessor;
import com.dalvavex.video.base.network.interceptor.RetryInterceptor;
import com.dalvavex.video.base.url.UrlUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient implements RequestListener {

    public static final int LONG_TIMEOUT_MS = 15000;
    public static final int SHORT_TIMEOUT_MS = 5000;
    public static final int BACKUP_TIMEOUT_MS = SHORT_TIMEOUT_MS;

    public static final int RETRY_TIMEOUT_MS = 5000;
    public static String COOKIE_HEADER = "Cookie";
    public static String USER_AGENT_HEADER = "User-Agent";

    /**
     * Created eagerly. The instance fields below initialise in declaration order, so cookieJar
     * must stay above the two clients, whose builders read it.
     */
    private final static HttpClient instance = new HttpClient();

    /**
     * Weak references let finished calls be garbage-collected; every access synchronises on this
     * set.
     */
    private final Set<WeakReference<Call>> calls = new HashSet<>();
    private ListenableCookieJar cookieJar = new ListenableCookieJar(new MemoryCookieStore());

    private OkHttpClient normalClient = createClient();
    private OkHttpClient retryClient = createRetryClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public static void enqueue(HttpRequest2 request) {
        enqueue(request, false);
    }

    /**
     * A null request is ignored. The retry client and the X-REQ-TRY header are chosen together
     * from allowRetry.
     */
    public static void enqueue(HttpRequest2 request, boolean allowRetry) {
        if (request == null) {
            return;
        }

        OkHttpClient client = allowRetry ?
                HttpClient.getInstance().getRetryClient() : HttpClient.getInstance().getNormalClient();

        if (allowRetry) {
            request.addHeader("X-REQ-TRY", "1/2");
        }

        Logger2.debug("HttpClient", "HttpClient.addRequest url = " + request.getUrl());

        Call call = client.newCall(buildRequest(request));

        HttpCallback callback = new HttpCallback();
        callback.setRequest(request);
        // The call is tracked before it executes, so cancel(tag) can reach it from the moment it
        // starts.
        HttpClient.getInstance().track(call);
        callback.setListener(HttpClient.getInstance());
        callback.execute(call);
    }

    /**
     * Leaves the URL unchanged when it is empty, when UrlUtils gives no default host, or when the
     * request already uses that host.
     */
    private static void overrideHost(HttpRequest2 request) {
        if (request == null) {
            return;
        }

        final String urlStr = request.getUrl();

        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        final String reqHost = Uri.parse(urlStr).getHost();
        final String host = UrlUtils.getDefaultHost();

        // host is not empty and not same to the request.
        if (!TextUtils.isEmpty(host) && !host.equals(reqHost)) {
            request.setUrl(UrlUtils.replaceHost(urlStr, host));
        }
    }

    /**
     * Rewrites only URLs that start with the plain-HTTP default API host, sending them to a fixed
     * address while keeping the original name in the Host header.
     */
    private static void redirectToIp(HttpRequest2 request) {
        final String urlStr = request.getUrl();
        if (urlStr.startsWith("http://api.video.example/")) {
            request.setUrl("http://10.143.139.93/" + urlStr.substring("http://api.video.example/".length()));
            request.addHeader("Host", "api.video.example");
        }
    }

    public static HttpResponseWrapper execute(HttpRequest2 request) {
        return execute(request, false);
    }

    /**
     * Runs on the calling thread. An IOException is logged and turned into null, the same result
     * as a null request, so callers must handle null; these calls are not added to the tracked
     * set.
     */
    public static HttpResponseWrapper execute(HttpRequest2 request, boolean allowRetry) {
        if (request == null) {
            return null;
        }

        OkHttpClient client = allowRetry ?
                HttpClient.getInstance().getRetryClient() : HttpClient.getInstance().getNormalClient();

        Call call = client.newCall(buildRequest(request));
        try {
            return new HttpResponseWrapper(call.execute());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks the queued and running calls of both clients and then the weakly tracked set, so a
     * matching call is cancelled whether it is waiting or in flight. A null tag does nothing.
     */
    public static void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }

        for (Call call : HttpClient.getInstance().getNormalClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : HttpClient.getInstance().getNormalClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : HttpClient.getInstance().getRetryClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : HttpClient.getInstance().getRetryClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 全局设置Cookie
     */
    public static void setCookie(String domain, String key, String value) {
        // Builds one domain cookie and stores it under an http URL for that domain in the jar both
        // clients share.
        if (domain == null || key == null || value == null || HttpClient.getInstance().cookieJar == null) {
            return;
        }
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(HttpHelper.buildCookie(domain, key, value));
        HttpClient.getInstance().cookieJar.storeCookies(HttpHelper.buildHttpUrl(domain),
                cookies);
    }

    public static void addListener(CookieListener listener) {
        if (HttpClient.getInstance().cookieJar != null) {
            HttpClient.getInstance().cookieJar.addListener(listener);
        }
    }

    public static void removeListener(CookieListener listener) {
        if (HttpClient.getInstance().cookieJar != null) {
            HttpClient.getInstance().cookieJar.removeListener(listener);
        }
    }

    /**
     * The preprocessor runs before the URL is read, and any User-Agent from the request headers is
     * replaced. Method 0 is GET and 1 is POST, with a multipart body when isFailover and a form
     * body otherwise; any other value throws.
     */
    private static Request buildRequest(HttpRequest2 request) {
        if (request == null) {
            return null;
        }

        recordRequest(request);

        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        builder.tag(request.getTag());
        builder.headers(request.buildHeaders());

        // add device identification
        builder.removeHeader(USER_AGENT_HEADER).addHeader(USER_AGENT_HEADER, UserAgentHelper.getUserAgent());

        switch (request.method) {
            case 0:
                builder.get();
                break;
            case 1:
                if (request.isFailover()) {
                    builder.post(request.buildMultipartBody());
                } else {
                    builder.post(request.buildFormBody());
                }
                break;
            default:
                throw new RuntimeException("Unsupported http method.");
        }

        addCookieHeader(builder, request);

        Request outRequest = builder.build();

        // setRetryCount takes the built Request, so this has to follow build() and precede
        // newCall.
        RetryInterceptor.getInstance().setRetryCount(outRequest, request.getPriority());

        return outRequest;
    }

    private static void recordRequest(HttpRequest2 request) {
        RequestPreprocessor.getInstance().prepare(request);
    }

    private static Request.Builder addCookieHeader(
            Request.Builder builder, HttpRequest2 request) {
        HttpUrl httpUrl = HttpHelper.parseUrl(request.getUrl());
        // Reads the normal client's jar, which is also the retry client's jar, so the header is
        // the same whichever client sends the request.
        String cookieVal = HttpHelper.getCookieHeader(HttpClient.getInstance().getNormalClient(), httpUrl);
        if (!TextUtils.isEmpty(cookieVal)) {
            try {
                builder.addHeader(COOKIE_HEADER, cookieVal);
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return builder;
    }

    public void track(Call call) {
        if (call == null) {
            return;
        }

        synchronized (calls) {
            calls.add(new WeakReference<>(call));
        }
    }

    public void cancel(Object tag) {
        // Iterates over a copy so that track can add calls concurrently; references whose call has
        // been collected are skipped.
        for (WeakReference<Call> reference : snapshot(calls)) {
            if (reference == null) {
                continue;
            }

            final Call call = reference.get();
            if (call != null) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }


    private Set<WeakReference<Call>> snapshot(final Set<WeakReference<Call>> calls) {
        synchronized (this.calls) {
            return new HashSet<>(calls);
        }
    }

    private OkHttpClient createClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(LONG_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.readTimeout(LONG_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(LONG_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        // OkHttp's built-in retry on connection failure is switched off for this client.
        builder.retryOnConnectionFailure(false);

        builder.addInterceptor(RetryInterceptor.getInstance());

        // cookie
        builder.cookieJar(cookieJar);

        // build the client
        OkHttpClient client = builder.build();

        return client;
    }

    /**
     * a client with shorter timeouts, used for requests that allow retry.
     *
     * @return a client allowing retry
     */
    private OkHttpClient createRetryClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(RETRY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.readTimeout(RETRY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(RETRY_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        // Same settings as createClient apart from the shorter timeouts.
        builder.retryOnConnectionFailure(false);

        builder.addInterceptor(RetryInterceptor.getInstance());

        // cookie
        builder.cookieJar(cookieJar);

        // build the client
        OkHttpClient client = builder.build();

        return client;
    }

    protected OkHttpClient getNormalClient() {
        return normalClient;
    }

    protected OkHttpClient getRetryClient() {
        return retryClient;
    }

    @Override
    public void onFailure(HttpRequest2 request, Call call, IOException e) {

    }

    @Override
    public void onResponse(HttpRequest2 request, Call call, Response response) {
        // Parses every Set-Cookie header against the request's own URL and saves the cookies into
        // the shared jar; a response with none changes nothing.
        if (request == null || response == null) {
            return;
        }

        HttpUrl url = HttpHelper.parseUrl(request.getUrl());
        List<Cookie> cookies = Cookie.parseAll(url,
                response.headers());
        if (cookies == null || cookies.isEmpty()) {
            return;
        }

        getNormalClient().cookieJar().saveFromResponse(url, cookies);
    }
}
