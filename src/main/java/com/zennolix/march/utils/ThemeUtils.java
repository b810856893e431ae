package com.zennolix.march.utils;

import android.text.TextUtils;

import utils.ChannelUtils;

/**
 * Theme (skin) packages: a skin APK is named "com.superlock.applock.theme.&lt;suffix&gt;", and the
 * suffix is the name its resources carry ("lock_verify_background_&lt;suffix&gt;"). Callers reach it
 * as ThemeUtils.instance, ThemeUtils.INSTANCE or ThemeUtils.Resolver.
 */
public class ThemeUtils {

    public static final String THEME_PACKAGE_PREFIX = "com.superlock.applock.theme.";

    public static final ThemeUtils INSTANCE = new ThemeUtils();
    public static final ThemeUtils instance = INSTANCE;

    private ThemeUtils() {
    }

    public boolean isThemePackage(String packageName) {
        return !TextUtils.isEmpty(getThemeName(packageName));
    }

    /**
     * The skin suffix of a theme package, or "" for any other package.
     */
    public String getThemeName(String packageName) {
        if (packageName == null || !packageName.startsWith(THEME_PACKAGE_PREFIX)) {
            return "";
        }
        String suffix = packageName.substring(THEME_PACKAGE_PREFIX.length());
        return ChannelUtils.isSkinChannel(suffix) ? suffix : "";
    }

    public static class Resolver {
        public static String resolve(String packageName) {
            return INSTANCE.getThemeName(packageName);
        }
    }
}
