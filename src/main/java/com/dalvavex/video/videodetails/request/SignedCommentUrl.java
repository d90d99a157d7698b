package com.dalvavex.video.videodetails.request;

import com.dalvavex.utils.DigestUtils;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;

/**
 * The comment post url signed over the page key and the comment text.
 */
public class SignedCommentUrl {
    private final String url;
    private final String comment;

    public SignedCommentUrl(String url, String comment) {
        this.url = url;
        this.comment = comment;
    }

    public String buildUrl() {
        // The digest covers digestKey and the comment joined by "_", lowercased; a url without "?"
        // gets "?sign=", any other "&sign=".
        String sign = DigestUtils.digest(CommentsDecodeBean.digestKey + "_" + comment).toLowerCase();
        return url + (url.contains("?") ? "&" : "?") + "sign=" + sign;
    }
}
