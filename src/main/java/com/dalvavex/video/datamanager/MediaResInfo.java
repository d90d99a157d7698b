/*
 * Describes one media resource, identified by qid, filled from a JSON object by parse and moved
 * between components as a Parcelable. Equality rests solely on qid, compared ignoring case, so two
 * instances with matching qids are equal whatever their other fields hold. Both constructors first
 * set onlineStatus to TYPE_DEFAULT, but the Parcel constructor and parse then overwrite it.
 * isInvalid reports an entry whose qid or name is null or empty.
 */
package com.dalvavex.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONObject;

public class MediaResInfo extends JsonItem implements Parcelable, Cloneable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALTERNATE = 1;

    public MediaResInfo() {
        onlineStatus = TYPE_DEFAULT;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field needs
     * the same change in both methods, or every later value is read into the wrong field.
     */
    public MediaResInfo(Parcel in) {
        onlineStatus = TYPE_DEFAULT;

        qid = in.readString();
        name = in.readString();
        avatar = in.readString();
        pTitle = in.readString();
        publishDate = in.readString();
        updateTime = in.readString();
        url = in.readString();
        focus = in.readInt();
        // Booleans travel as one byte, any nonzero byte meaning true.
        isWatched = in.readByte() != 0;
        description = in.readString();
        videoTotal = in.readInt();
        fansCount = in.readInt();
        authorsWatched = in.readInt();
        daysFromCreated = in.readInt();
        daysFromLastPost = in.readInt();
        daysFromWatch = in.readInt();
        watchFromCode = in.readInt();
        watchFromText = in.readString();
        hasNew = in.readByte() != 0;
        // The value read here replaces the TYPE_DEFAULT set above.
        onlineStatus = in.readInt();
        isVerify = in.readInt();
    }

    @Override
    public boolean equals(Object another) {
        // A null qid on this object gives false; the same reference is equal, and distinct objects
        // match when their qids are equal ignoring case, such as "AB1" and "ab1".
        if (another != null && another instanceof MediaResInfo && this.qid != null) {
            return another != this ? this.qid.equalsIgnoreCase(((MediaResInfo)another).qid) : true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every instance without a qid hashes to 0.
        return this.qid == null ? 0 : this.qid.hashCode();
    }

    @Override
    public Object clone() {
        MediaResInfo item = null;

        try {
            // Shallow copy: all fields are primitives or Strings, so the clone copies their values
            // or references; on failure the error is logged and null is returned.
            item = (MediaResInfo)super.clone();
        } catch (Exception e) {
            Logger2.error(TAG, "MediaResInfo error", e);
        }

        return item;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        // Returns true for any non-null object, even one missing every key; absent strings become
        // empty and absent numbers 0 through the opt getters.
        boolean result = false;

        if (jsonObject != null) {
            result = true;
            this.qid = jsonObject.optString("qid");
            this.name = jsonObject.optString("name");
            this.avatar = jsonObject.optString("avatar");
            this.pTitle = jsonObject.optString("ptitle");
            this.publishDate = jsonObject.optString("pdate");
            this.updateTime = jsonObject.optString("update");
            this.url = jsonObject.optString("url");
            this.focus = jsonObject.optInt("focus");
            this.description = jsonObject.optString("description");
            videoTotal = jsonObject.optInt("videoTotal");
            fansCount = jsonObject.optInt("fansCnt");
            authorsWatched = jsonObject.optInt("authorsCntWatched");
            // isWatched arrives as an int flag; only 1 counts as watched, so 2 or a missing key
            // gives false.
            isWatched = jsonObject.optInt("isWatched", 0) == 1;
            daysFromCreated = jsonObject.optInt("daysFromCreated");
            daysFromLastPost = jsonObject.optInt("daysFromLastPost");
            daysFromWatch = jsonObject.optInt("daysFromWatch");
            hasNew = jsonObject.optBoolean("hasNew");

            JSONObject watchFromJSONObj = jsonObject.optJSONObject("watchFrom");
            // When watchFrom is absent or not an object, watchFromCode and watchFromText keep
            // their previous values instead of being reset.
            if (watchFromJSONObj != null) {
                watchFromCode = watchFromJSONObj.optInt("code");
                watchFromText = watchFromJSONObj.optString("text");
            }

            // A missing ol_status gives 0, the value of TYPE_NONE, which replaces the
            // constructor's TYPE_DEFAULT.
            this.onlineStatus = jsonObject.optInt("ol_status");
            this.isVerify = jsonObject.optInt("is_verify");
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(pTitle);
        dest.writeString(publishDate);
        dest.writeString(updateTime);
        dest.writeString(url);
        dest.writeInt(focus);
        dest.writeByte((byte) (isWatched ? 1 : 0));
        dest.writeString(description);
        dest.writeInt(videoTotal);
        dest.writeInt(fansCount);
        dest.writeInt(authorsWatched);
        dest.writeInt(daysFromCreated);
        dest.writeInt(daysFromLastPost);
        dest.writeInt(daysFromWatch);
        dest.writeInt(watchFromCode);
        dest.writeString(watchFromText);
        dest.writeByte((byte) (hasNew ? 1 : 0));
        dest.writeInt(onlineStatus);
        dest.writeInt(isVerify);
    }

    public static final Parcelable.Creator<MediaResInfo> CREATOR = new Parcelable.Creator<MediaResInfo>() {
        @Override
        public MediaResInfo createFromParcel(Parcel source) {
            return new MediaResInfo(source);
        }

        @Override
        public MediaResInfo[] newArray(int size) {
            return new MediaResInfo[size];
        }
    };

    public boolean isInvalid() {
        // Because parse uses optString, a missing qid or name key yields an empty string and makes
        // the entry invalid here.
        return TextUtils.isEmpty(this.qid) || TextUtils.isEmpty(this.name);
    }

    private static final String TAG = "MediaResInfo";
    public String qid;
    public String name;
    public String avatar;
    public String pTitle;
    public String publishDate;
    public String updateTime;
    public String url;
    @Deprecated
    public int focus;
    public boolean isWatched;
    public String description;
    public int videoTotal;
    public int fansCount;
    public int authorsWatched;
    public int daysFromCreated;
    public int daysFromLastPost;
    public int daysFromWatch;
    public int watchFromCode;
    public String watchFromText;
    public boolean hasNew;
    public int onlineStatus;
    public int isVerify;
}
