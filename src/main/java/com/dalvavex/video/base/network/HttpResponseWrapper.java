/*
 * Wraps an OkHttp Response so callers can read the status, body text, body stream or length
 * without handling a null response or an IOException. A missing response gives 0 or null, and a
 * failed read gives a null body.
 */
package com.dalvavex.video.base.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponseWrapper {
    private final Response response;

    HttpResponseWrapper(Response response) {
        this.response = response;
    }

    public String readBody() {
        String body = null;
        if (response != null) {
            try {
                // OkHttp response bodies can be read only once, so readBody and getBodyStream are
                // alternatives, not both usable on one response.
                body = this.response.body().string();
            } catch (IOException ioe) {
                body = null;
            }
        }
        return body;
    }

    public int getStatusCode() {
        return response == null ? 0 : response.code();
    }

    public InputStream getBodyStream() {
        return response == null ? null : response.body().byteStream();
    }

    public long getContentLength() {
        // OkHttp reports -1 when the length is unknown, which differs from the 0 returned for a
        // missing response.
        return response == null ? 0 : response.body().contentLength();
    }
}
