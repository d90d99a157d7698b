/*
 * Request whose response body is parsed as a JSON object and delivered through notifySuccess.
 * handleResponse reads the body with parseResponseBody and turns a RetryException into a call to
 * retryWithSign. It reports every other failure through notifyFailure with the request URL and the
 * body text read so far.
 */
package com.dalvavex.video.base.network.request;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.exception.RetryException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * JSON请求对象
 */
public class JsonRequest extends HttpRequest2<JSONObject> {

    private static final String LOG_TAG = JsonRequest.class.getSimpleName();

    /**
     * 创建JsonRequest， 响应结果数据结构必须为Json串
     *
     * @param pUrl      请求Url
     * @param pTag      该请求的TAG
     * @param pListener 请求回调监听者
     */
    public JsonRequest(String pUrl, Object pTag, ResponseCallback pListener) {
        this(0, pUrl, pTag, pListener);
    }

    /**
     * @param pPriority
     * @param pUrl
     * @param pTag
     * @param pListener
     */
    public JsonRequest(int pPriority, String pUrl, Object pTag, ResponseCallback pListener) {
        super(pPriority, pUrl, pTag, pListener);
    }

    @Override
    public void handleResponse(Call call, Response response) {
        // With no callback, the response is not read at all.
        if (callback == null) {
            return;
        }

        String url = "";
        try {
            // The URL is used only in error reports; if it cannot be read, an empty string is
            // sent.
            url = call.request().url().url().toString();
        } catch (Exception e) {
            // ignore
        }

        if (response == null) {
            // A null response fails with -500001 and an empty body text.
            notifyFailure(call, new HttpError("", -500001, url, ""));
            return;
        }

        String bodyStr = "";
        try {
            // 解析body的内容
            bodyStr = parseResponseBody(response);

            Logger2.debug(LOG_TAG, "bodyStr:" + bodyStr);

            // Text that is not a JSON object throws here and is reported by the general catch
            // below, with the body text attached.
            JSONObject jsonObj = new JSONObject(bodyStr);

            if (jsonObj == null) {
                notifyFailure(call, new HttpError("", resolveStatusCode(response, -500002), url, bodyStr));
            } else {
                notifySuccess(call, jsonObj);
            }
        } catch (RetryException e) {
            Logger2.debug(LOG_TAG, "parseJsonObj retryException, is trying retry request so ignore listener", e);
            // Failure is reported only when retryWithSign returns false; otherwise this call
            // notifies nothing.
            if (!retryWithSign()) {
                notifyFailure(call, new HttpError("", resolveStatusCode(response, -500002), url, bodyStr));
            }
        } catch (Exception e) {
            Logger2.debug(LOG_TAG, "parseJsonObj error, request url:" + response.request().url().toString(), e);
            notifyFailure(call, new HttpError("", resolveStatusCode(response, -500002), url, bodyStr));
        }
    }

}
