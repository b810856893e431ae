package com.zennolix.march.lock.themes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the active lock-screen skin: plugin APK path, plugin package and resource suffix.
 */
public class SkinSPUtil {

    private static final String PREFS_NAME = "skin_config";
    private static final String KEY_PLUGIN_PATH = "key_plugin_path";
    private static final String KEY_PLUGIN_PACKAGE = "key_plugin_package";
    private static final String KEY_SUFFIX = "key_suffix";

    private final SharedPreferences prefs;

    public SkinSPUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPluginPath() {
        return prefs.getString(KEY_PLUGIN_PATH, "");
    }

    public void setPluginPath(String pluginPath) {
        prefs.edit().putString(KEY_PLUGIN_PATH, pluginPath).apply();
    }

    public String getPluginPackage() {
        return prefs.getString(KEY_PLUGIN_PACKAGE, "");
    }

    public void setPluginPackage(String pluginPackage) {
        prefs.edit().putString(KEY_PLUGIN_PACKAGE, pluginPackage).apply();
    }

    public String getSuffix() {
        return prefs.getString(KEY_SUFFIX, "");
    }

    public void setSuffix(String suffix) {
        prefs.edit().putString(KEY_SUFFIX, suffix).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
