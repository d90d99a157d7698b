/*
 * Holds retry counts per request in a concurrent map keyed by the request's hash code; a count is
 * set ahead of time and consumed once when read.
 */
package com.dalvavex.video.base.network.interceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

public class RetryCounter {
    /*
     * 可重试请求的重试次数(一个很明显的问题：如果同一个Request被重复使用，那么重试的次数将得不到预期值)
     */
    Map<Integer, Integer> retryCounts = new ConcurrentHashMap<>();

    public void setRetryCount(Request request, int pRetryCount) {
        if (request != null) {
            // A count of zero deletes the entry instead of storing it, which reads back the same
            // as never setting one.
            if (pRetryCount == 0) {
                retryCounts.remove(request.hashCode());
            } else {
                retryCounts.put(request.hashCode(), pRetryCount);
            }
        }
    }

    public int getRetryCount(Request request) {
        int mRetryCount = 0;
        if (request != null) {
            // Reading removes the entry, so a second call for the same request returns 0.
            Integer retryCount = retryCounts.get(request.hashCode());
            if (retryCount != null) {
                // remove from retry map
                retryCounts.remove(request.hashCode());
            }
            mRetryCount = retryCount == null ? 0 : retryCount;
        }
        return mRetryCount;
    }
}
