/*
 * Lists four toolbar menu entries, each with a numeric id, a name string, off and on drawables,
 * and an enable flag. Each entry also has a mutable activation flag that decides which drawable
 * getDrawableSelectorId returns. Every entry passes the same drawable for both states.
 */
package com.zennolix.march.push;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zennolix.march.R;

/**
 * 菜单
 */
public enum ToolbarMenu {
    APP_MANAGER(1001, R.string.x9, R.drawable.C6, R.drawable.C6, true),
    NETWORK_DATA(1002, R.string.z9, R.drawable.I6, R.drawable.I6, true),
    APP_USAGE(1003, R.string.Y0, R.drawable.D6, R.drawable.D6, true),
    BATTERY(1004, R.string.y9, R.drawable.E6, R.drawable.E6, true);
    long id;
    int mNameId;
    int mDrawableOffId;//菜单未激活的状态
    int mDrawableOnId;//菜单激活的状态
    boolean enable;
    /**
     * Mutable state on an enum constant, so it is shared process-wide by every user of that entry.
     * It starts as false.
     */
    boolean isActivate;

    ToolbarMenu(long id, @StringRes int descName, @DrawableRes int drawableOffId, @DrawableRes int drawableActiveId,
                boolean enable) {
        mNameId = descName;
        mDrawableOffId = drawableOffId;
        mDrawableOnId = drawableActiveId;
        this.id = id;
        this.enable = enable;
    }

    /**
     * Linear scan over ids 1001 to 1004; returns null for any other id.
     */
    public static ToolbarMenu getMenuById(long id) {
        for (ToolbarMenu menu : ToolbarMenu.values()) {
            if (menu.id == id) {
                return menu;
            }
        }
        return null;
    }

    @DrawableRes
    public int getDrawableOffId() {
        return mDrawableOffId;
    }

    @DrawableRes
    public int getDrawableOnId() {
        return mDrawableOnId;
    }

    @DrawableRes
    public int getDrawableSelectorId() {
        return isActivate ? mDrawableOnId : mDrawableOffId;
    }

    public long getId() {
        return id;
    }

    @StringRes
    public int getNameId() {
        return mNameId;
    }

    public boolean isActivate() {
        return isActivate;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setActivate(boolean activate) {
        isActivate = activate;
    }
}
