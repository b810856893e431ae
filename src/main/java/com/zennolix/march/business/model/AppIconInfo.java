/*
 * Plain holder for an app's display name, package name, short summary text and icon drawable.
 */
package com.zennolix.march.business.model;

import android.graphics.drawable.Drawable;

public class AppIconInfo {
    public String name;//应用名
    public String packageName;//应用包名
    public String summary;//应用简介
    //图标
    public Drawable icon;
}
