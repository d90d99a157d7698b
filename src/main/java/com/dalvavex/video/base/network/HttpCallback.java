/*
 * Adapts an OkHttp call's asynchronous result to an HttpRequest2, telling the optional
 * HttpListener first and then the request. execute binds one Call to this callback and enqueues
 * it. setRequest must be called before the result arrives, because both handlers skip the request
 * while it is null. Failures are passed on with one of two error codes, chosen by whether the call
 * was canceled. Responses to canceled calls reach only the listener.
 */
package com.dalvavex.video.base.network;

import com.dalvavex.net.NetUtils;
import com.dalvavex.utils.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpCallback implements Callback {
    protected HttpRequest2 request;
    protected Call call;

    // 当前请求状态 增加状态的通知功能
    protected HttpListener listener = null;

    public boolean execute(Call call) {
        // Rejects a null call or a second call, returning false, so one callback instance drives
        // at most one request.
        if (call == null || this.call != null) {
            return false;
        }

        this.call = call;
        this.call.enqueue(this);

        return true;
    }

    public void setRequest(HttpRequest2 request) {
        this.request = request;
    }

    /**
     * 设置监听观察者
     */
    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    public HttpRequest2 getRequest() {
        return this.request;
    }

    @Override
    public void onFailure(Call call, IOException error) {
        if (listener != null) {
            listener.onFailure(request, call, error);
        }
        // A canceled call arrives here as a failure; this flag picks the error code below and
        // turns off the debug log.
        boolean canceled = call != null && call.isCanceled();

        if (request != null) {
            int errorCode = canceled ? -500008 : -500003;
            request.handleError(call, new HttpError(error, errorCode));
        }

        // for debug only
        if (!canceled && Logger2.isDebug() && NetUtils.isNetworkConnected(true)) {
            Logger2.error("HttpTask", "onFailure url: " +
                    (request == null ? "null" : request.getUrl()) +
                    " error:" + ((error == null) ? "null" : error.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (listener != null) {
            listener.onResponse(request, call, response);
        }
        // Cancellation is checked on the stored call rather than the argument, and the listener
        // has already seen the response even when the request will not.
        if ((call == null) || request == null || this.call.isCanceled()) {
            // 当前请求已被取消
            return;
        }
        request.handleResponse(call, response);
    }
}
