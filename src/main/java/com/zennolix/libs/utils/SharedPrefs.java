package com.zennolix.libs.utils;

import prefs.PreferenceStore;

/**
 * Values in the app's default preferences file (the same store as PreferenceStore).
 */
public class SharedPrefs {

    public static int getInt(String key, int defValue) {
        return PreferenceStore.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PreferenceStore.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        PreferenceStore.putString(key, value);
    }
}
