/*
 * Describes one theme: display text, image URLs, version, sort order, timestamp, state flags and
 * an error code, and carries it between components as a Parcelable. The TYPE_ and SOURCE_
 * constants give integer codes for local, online and built-in themes. writeToParcel and the Parcel
 * constructor must list fields in the same order, and extraId is not parcelled, so it comes back
 * null after a round trip.
 */
package com.zennolix.march.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Equality is by pkgName alone; hashCode is derived from pkgName to match.
 */
public class ThemeModel implements Parcelable {

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_ONLINE = 2;
    public static final int TYPE_BUILTIN = 3;
    /**
     * Left out of SourceDef, so lint flags SOURCE_NONE where a SourceDef value is expected.
     */
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_ONLINE = 2;
    public static final int SOURCE_BUILTIN = 3;
    /**
     * Required by the Parcelable contract; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ThemeModel> CREATOR = new Creator<ThemeModel>() {
        @Override
        public ThemeModel createFromParcel(Parcel source) {
            return new ThemeModel(source);
        }

        @Override
        public ThemeModel[] newArray(int size) {
            return new ThemeModel[size];
        }
    };
    public int id;
    /**
     * Boxed so it can be null; set only by the full constructor or setExtraId and never written to
     * a parcel.
     */
    private Long extraId;
    public String url;
    public String name;
    public String author;
    public String pkgName;
    public String label;
    public String description;
    public String previewUrl;
    public String iconUrl;
    public int sortOrder;
    public int versionCode;
    public boolean installed;
    public boolean selected;
    public boolean used;
    public long timestamp;
    public boolean favorite;
    public boolean paid;
    // 错误码，0 表示没有错误
    public int errorCode = 0;

    /**
     * Leaves strings and extraId null, numbers zero, flags false and errorCode 0.
     */
    public ThemeModel() {

    }

    /**
     * Sets every field, including extraId, which the Parcel path cannot restore; argument order
     * differs from both field and parcel order, so check positions when calling.
     */
    public ThemeModel(Long extraId, String name, String author, String pkgName, String label, String previewUrl,
                      String iconUrl, int versionCode, boolean installed, boolean selected, boolean used, boolean favorite, boolean paid,
                      String url, String description, int id, int sortOrder, long timestamp, int errorCode) {
        this.extraId = extraId;
        this.name = name;
        this.author = author;
        this.pkgName = pkgName;
        this.label = label;
        this.previewUrl = previewUrl;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
        this.installed = installed;
        this.selected = selected;
        this.used = used;
        this.favorite = favorite;
        this.paid = paid;
        this.url = url;
        this.description = description;
        this.id = id;
        this.sortOrder = sortOrder;
        this.timestamp = timestamp;
        this.errorCode = errorCode;
    }

    /**
     * Reads in writeToParcel's order: six strings, versionCode, five flag bytes, url, description,
     * id, errorCode, sortOrder, then timestamp; any nonzero byte reads as true.
     */
    public ThemeModel(Parcel in) {
        this.name = in.readString();
        this.author = in.readString();
        this.pkgName = in.readString();
        this.label = in.readString();
        this.previewUrl = in.readString();
        this.iconUrl = in.readString();
        this.versionCode = in.readInt();
        this.installed = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.used = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.paid = in.readByte() != 0;
        this.url = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.errorCode = in.readInt();
        this.sortOrder = in.readInt();
        this.timestamp = in.readLong();
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null or non-ThemeModel argument is never equal. Two null pkgNames compare equal.
        if (!(obj instanceof ThemeModel)) {
            return false;
        }
        ThemeModel target = (ThemeModel) obj;
        return pkgName == null ? target.pkgName == null : pkgName.equals(target.pkgName);
    }

    @Override
    public int hashCode() {
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any nonzero errorCode counts as an error, negative values included.
     */
    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getExtraId() {
        return extraId;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @NonNull
    @Override
    public String toString() {
        // Short debug form with only pkgName, url, id and errorCode.
        return "pkgName " + pkgName + " url " + url + " id " + id + " errorCode " + errorCode;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout that the Parcel constructor reads back, so a new field must go in
     * at the same position in both. Each boolean is written as one byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.pkgName);
        dest.writeString(this.label);
        dest.writeString(this.previewUrl);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.versionCode);
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.used ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.timestamp);
    }

    /**
     * Lists only the three real sources, leaving SOURCE_NONE out.
     */
    @IntDef({SOURCE_LOCAL, SOURCE_ONLINE, SOURCE_BUILTIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceDef {

    }
}
