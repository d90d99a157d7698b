/*
 * Request preprocessor that adds the request's DES key to the URL as the psw parameter, after
 * DesHelper encrypts the key with RSA. Requests without a key are left as they are.
 */
package com.dalvavex.video.base.network.interceptor;

import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.des.DesHelper;
import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.base.url.UrlUtils;

/**
 * URL加密拦截器
 *
 * @see RequestPreprocessor
 */
public class UrlEncryptInterceptor implements RequestPreprocessor {

    /**
     * TAG
     */
    private static final String LOG_TAG = "EncrypedInterceptor";

    /**
     * 加密秘钥参数
     */
    private static final String PSW_KEY = "psw";

    /**
     * 对请求URL进行预加工<br/>
     * (目前这里的实现会增加额外的参数到URL上)
     */
    @Override
    public void process(HttpRequest2 request) {
        if (request != null) {
            String des = request.getDesKey();
            // A non-empty key is logged only as asterisks.
            Logger2.debug(LOG_TAG, "des : " + (TextUtils.isEmpty(des) ? des : "***"));

            if (TextUtils.isEmpty(des)) {
                Logger2.debug(LOG_TAG, "des is null no need encrypt ");
                return;
            }

            String url = request.getUrl();
            Logger2.debug(LOG_TAG, "url : " + url);
            if (!TextUtils.isEmpty(url)) {
                // Any psw parameter already in the URL is removed first, so running this twice
                // leaves one psw parameter rather than two.
                url = UrlUtils.removeQueryParam(url, PSW_KEY);
                des = DesHelper.encryptKeyWithRsa(des);
                StringBuilder builder = new StringBuilder(url);
                builder.append("&").append(PSW_KEY).append("=").append(des);
                Logger2.debug(LOG_TAG, "newurl : " + builder.toString());
                request.setUrl(builder.toString());
            }
        }
    }

}
