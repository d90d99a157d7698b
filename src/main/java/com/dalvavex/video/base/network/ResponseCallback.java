package com.dalvavex.video.base.network;

/**
 * Result of a request. Callers implement either name of each pair: onSuccess hands on to
 * onResponse, onFailure to onError.
 */
public interface ResponseCallback<T> {

	/**
	 * Overriding onSuccess skips onResponse unless it is called from there; onFailure and onError
	 * work alike.
	 */
	default void onSuccess(T data) {
		onResponse(data);
	}

	default void onResponse(T data) {
	}

	default void onFailure(HttpError error) {
		onError(error);
	}

	default void onError(HttpError error) {
	}
}
