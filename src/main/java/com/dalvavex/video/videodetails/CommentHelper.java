/*
 * Sends comment votes and new comments or replies through HttpClient, and keeps a process-wide map
 * of like counts raised locally after a successful vote. voteComment stores the count plus one
 * under docId + commentId. CommentsDecodeBean.parseComments then calls resolveTimestamp for each
 * parsed comment, so a freshly loaded list never shows fewer likes than the user just produced.
 * postComment builds a signed URL, adds form parameters, and reports the JSON response, or null on
 * failure, to a JsonCallback.
 */
package com.dalvavex.video.videodetails;

import android.content.Context;
import android.text.TextUtils;

import com.dalvavex.common.PackageUtils;
import com.dalvavex.utils.ActivityUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.videodetails.request.ActionUrlBuilder;
import com.dalvavex.video.videodetails.request.SignedCommentUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentHelper {
    /**
     * Keys are docId and commentId joined with no separator. Values are decimal strings one above
     * the like count sent with the vote. Entries live for the life of the process unless
     * resolveTimestamp removes them.
     */
    private static final Map<String, String> lastSeen = new HashMap<>();

    public interface JsonCallback {
        void onResult(JSONObject json);
    }

    public static void voteComment(final Context context, final String docId, final String commentId, final String likes, final Runnable successCallback) {
        String url = null;
        try {
            url = new ActionUrlBuilder(docId, commentId, "1").buildUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onFailure is empty, so a network error shows nothing and successCallback does not run.
        HttpClient.enqueue(new JsonRequest(url, context, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // errno 0 is the success path. Any other value shows the server's message as a
                // short toast, and only when that message is non-empty.
                switch (json.optInt("errno")) {
                    case 0:
                        // The key must equal the parentKey + commentId that parseComments looks up
                        // later. For example, likes "12" stores "13".
                        storeNextTimestamp(docId + commentId, likes);
                        if (successCallback != null)
                            successCallback.run();
                        break;
                    default:
                        String msg = json.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showShort(context, msg);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        }));
    }

    private static void storeNextTimestamp(String key, String timestamp) {
        try {
            // If parsing throws, the exception is swallowed and nothing is stored, so
            // resolveTimestamp later passes server values through unchanged.
            long next = ActivityUtils.parseLong(timestamp) + 1;
            lastSeen.put(key, "" + next);
        } catch (Exception e) {
        }
    }

    // Returns the larger of the given value and the locally stored one; the stored value
    // is dropped once the given value has caught up with it.
    public static String resolveTimestamp(String docCommentId, String timestamp) {
        // With no stored entry, the server value is returned exactly as given, without being
        // parsed.
        if (!lastSeen.containsKey(docCommentId)) {
            return timestamp;
        }
        try {
            long curTimestamp = ActivityUtils.parseLong(timestamp);
            long cachedTimestamp = ActivityUtils.parseLong(lastSeen.get(docCommentId));

            // With stored "13" and server "12", the method returns "13" and keeps the entry. Once
            // the server reports "13" or more, the entry is removed and the server value wins.
            if (cachedTimestamp <= curTimestamp) {
                lastSeen.remove(docCommentId);
            }

            return String.valueOf(Math.max(cachedTimestamp, curTimestamp));
        } catch (Exception e) {
        }
        // Reached only when either value fails to parse. The stored entry is left in place.
        return timestamp;
    }


    public static void postComment(String url, String docId, final String commentId, final String comment, final JsonCallback callback, String title) {
        // An empty url returns before any request is made, and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String s = null;
        try {
            // The comment text goes into the signing step. pid and reply_to are appended only when
            // non-empty, so a top-level comment carries no reply_to.
            s = new SignedCommentUrl(url, comment).buildUrl();
            if (!TextUtils.isEmpty(docId))
                s += "&pid=" + docId;
            if (!TextUtils.isEmpty(commentId))
                s += "&reply_to=" + commentId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A successful response with null JSON skips the callback, while a failure calls it with
        // null, so callbacks must handle null.
        JsonRequest request = new JsonRequest(1, s, comment, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    callback.onResult(json);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onResult(null);
            }
        });

        // These form fields travel in addition to the signed URL. version is this package's
        // version code, and channel comes from DeviceUtils.
        request.addParam("message", comment);
        request.addParam("from", "1");
        request.addParam("version", String.valueOf(PackageUtils.getVersionCode(AppContext.getContext(), AppContext.getContext().getPackageName())));
        request.addParam("channel", DeviceUtils.getChannel(AppContext.getContext()));
        request.addParam("title", title);

        HttpClient.enqueue(request);
    }
}
