/*
 * OkHttp interceptor that re-sends a request up to the count set for it through setRetryCount,
 * read once from its RetryCounter. getInstance returns one shared instance, so the count must be
 * set on that instance before the call reaches intercept.
 */
package com.dalvavex.video.base.network.interceptor;

import android.os.Looper;

import com.dalvavex.net.NetUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private static final RetryInterceptor instance = new RetryInterceptor();
    protected RetryCounter retryCounter = new RetryCounter();

    public static RetryInterceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int maxRetryCount = retryCounter.getRetryCount(request);
        Response response = null;

        // Example: a count of 3 with three failed attempts leads to a fourth call below, whose
        // response or exception is returned as is. A count of 0 skips the loop and sends the
        // request once.
        for (int retryCount = 0; retryCount < maxRetryCount; retryCount++) {
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // Only I/O failures wait before the next attempt; any other exception moves
                // straight on with a null response.
                waitBeforeRetry();
            } catch (Exception ignore) {
                // not retriable exception
            }
            if (isResponseSuccessful(response)) {
                break;
            }
            if (response != null) {
                // The unsuccessful response is closed and cleared before the next proceed, and it
                // is never returned.
                response.close();
                response = null;
            }
        }

        return isResponseSuccessful(response) ? response : chain.proceed(chain.request());
    }

    public void setRetryCount(Request request, int pRetryCount) {
        retryCounter.setRetryCount(request, pRetryCount);
    }

    /**
     * 响应是否成功
     *
     * @param response
     * @return 响应不为空且成功返回true
     */
    private boolean isResponseSuccessful(Response response) {
        return response != null && response.isSuccessful();
    }

    private void waitBeforeRetry() {
        // Sleeps 2000 ms only when NetUtils.isNetworkConnected(true) reports true and the current
        // thread is not the main looper's thread, so the main thread is never blocked here.
        if (NetUtils.isNetworkConnected(true)
                && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
