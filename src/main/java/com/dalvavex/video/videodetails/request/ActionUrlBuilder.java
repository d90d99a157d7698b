/*
 * Builds the comment-vote API URL from a document id, comment id and type, then appends the common
 * parameters. docId and commentId are URL-encoded, but type is appended raw, so it must already be
 * URL-safe.
 */
package com.dalvavex.video.videodetails.request;

import android.net.Uri;

import com.dalvavex.video.base.url.UrlUtils;

/**
 * The url of an action on a comment (type "1" is a vote).
 */
public class ActionUrlBuilder {
    private final String docId;
    private final String commentId;
    private final String type;

    public ActionUrlBuilder(String docId, String commentId, String type) {
        this.docId = docId;
        this.commentId = commentId;
        this.type = type;
    }

    public String buildUrl() {
        return UrlUtils.appendCommonParams(UrlUtils.getApiBase() + "comment/vote?doc_id=" + Uri.encode(docId)
                + "&comment_id=" + Uri.encode(commentId) + "&type=" + type);
    }
}
