/*
 * Static helpers that read and write the lock settings in one private SharedPreferences file.
 * Every call gets the file through AppLockManager's stored context, so AppLockManager.init must
 * have run before any of them. loadSetting builds a fresh AppLockSetting from all keys, and the
 * setters each write one key. All writes use apply, which updates the in-memory preferences at
 * once and saves to disk in the background.
 */
package com.zennolix.march.lock.business.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolix.march.lock.business.AppLockManager;

public class LockSpUtil {

    /**
     * Preference file name; renaming it or any key below makes the values already stored
     * unreachable.
     */
    private static final String PREFS_NAME = "lock_config";

    private static final String KEY_LOCK_TYPE = "key_current_pwd_type";
    private static final String KEY_PATTERN_PWD = "key_pattern_pwd";
    private static final String KEY_NUMBER_PWD = "key_number_pwd";
    private static final String KEY_FINGERPRINT_OPEN = "key_is_open_fingerprint";
    private static final String KEY_VIBRATION = "key_vibration";
    private static final String KEY_REMIND_NEW_APP = "key_remind_new_app";
    private static final String KEY_INVISIBLE_PATTERNS = "key_invisible_patterns";
    private static final String KEY_FINGERPRINT_VAULT = "key_enable_fingereprint_vault";
    private static final String KEY_FINGERPRINT_OTHER_APP = "key_enable_fingereprint_other_app";

    /**
     * Returns a new object on each call; any missing key takes the default given in its getter.
     */
    public static AppLockSetting loadSetting() {
        AppLockSetting setting = new AppLockSetting();
        SharedPreferences prefs = getPrefs();
        setting.lockType = prefs.getInt(KEY_LOCK_TYPE, 1);
        setting.patternPwd = prefs.getString(KEY_PATTERN_PWD, "");
        setting.numberPwd = prefs.getString(KEY_NUMBER_PWD, "");
        setting.fingerprintOpen = prefs.getBoolean(KEY_FINGERPRINT_OPEN, false);
        setting.fingerprintVault = prefs.getBoolean(KEY_FINGERPRINT_VAULT, false);
        setting.fingerprintOtherApp = prefs.getBoolean(KEY_FINGERPRINT_OTHER_APP, false);
        setting.vibrationOn = prefs.getBoolean(KEY_VIBRATION, true);
        // The default here is true, unlike AppLockSetting's field default of false.
        setting.remindNewApp = prefs.getBoolean(KEY_REMIND_NEW_APP, true);
        setting.invisiblePatterns = prefs.getBoolean(KEY_INVISIBLE_PATTERNS, false);
        return setting;
    }

    public static int getLockType() {
        return getPrefs().getInt(KEY_LOCK_TYPE, 1);
    }

    public static String getNumberPwd() {
        return getPrefs().getString(KEY_NUMBER_PWD, "");
    }

    public static String getPatternPwd() {
        return getPrefs().getString(KEY_PATTERN_PWD, "");
    }

    private static SharedPreferences getPrefs() {
        // The preferences come through AppLockManager's context; if init has not stored one,
        // calling on null throws a NullPointerException.
        return AppLockManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFingerprintOpen() {
        return getPrefs().getBoolean(KEY_FINGERPRINT_OPEN, false);
    }

    public static boolean isFingerprintVault() {
        return getPrefs().getBoolean(KEY_FINGERPRINT_VAULT, false);
    }

    public static boolean isVibrationOn() {
        return getPrefs().getBoolean(KEY_VIBRATION, true);
    }

    public static boolean isFingerprintOtherApp() {
        return getPrefs().getBoolean(KEY_FINGERPRINT_OTHER_APP, false);
    }

    public static boolean isRemindNewApp() {
        return getPrefs().getBoolean(KEY_REMIND_NEW_APP, true);
    }

    /**
     * Writes every field except fingerprintVault and fingerprintOtherApp, which are stored only by
     * their own setters.
     */
    public static void saveSetting(AppLockSetting setting) {
        if (null == setting) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_LOCK_TYPE, setting.lockType);
        editor.putString(KEY_PATTERN_PWD, setting.patternPwd);
        editor.putString(KEY_NUMBER_PWD, setting.numberPwd);
        editor.putBoolean(KEY_FINGERPRINT_OPEN, setting.fingerprintOpen);
        editor.putBoolean(KEY_VIBRATION, setting.vibrationOn);
        editor.putBoolean(KEY_REMIND_NEW_APP, setting.remindNewApp);
        editor.putBoolean(KEY_INVISIBLE_PATTERNS, setting.invisiblePatterns);
        editor.apply();
    }

    public static void setLockType(int lockType) {
        // Each setter opens its own editor and applies a single key.
        getPrefs().edit().putInt(KEY_LOCK_TYPE, lockType).apply();
    }

    public static void setInvisiblePatterns(boolean invisiblePatterns) {
        getPrefs().edit().putBoolean(KEY_INVISIBLE_PATTERNS, invisiblePatterns).apply();
    }

    public static void setNumberPwd(String numberPwd) {
        getPrefs().edit().putString(KEY_NUMBER_PWD, numberPwd).apply();
    }

    public static void setFingerprintOpen(boolean isOpen) {
        getPrefs().edit().putBoolean(KEY_FINGERPRINT_OPEN, isOpen).apply();
    }

    public static void setVibrationOn(boolean vibrationOn) {
        getPrefs().edit().putBoolean(KEY_VIBRATION, vibrationOn).apply();
    }

    public static void setFingerprintOtherApp(boolean isOpen) {
        getPrefs().edit().putBoolean(KEY_FINGERPRINT_OTHER_APP, isOpen).apply();
    }

    public static void setPatternPwd(String patternPwd) {
        getPrefs().edit().putString(KEY_PATTERN_PWD, patternPwd).apply();
    }

    public static void setRemindNewApp(boolean remindNewApp) {
        getPrefs().edit().putBoolean(KEY_REMIND_NEW_APP, remindNewApp).apply();
    }

    public static void setFingerprintVault(boolean isOpen) {
        getPrefs().edit().putBoolean(KEY_FINGERPRINT_VAULT, isOpen).apply();
    }
}
