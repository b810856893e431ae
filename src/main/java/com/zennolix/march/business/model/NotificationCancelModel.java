/*
 * Parcelable record naming a posted notification by package, tag, id and key, so the cancel info
 * can be passed between components.
 */
package com.zennolix.march.business.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * des: cancel info
 */

public class NotificationCancelModel implements Parcelable {

    /**
     * Required by the Parcelable contract; rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<NotificationCancelModel> CREATOR = new Creator<NotificationCancelModel>() {
        @Override
        public NotificationCancelModel createFromParcel(Parcel source) {
            return new NotificationCancelModel(source);
        }

        @Override
        public NotificationCancelModel[] newArray(int size) {
            return new NotificationCancelModel[size];
        }
    };
    public String packageName;
    public String tag;
    public int id;
    public String key;

    /**
     * Leaves strings null and id zero for the caller to fill in.
     */
    public NotificationCancelModel() {

    }

    /**
     * Reads package, tag, key, then id, the exact order writeToParcel writes them; changing one
     * order without the other would shift values into the wrong fields.
     */
    protected NotificationCancelModel(Parcel in) {
        this.packageName = in.readString();
        this.tag = in.readString();
        this.key = in.readString();
        this.id = in.readInt();
    }

    public NotificationCancelModel(String packageName, String tag, String key, int id) {
        this.packageName = packageName;
        this.tag = tag;
        this.key = key;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.tag);
        dest.writeString(this.key);
        dest.writeInt(this.id);
    }
}
