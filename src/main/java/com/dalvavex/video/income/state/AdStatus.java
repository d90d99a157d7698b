/*
 * Queries for an ad's lifecycle flags and how often it was retried.
 */
package com.dalvavex.video.income.state;

public interface AdStatus {
    boolean isReady();

    boolean isExpired();

    boolean isLoading();

    boolean isFailed();

    int getRetryCount();
}
