/*
 * Per-app record for the app lock screens: name, icon, package, view type, hidden, private and
 * locked flags, install time and last unlock time. Identity is the package name alone, so equals
 * and hashCode agree and sets or maps hold one entry per package whatever its other fields say.
 */
package com.zennolix.march.business.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zennolix.march.utils.PinyinConverter;

public class AppLockAppInfo {
    public String appName = "";
    public Drawable icon;
    public String packageName = "";
    /**
     * New entries default to the grid cell layout from ViewTypes.
     */
    public int viewType = ViewTypes.VIEW_GRID;
    public boolean isHidden = false;
    public int status = 0;
    public long installTime = 0;
    public boolean isPrivate;
    public boolean isLocked;
    /**
     * When the user last unlocked this app (AppLockManager re-lock cache).
     */
    public long unlockTime;

    /**
     * Strips whitespace from the label's pinyin form and returns its first character as a
     * one-character string, or "#" when that character is not an ASCII letter. Case is kept, so
     * "wechat" gives "w" while "Weixin" gives "W", and a label starting with a digit gives "#".
     */
    public String getIndexLetter(String label) {
        char firstLetter;
        String py = PinyinConverter.getInstance().toPinyin(label);
        py = py.replaceAll("\\s", "");
        if (py != null && py.length() > 0) {
            firstLetter = py.charAt(0);
        } else {
            // Char 0 lies outside both letter ranges below, so an empty pinyin result also becomes
            // "#".
            firstLetter = 0;
        }
        if ((firstLetter < 'A' || firstLetter > 'Z') && (firstLetter < 'a' || firstLetter > 'z')) {
            firstLetter = '#';
            return new String(new char[]{firstLetter});
        } else {
            return new String(new char[]{firstLetter});
        }
    }

    /**
     * Compares only package names through TextUtils.equals, so two entries with null package names
     * are equal and lock, privacy and name fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof AppLockAppInfo)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            String otherPackage = ((AppLockAppInfo) obj).packageName;
            return TextUtils.equals(packageName, otherPackage);
        }
    }

    @Override
    public int hashCode() {
        // A null package hashes as the empty string so hashCode never throws.
        String pkg = packageName;
        if (pkg == null) {
            pkg = "";
        }
        return pkg.hashCode();
    }

    @Override
    public String toString() {
        return "AppLockAppInfo{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isPrivate=" + isPrivate +
                '}';
    }

    public interface ViewTypes {
        int VIEW_NORMAL = 1;

        int VIEW_HEADER = 2;

        int VIEW_FOOTER = 3;

        int VIEW_GRID = 4;
    }
}
