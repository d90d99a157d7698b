/*
 * Category holding an integer id and a name. It is filled from JSON through parse and passed
 * between components as a Parcelable.
 */
package com.dalvavex.video.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONObject;

public class CategoryInfoBase extends JsonItem implements Parcelable {
    public int mId;
    public String name;

    @Override
    public boolean parse(JSONObject jo) {
        // Null input returns false and leaves the fields unchanged; missing keys take the optInt
        // and optString defaults instead of failing.
        if (jo == null) {
            return false;
        } else {
            mId = jo.optInt("id");
            name = jo.optString("name");
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in CREATOR.
        dest.writeInt(mId);
        dest.writeString(name);
    }

    public static final Creator<CategoryInfoBase> CREATOR = new Creator<CategoryInfoBase>() {
        @Override
        public CategoryInfoBase createFromParcel(Parcel source) {
            CategoryInfoBase categoryInfoBase = new CategoryInfoBase();
            categoryInfoBase.mId = source.readInt();
            categoryInfoBase.name = source.readString();
            return categoryInfoBase;
        }

        @Override
        public CategoryInfoBase[] newArray(int size) {
            return new CategoryInfoBase[size];
        }
    };
}
