/*
 * Holds a list of dislike reasons, each a caption and postfix pair, built from a JSON array and
 * passed between components as a Parcelable. parseReasons replaces the list with one DislikeReason
 * per array element and accepts nested objects or strings holding JSON text. toString writes each
 * reason's JSON text as a string element, a form parseReasons reads back. Parcel reading and
 * writing use the typed-list helpers with DislikeReason.CREATOR, so element order is kept. size
 * and getReason treat a null list as empty.
 */
package com.dalvavex.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.video.base.dataloader.JsonItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DislikeReasonArray implements Parcelable, Cloneable {

    /**
     * For a null or empty array this returns false and leaves reasons untouched; otherwise it
     * allocates a new list and returns true, even if some elements fail to parse.
     */
    public boolean parseReasons(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            int count = jsonArray.length();
            reasons = new ArrayList<>(count);

            JSONObject itemJSONObj = null;
            for (int i = 0; i < count; i++) {
                try {
                    Object obj = jsonArray.get(i);
                    if (obj instanceof JSONObject) {
                        itemJSONObj = (JSONObject) obj;
                    } else if (obj instanceof String) {
                        // A string element is parsed as JSON text; a malformed string throws
                        // JSONException, which the catch below absorbs, so the loop goes on to the
                        // next element.
                        itemJSONObj = new JSONObject((String) obj);
                    }

                    if (itemJSONObj != null) {
                        DislikeReason reason = new DislikeReason();
                        reason.parse(itemJSONObj);
                        reasons.add(reason);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    public DislikeReasonArray() {
    }

    protected DislikeReasonArray(Parcel in) {
        // Reads the list in the order writeToParcel wrote it; a list written as null comes back as
        // null.
        reasons = in.createTypedArrayList(DislikeReason.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(reasons);
    }

    public static final Parcelable.Creator<DislikeReasonArray> CREATOR = new Parcelable.Creator<DislikeReasonArray>() {
        @Override
        public DislikeReasonArray createFromParcel(Parcel source) {
            return new DislikeReasonArray(source);
        }

        @Override
        public DislikeReasonArray[] newArray(int size) {
            return new DislikeReasonArray[size];
        }
    };

    public DislikeReason getReason(int index) {
        // Checked against size(), so with a null list, or an index such as -1 or size(), this
        // returns null instead of throwing.
        if (index >= 0 && index < this.size()) {
            return reasons.get(index);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();

        // With no list, the result is the empty JSON array text.
        if (reasons == null) {
            return jsonArray.toString();
        } else {
            int size = reasons.size();
            for (int i = 0; i < size; i++) {
                DislikeReason reason = reasons.get(i);
                jsonArray.put(reason.toString());
            }
            return jsonArray.toString();
        }
    }

    public int size() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object clone() {
        DislikeReasonArray array = null;
        try {
            // Shallow copy: the clone shares the same reasons list object, so later changes to
            // that list show in both; null is returned if cloning fails.
            array = (DislikeReasonArray) super.clone();
        } catch (Exception e) {
        }
        return array;
    }

    //---------属性-----------------------------------------------------
    public List<DislikeReason> reasons;


    //===========内部类====================================================
    public static class DislikeReason extends JsonItem implements Parcelable, Cloneable {

        public DislikeReason() {
        }

        /**
         * Fields must be read in the order writeToParcel writes them: caption, then postfix.
         */
        protected DislikeReason(Parcel in) {
            caption = in.readString();
            postfix = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(postfix);
        }

        public static final Parcelable.Creator<DislikeReason> CREATOR = new Parcelable.Creator<DislikeReason>() {
            @Override
            public DislikeReason createFromParcel(Parcel source) {
                return new DislikeReason(source);
            }

            @Override
            public DislikeReason[] newArray(int size) {
                return new DislikeReason[size];
            }
        };

        @Override
        public boolean parse(JSONObject jsonObject) {
            // Missing keys become empty strings through optString; a null object leaves both
            // fields as they were.
            if (jsonObject != null) {
                caption = jsonObject.optString("caption");
                postfix = jsonObject.optString("postfix");
            }
            return false;
        }

        @Override
        public Object clone() {
            DislikeReason reason = null;
            try {
                // Copies both String fields by reference; null is returned if cloning fails.
                reason = (DislikeReason) super.clone();
            } catch (Exception e) {
            }
            return reason;
        }

        @Override
        public String toString() {
            // Builds an object with caption and postfix keys; a null field is left out, because
            // JSONObject.put with a null value removes the key.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("caption", caption);
                jsonObject.put("postfix", postfix);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return jsonObject.toString();
        }

        //----------属性--------------------------------------------
        public String caption;
        public String postfix;
    }
}
