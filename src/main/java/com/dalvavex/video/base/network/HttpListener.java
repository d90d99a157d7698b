/*
 * Receives OkHttp's outcome of a call together with the request that started it.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpListener {

	void onFailure(HttpRequest2 request, Call call, IOException error);

	void onResponse(HttpRequest2 request, Call call, Response response);
}
