/*
 * Turns one page of a comment-list response into Comment objects plus the paging counters next,
 * pages and total. parseComments parses each entry with Comment.parse, which recurses into
 * sub_comment. When parentKey is set, it also replaces each like count with
 * CommentHelper.resolveTimestamp's result. The static methods write the shared static digest
 * fields, so the last call from any caller, including CommentCountRequest, decides their values.
 * Comment and UserInfo implement Parcelable so they can be passed through Android Parcels.
 */
package com.dalvavex.video.videodetails.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.utils.DigestUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.TimeUtils;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.videodetails.CommentHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsDecodeBean {
    private static final String TAG = "CommentsDecodeBean";
    /**
     * These are static, so every instance and every caller shares them. hashAndStoreKey overwrites
     * digestKey on each call, and computeShortSign reads it immediately after setting it.
     */
    public static String digestKey = "";
    public static String digestTag = "";
    public static String digestShort = "";

    /**
     * Copied from the data object. optInt leaves each at 0 when its key is absent.
     */
    public int next, total, pages;
    /**
     * parseComments appends to this list, so parsing twice into one bean accumulates both pages.
     */
    public List<Comment> comments = new ArrayList<>();
    /**
     * Prefix joined with each commentId to find like counts stored by CommentHelper.voteComment.
     * When null or empty, like counts are taken from the server unchanged.
     */
    private String parentKey;

    public void setParentKey(String key) {
        parentKey = key;
    }

    /**
     * Returns the raw comments array to the caller, or null when json, data or comments is
     * missing. The counters are still updated when data exists but has no comments array.
     */
    public JSONArray parseComments(JSONObject json) {
        JSONArray commentsArray = null;
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null)
            return null;

        next = data.optInt("next");
        pages = data.optInt("pages");
        total = data.optInt("total");
        commentsArray = data.optJSONArray("comments");
        if (commentsArray == null)
            return null;
        for (int j = 0; j < commentsArray.length(); ++j) {
            JSONObject commentJson = commentsArray.optJSONObject(j);
            Comment comment = new Comment();
            // Entries that fail to parse are dropped, and their JSON is logged only when Logger2
            // reports a debug build.
            if (comment.parse(commentJson)) {
                if (!TextUtils.isEmpty(parentKey))
                    comment.likes = CommentHelper.resolveTimestamp(parentKey + comment.commentId, comment.likes);
                comments.add(comment);
            } else {
                if (Logger2.isDebug())
                    Logger2.log(TAG, commentJson.toString());
            }
        }
        return commentsArray;
    }

    public static void computeListSign(String commentKey, String imeiMd5, String url, String platform) {
        hashAndStoreKey(commentKey);
        // The fields are joined with underscores: imeiMd5, url, platform, the current date in
        // yyyy-MM-dd form, and a fixed salt. Because the date is included, the resulting tag
        // changes when the date changes.
        String key = imeiMd5 + "_" + url + "_" + platform + "_" + TimeUtils.formatTimestamp("" + System.currentTimeMillis(), "yyyy-MM-dd") + "_" + "COMMENT_API_SALT";
        digestTag = DigestUtils.digest(key).toLowerCase();
    }

    public static void computeShortSign(String commentKey, String url, String platform, String imeiMd5) {
        hashAndStoreKey(commentKey);
        String key = commentKey + "_" + digestKey + "_" + url + "_" + platform + "_" + imeiMd5 + "_" + "SIGN_SALT";
        String digest = DigestUtils.digest(key).toLowerCase();
        // Strips eight characters from each end. For a 32-character digest this keeps the middle
        // 16, and a digest shorter than 16 characters makes substring throw.
        digestShort = digest.substring(8, digest.length() - 8);
    }

    /**
     * A null digest is stored as "", so digestKey is never null. The same value is returned for
     * use as a page key.
     */
    public static String hashAndStoreKey(String customKey) {
        String key = DigestUtils.digest(customKey);
        if (key == null) {
            digestKey = "";
        } else {
            digestKey = key.toLowerCase();
        }
        return digestKey;
    }

    public static class Comment extends JsonItem implements Parcelable {
        public String commentId, userId, content, likes, createTime;
        public int replyCount;
        public boolean flagged;
        public UserInfo user;
        public UserInfo replyTo;
        public List<Comment> replies = new ArrayList<>();

        public Comment() {
        }

        /**
         * Returns false only when json is null, because fromJson receives a newly constructed
         * JSONObject and so never gets null. Malformed user_info, reply_to or ext strings are
         * logged and skipped, leaving defaults. user and replyTo are always non-null after a
         * successful parse.
         */
        @Override
        public boolean parse(JSONObject json) {
            if (json == null)
                return false;

            // optString yields "" for missing keys, so these fields end up empty rather than null.
            commentId = json.optString("id");
            userId = json.optString("uid");
            content = json.optString("message");
            likes = json.optString("likes");
            createTime = json.optString("pdate");

            user = new UserInfo();
            String userInfo = json.optString("user_info");
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    if (!user.fromJson(new JSONObject(userInfo))) {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            replyTo = new UserInfo();
            String text = json.optString("reply_to");
            // Both an empty string and the text "[]" mean no reply target, leaving replyTo with
            // null fields.
            if (!TextUtils.isEmpty(text) && !text.equals("[]")) {
                try {
                    JSONObject jsonObj = new JSONObject(text);
                    if (!replyTo.fromJson(jsonObj)) {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String ext = json.optString("ext");
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject sub = new JSONObject(ext);
                    // replyCount comes from ext.sub_num and is not derived from the size of
                    // replies.
                    replyCount = sub.optInt("sub_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONArray subCommentsJson = json.optJSONArray("sub_comment");
            if (subCommentsJson != null) {
                for (int i = 0; i < subCommentsJson.length(); ++i) {
                    JSONObject subCommentJson = subCommentsJson.optJSONObject(i);
                    Comment comment = new Comment();
                    // Each reply goes through this same parse, so nested sub_comment arrays become
                    // nested replies, and entries that fail to parse are skipped.
                    if (comment.parse(subCommentJson)) {
                        replies.add(comment);
                    }
                }
            }
            return true;
        }

        /**
         * Field order must match writeToParcel. replyTo and replies are not parcelled and come
         * back null and empty.
         */
        protected Comment(Parcel in) {
            commentId = in.readString();
            userId = in.readString();
            content = in.readString();
            likes = in.readString();
            createTime = in.readString();
            flagged = in.readByte() != 0;
            replyCount = in.readInt();
            user = in.readParcelable(UserInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(commentId);
            parcel.writeString(userId);
            parcel.writeString(content);
            parcel.writeString(likes);
            parcel.writeString(createTime);
            parcel.writeByte((byte) (flagged ? 1 : 0));
            parcel.writeInt(replyCount);
            // user is written through its own writeToParcel, so UserInfo's field order applies
            // inside it.
            parcel.writeParcelable(user, i);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };

        public static class UserInfo implements Parcelable {
            public String nickName, account, avatarUrl;

            public UserInfo() {
            }

            /**
             * Reads account, nickName and avatarUrl in the same order writeToParcel writes them.
             */
            protected UserInfo(Parcel in) {
                account = in.readString();
                nickName = in.readString();
                avatarUrl = in.readString();
            }

            /**
             * Maps user_name, nick_name and img_url. Missing keys become "", and only a null
             * argument returns false.
             */
            public boolean fromJson(JSONObject userJson) {
                if (userJson == null)
                    return false;
                account = userJson.optString("user_name");
                nickName = userJson.optString("nick_name");
                avatarUrl = userJson.optString("img_url");
                return true;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(account);
                parcel.writeString(nickName);
                parcel.writeString(avatarUrl);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
                @Override
                public UserInfo createFromParcel(Parcel in) {
                    return new UserInfo(in);
                }

                @Override
                public UserInfo[] newArray(int size) {
                    return new UserInfo[size];
                }
            };
        }
    }
}
