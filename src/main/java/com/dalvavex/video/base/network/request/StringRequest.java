/*
 * Request that delivers the response body as a string. handleResponse reads it through
 * parseResponseBody and then reports success, reports a failure, or tries retryWithSign, as the
 * JSON request does but without parsing.
 */
package com.dalvavex.video.base.network.request;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.exception.RetryException;

import okhttp3.Call;
import okhttp3.Response;

public class StringRequest extends HttpRequest2<String> {

    /**
     * 创建StringRequest， String类型
     *
     * @param pUrl      请求Url
     * @param pTag      该请求的TAG
     * @param pListener 请求回调监听者
     */
    public StringRequest(String pUrl, Object pTag, ResponseCallback pListener) {
        this(0, pUrl, pTag, pListener);
    }

    public StringRequest(int pPriority, String pUrl, Object pTag, ResponseCallback pListener) {
        super(pPriority, pUrl, pTag, pListener);
    }

    /**
     * 获取response body的预处理过程
     *
     * @param response 响应体
     */
    @Override
    public void handleResponse(Call call, Response response) {
        // Without a callback the body is left unread.
        if (callback == null) {
            return;
        }
        if (response == null) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }

        try {
            String bodyStr = parseResponseBody(response);
            // A null body string fails, with -500002 passed to resolveStatusCode as the fallback
            // code.
            if (bodyStr == null) {
                notifyFailure(call, new HttpError("", resolveStatusCode(response, -500002)));
            } else {
                notifySuccess(call, bodyStr);
            }
        } catch (RetryException e) {
            Logger2.debug(TAG, "onResponse retryException, is trying retry request so ignore listener", e);
            // When retryWithSign returns true nothing is reported from here; exceptions other than
            // RetryException are not caught and leave this method.
            if (!retryWithSign()) {
                notifyFailure(call, new HttpError("", resolveStatusCode(response, -500002)));
            }
        }
    }
}
