/*
 * Stores the notification feature's settings in one SharedPreferences file and makes them readable
 * and writable from any process. Each typed accessor first asks BuildUtils.isProviderProcess().
 * Where that is true it reads or writes the file through PreferenceStore; elsewhere it hands the
 * key, value, type and file name to the nested NotificationSPContentProvider. That provider turns
 * insert into a read, returning the value appended to its own URI, and update into a write. The
 * named getters and setters map features onto keys, and several are alternate names for the same
 * key.
 */
package com.zennolix.march.business.manager;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.BuildUtils;
import com.zennolix.march.push.util.NotificationHelper;
import prefs.PreferenceStore;

/**
 * 记录通知清理的各个参数及配置信息
 *
 */
public class NotificationServiceConfigManager {
    /**
     * Every key below lives in this one preferences file, whichever process does the reading.
     */
    private static final String PREFS_NAME = "notification_config";
    private static final String KEY_FIRST_INSTALL_TIME = "cm_first_install_time";

    private static final String KEY_ENABLE = "notification_enable";
    private static final String KEY_SHOW_LIST = "notification_show_list";
    private static final String KEY_SERVICE_STATE = "notification_service_state";

    private static final String KEY_CLEAN_CONFIG_DIRTY = "notification_clean_config_dirty"; //清理配置是否有改变
    private static final String KEY_CLEAN_ENABLED = "notification_clean_enabled"; //通知清理开关
    private static final String KEY_CLEAN_MANUAL_ENABLED = "notification_clean_has_enabled_manually"; //通知清理手动开关
    private static final String KEY_DISTURB_LAST_TIME = "disturb_notification_last_time"; //最近的一次通知骚扰弹框时间
    private static final String KEY_CLEAN_ACTIVE_FROM = "notification_clean_active_from";
    //相应功能是否处于开启状态
    private static final String KEY_OPERATE_ENABLE = "notification_is_operate_enable";
    private static final String KEY_INSTALL_VERSION_TIME = "first_install_version_and_start_time";
    public static final String KEY_MAIN_TOOLS_COUNTS = "main_tools_notification_counts";

    //通知屏蔽
    public static final String KEY_PERMISSION_GUIDE_SHOW_TIME = "permission_guide_notification_clean_show_time";
    public static final String KEY_PERMISSION_GUIDE_TIMES = "permission_guide_clean_times";
    public static final String KEY_PERMISSION_GUIDE_CLICK = "permission_guide_notification_clean_click";
    //新功能入口引导弹框
    public static final String KEY_LAST_RCMD_POPUP_TIME = "last_rcmd_popup_window_time";

    public static final String KEY_INTERCEPTER_FIRST_GUIDE = "notification_intercepter_first_guide_flag";
    //通知屏蔽-敏感信息屏蔽
    public static final String KEY_PRIVATE_MSG_ENABLE = "notification_private_msg_enable";
    //通知屏蔽-清理推荐忽略次数
    public static final String KEY_RCMD_IGNORE_TIMES = "rcmd_avoid_notification_ignore_times";


    /**
     * Returns 0 until something stores this key; this class only reads it.
     */
    public static long getFirstInstallTime() {
        return getLong(KEY_FIRST_INSTALL_TIME, 0);
    }

    public static String getFirstInstallVersionAndStartTime() {
        return getString(KEY_INSTALL_VERSION_TIME, null);
    }

    public static void setInstallVersionAndStartTime(String value) {
        putString(KEY_INSTALL_VERSION_TIME, value);
    }

    /**
     * Reads the stored text as dash-separated fields and returns the second as milliseconds, so
     * "12-3456" gives 3456. Unset or empty text, text with no dash (split leaves one element, so
     * index 1 throws) and a non-numeric field all fall back to the current time.
     */
    public static long getInstallStartTime() {
        String value = getFirstInstallVersionAndStartTime();
        long startTime = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(value)) {
                String[] strings = value.split("-");
                startTime = Long.parseLong(strings[1]);
            }
        } catch (Exception e) {
            // ignore
        }
        return startTime;
    }

    public static boolean isCleanEnabled() {
        NotificationHelper.isListenerEnabled();
        return getBoolean(KEY_CLEAN_ENABLED, false);
    }

    public static boolean isOperateEnable() {
        return getBoolean(KEY_OPERATE_ENABLE, false);
    }

    public static void setCleanEnabled(boolean cleanEnabled) {
        putBoolean(KEY_CLEAN_ENABLED, cleanEnabled);
    }

    public static boolean isCleanEnabledManually() {
        return getBoolean(KEY_CLEAN_MANUAL_ENABLED, false);
    }

    public static void setCleanEnabledManually(boolean clean) {
        putBoolean(KEY_CLEAN_MANUAL_ENABLED, clean);
    }

    public static boolean isPrivateMsgEnable(){
        return getBoolean(KEY_PRIVATE_MSG_ENABLE, false);
    }

    public static void setPrivateMsgEnable(boolean clean) {
        putBoolean(KEY_PRIVATE_MSG_ENABLE, clean);
    }

    /**
     * The private-message lock (NotificationLockDialog's switch): opening the messages needs an
     * unlock. The same setting as isPrivateMsgEnable.
     */
    public static boolean isNotificationLockEnabled() {
        return isPrivateMsgEnable();
    }

    /**
     * Whether a notification tap must pass the lock first (SplashActivity).
     */
    public static boolean isLockRequired() {
        return isPrivateMsgEnable();
    }

    /**
     * The interception switch (the settings list's header): notifications of the chosen apps are
     * taken only while it is on.
     */
    public static boolean isEnabled() {
        // Reads KEY_CLEAN_MANUAL_ENABLED, the flag setCleanEnabledByUser() sets to true for either
        // choice; KEY_CLEAN_ENABLED, which holds the chosen value, is read by isCleanEnabled()
        // instead.
        return isCleanEnabledManually();
    }

    /**
     * Same answer as isEnabled(). isLockDisabled below is simply the negated private-message flag.
     */
    public static boolean isFilterEnabled() {
        return isEnabled();
    }

    public static boolean isLockDisabled() {
        return !isNotificationLockEnabled();
    }

    /**
     * Set once the user has gone through the private-message guide with notification access on.
     */
    public static void setNotificationEnabled(boolean enabled) {
        putBoolean(KEY_ENABLE, enabled);
    }

    /**
     * Reads the KEY_ENABLE flag that setNotificationEnabled() writes; false until then.
     */
    public static boolean isServiceConfigured() {
        return getBoolean(KEY_ENABLE, false);
    }

    public static boolean isServiceEnabled() {
        return isCleanEnabled();
    }

    public static void setServiceState(int state) {
        putInt(KEY_SERVICE_STATE, state);
    }

    public static void setServiceOpen(boolean open) {
        putBoolean(KEY_OPERATE_ENABLE, open);
    }

    public static boolean isServiceOpen() {
        return isOperateEnable();
    }

    /**
     * Asks readers to reload by setting the dirty value to 1, the same value a list write sets.
     */
    public static void onConfigChanged() {
        setCleanConfigDirty(1);
    }

    /**
     * The chosen apps, "#pkg1#pkg2": the same list as getShowList under the names its callers use.
     */
    public static String getPackageList() {
        return getShowList();
    }

    public static void setPackageList(String list) {
        setShowList(list);
    }

    /**
     * The white list, package list and show list are one stored string, so writing any of them
     * changes all and marks the config dirty.
     */
    public static String getWhiteList() {
        return getShowList();
    }

    public static void setWhiteList(String list) {
        setShowList(list);
    }

    public static String getWhiteListPackages() {
        return getShowList();
    }

    /**
     * 0: no list loaded yet, 1: the list changed and must be read again, 2: read (the dirty flag).
     */
    public static int getWhiteListMode() {
        return getCleanConfigDirty();
    }

    public static void setWhiteListMode(int mode) {
        setCleanConfigDirty(mode);
    }

    /**
     * Writes the choice to KEY_CLEAN_ENABLED and then sets the manual flag to true whether the
     * choice was on or off.
     */
    public static void setCleanEnabledByUser(boolean enable) {
        setCleanEnabled(enable);
        setCleanEnabledManually(true);
    }

    public static int getCleanActiveFrom() {
        // Default when unset is 3.
        return getInt(KEY_CLEAN_ACTIVE_FROM, 3);
    }

    public static void setCleanActiveFrom(int from) {
        putInt(KEY_CLEAN_ACTIVE_FROM, from);
    }

    public static String getShowList() {
        return getString(KEY_SHOW_LIST, "");
    }

    /**
     * Every list write sets the dirty flag to 1, even when the new list equals the old one, so a
     * reader keeping its own copy knows to read it again.
     */
    public static void setShowList(String showList) {
        putString(KEY_SHOW_LIST, showList);
        setCleanConfigDirty(1);
    }

    public static int getCleanConfigDirty() {
        return getInt(KEY_CLEAN_CONFIG_DIRTY, 0);
    }

    public static void setCleanConfigDirty(int dirty) {
        putInt(KEY_CLEAN_CONFIG_DIRTY, dirty);
    }

    public static long getDisturbLastTime() {
        return getLong(KEY_DISTURB_LAST_TIME, 0l);
    }

    /**
     * Long values go through putLongValue, which boxes the argument.
     */
    public static void setDisturbLastTime(long time) {
        putLongValue(KEY_DISTURB_LAST_TIME, time);
    }

    public static int getPermissionGuideCleanTimes() {
        return getInt(KEY_PERMISSION_GUIDE_TIMES, 0);
    }

    public static void setPermissionGuideCleanTimes(int times) {
        putInt(KEY_PERMISSION_GUIDE_TIMES, times);
    }

    public static boolean isPermissionGuideCleanClick() {
        return getBoolean(KEY_PERMISSION_GUIDE_CLICK, false);
    }

    public static void setPermissionGuideCleanClick(boolean click) {
        putBoolean(KEY_PERMISSION_GUIDE_CLICK, click);
    }

    public static long getPermissionGuideCleanShowTime() {
        return getLong(KEY_PERMISSION_GUIDE_SHOW_TIME, 0l);
    }

    public static void setPermissionGuideCleanShowTime(long time) {
        putLongValue(KEY_PERMISSION_GUIDE_SHOW_TIME, time);
    }

    public static boolean isInterceptorFirstGuide() {
        return getBoolean(KEY_INTERCEPTER_FIRST_GUIDE, false);
    }

    public static void setInterceptorFirstGuideFlag(boolean flag) {
        putBoolean(KEY_INTERCEPTER_FIRST_GUIDE, flag);
    }

    public static int getRcmdAvoidIgnoreTimes() {
        return getInt(KEY_RCMD_IGNORE_TIMES, 0);
    }

    public static void setRcmdAvoidIgnoreTimes(int times) {
        putInt(KEY_RCMD_IGNORE_TIMES, times);
    }

    public static long getLastRcmdPopupWindowTime() {
        return getLong(KEY_LAST_RCMD_POPUP_TIME, 0l);
    }

    public static void setLastRcmdPopupWindowTime(long time) {
        putLongValue(KEY_LAST_RCMD_POPUP_TIME, time);
    }

    /**
     * Takes a boxed Long, so a null value fails when it is unboxed in either branch. Outside the
     * provider process the write reaches the provider's update(); inside it, apply() changes the
     * in-memory copy at once and writes to disk in the background.
     */
    public static void putLongValue(String key, Long value) {
        // The same process test picks the path in every accessor below: a direct SharedPreferences
        // edit where BuildUtils.isProviderProcess() is true, a provider call everywhere else.
        if (!BuildUtils.isProviderProcess()) {
            NotificationSPContentProvider.putLong(key, value, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            SharedPreferences.Editor ed = sp.edit();
            ed.putLong(key, value);
            ed.apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (!BuildUtils.isProviderProcess()) {
            NotificationSPContentProvider.putBoolean(key, value, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(key, value);
            ed.apply();
        }
    }

    public static void putString(String key, String value) {
        if (!BuildUtils.isProviderProcess()) {
            NotificationSPContentProvider.putString(key, value, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(key, value);
            ed.apply();
        }
    }

    public static void putFloat(String key, float value) {
        if (!BuildUtils.isProviderProcess()) {
            NotificationSPContentProvider.putFloat(key, value, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            SharedPreferences.Editor ed = sp.edit();
            ed.putFloat(key, value);
            ed.apply();
        }
    }

    public static void putInt(String key, int value) {
        if (!BuildUtils.isProviderProcess()) {
            NotificationSPContentProvider.putInt(key, value, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt(key, value);
            ed.apply();
        }
    }

    /**
     * Outside the provider process the default travels with the request and comes back when the
     * resolver throws or returns no URI, so a missing key yields def rather than an exception.
     */
    public static boolean getBoolean(String key, boolean def) {
        if (!BuildUtils.isProviderProcess()) {
            return NotificationSPContentProvider.getBoolean(key, def, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            return sp.getBoolean(key, def);
        }
    }

    /**
     * A null default stays null: the provider's insert returns no URI for a null result and the
     * client then returns def. With the empty default used by getShowList, an unset list comes
     * back as "".
     */
    public static String getString(String key, String def) {
        if (!BuildUtils.isProviderProcess()) {
            return NotificationSPContentProvider.getString(key, def, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            return sp.getString(key, def);
        }
    }

    public static float getFloat(String key, float def) {
        if (!BuildUtils.isProviderProcess()) {
            return NotificationSPContentProvider.getFloat(key, def, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            return sp.getFloat(key, def);
        }
    }

    public static int getInt(String key, int def) {
        if (!BuildUtils.isProviderProcess()) {
            return NotificationSPContentProvider.getInt(key, def, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            return sp.getInt(key, def);
        }
    }

    public static long getLong(String key, long def) {
        if (!BuildUtils.isProviderProcess()) {
            return NotificationSPContentProvider.getLong(key, def, PREFS_NAME);
        } else {
            SharedPreferences sp = PreferenceStore.getPreferences(PREFS_NAME);
            return sp.getLong(key, def);
        }
    }

    /**
     * Reads travel through insert, whose returned Uri carries the answer, and writes through
     * update; query returns null. Each request names a type code, key, value (the default, for
     * reads) and preferences file name.
     */
    public static class NotificationSPContentProvider extends ContentProvider {

        // content uri
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.superlock.applock.notification.NotificationSPContentProvider");
        /**
         * Length of CONTENT_URI plus one for the "/" that insert puts before the value, so
         * substring(URI_PREFIX_LENGTH) of a returned URI leaves just the value: CONTENT_URI +
         * "/true" leaves "true".
         */
        private static final int URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;
        // columns
        private static String COLUMN_TYPE = "type";
        private static String COLUMN_KEY = "key";
        private static String COLUMN_VALUE = "value";
        private static String COLUMN_FILE_NAME = "file_name";
        /**
         * Type codes shared by the client methods and by insert and update. A code outside 1 to 5
         * makes insert return the bare CONTENT_URI + "/" and update write nothing.
         */
        private static final int TYPE_BOOLEAN = 1;
        private static final int TYPE_INT = 2;
        private static final int TYPE_LONG = 3;
        private static final int TYPE_STRING = 4;
        private static final int TYPE_FLOAT = 5;

        private static ContentResolver getResolver() {
            return AppContext.getContext().getContentResolver();

        }

        /**
         * Any Throwable from the resolver or a null URI gives def; otherwise the text after the
         * prefix parses as true only if it equals "true" ignoring case, so "" or "1" give false.
         */
        public static boolean getBoolean(String key, boolean def, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_BOOLEAN);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, def);
            values.put(COLUMN_FILE_NAME, fileName);
            Uri uri = null;
            try {
                uri = getResolver().insert(CONTENT_URI, values);
            } catch (Throwable th) {
                return def;
            }
            if (uri == null) {
                return def;
            }
            String path = uri.toString();
            String result = path.substring(URI_PREFIX_LENGTH);
            return Boolean.valueOf(result);
        }

        public static String getString(String key, String def, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_STRING);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, def);
            values.put(COLUMN_FILE_NAME, fileName);
            Uri uri = null;
            try {
                if (getResolver() == null) {
                    return def;
                } else {
                    uri = getResolver().insert(CONTENT_URI, values);
                }

            } catch (Exception th) {
                return def;
            }
            if (uri == null) {
                return def;
            }
            // An empty stored string arrives as CONTENT_URI + "/" and comes back as "".
            String result = uri.toString().substring(URI_PREFIX_LENGTH);
            return String.valueOf(result);
        }

        public static float getFloat(String key, float def, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_FLOAT);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, def);
            values.put(COLUMN_FILE_NAME, fileName);
            Uri uri = null;
            try {
                uri = getResolver().insert(CONTENT_URI, values);
            } catch (Exception th) {
                return def;
            }
            if (uri == null) {
                return def;
            }
            String str = uri.toString();
            // A URI no longer than the prefix carries no value text. CONTENT_URI + "/" has exactly
            // URI_PREFIX_LENGTH characters, so def is returned instead of parsing an empty string.
            if (TextUtils.isEmpty(str) || uri.toString().length() <= URI_PREFIX_LENGTH) {
                return def;
            }

            String result = uri.toString().substring(URI_PREFIX_LENGTH);
            return Float.valueOf(result);
        }

        public static int getInt(String key, int def, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_INT);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, def);
            values.put(COLUMN_FILE_NAME, fileName);
            Uri uri = null;
            try {
                uri = getResolver().insert(CONTENT_URI, values);
            } catch (Exception th) {
                return def;
            }
            if (uri == null) {
                return def;
            }
            // The text after the prefix is parsed as a decimal int, so CONTENT_URI + "/7" gives 7.
            String result = uri.toString().substring(URI_PREFIX_LENGTH);
            return Integer.valueOf(result);
        }

        public static long getLong(String key, long def, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_LONG);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, def);
            values.put(COLUMN_FILE_NAME, fileName);
            Uri uri = null;
            try {
                uri = getResolver().insert(CONTENT_URI, values);
            } catch (Exception th) {
                return def;
            }
            if (uri == null) {
                return def;
            }
            String str = uri.toString();
            // Same empty-value guard as getFloat before the text is parsed as a long.
            if (TextUtils.isEmpty(str) || uri.toString().length() <= URI_PREFIX_LENGTH) {
                return def;
            }

            String result = uri.toString().substring(URI_PREFIX_LENGTH);
            return Long.valueOf(result);
        }

        /**
         * Passes the full ContentValues to the provider's update; any exception is printed and
         * dropped, so a failed write leaves the old value with no signal to the caller.
         */
        public static void putBoolean(String key, boolean value, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            values.put(COLUMN_TYPE, TYPE_BOOLEAN);
            values.put(COLUMN_FILE_NAME, fileName);
            try {
                getResolver().update(CONTENT_URI, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void putString(String key, String value, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            values.put(COLUMN_TYPE, TYPE_STRING);
            values.put(COLUMN_FILE_NAME, fileName);
            try {
                getResolver().update(CONTENT_URI, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void putFloat(String key, float value, String fileName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            values.put(COLUMN_TYPE, TYPE_FLOAT);
            values.put(COLUMN_FILE_NAME, fileName);
            try {
                getResolver().update(CONTENT_URI, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void putInt(String key, int value, String prefsName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            values.put(COLUMN_TYPE, TYPE_INT);
            values.put(COLUMN_FILE_NAME, prefsName);
            try {
                getResolver().update(CONTENT_URI, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void putLong(String key, long value, String prefsName) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            values.put(COLUMN_TYPE, TYPE_LONG);
            values.put(COLUMN_FILE_NAME, prefsName);
            try {
                getResolver().update(CONTENT_URI, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded; preferences are opened per request,
            // not here.
            return true;
        }

        @Nullable
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Nullable
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Unboxed at once, so every request must carry a type column or this throws before any
            // branch runs.
            int type = values.getAsInteger(COLUMN_TYPE);
            // fileName collects the looked-up value as text. insert never reads the file-name
            // column; each branch goes back through NotificationServiceConfigManager's own
            // getters, which use PREFS_NAME.
            String fileName = "";
            if (type == TYPE_BOOLEAN) {
                // Those getters read the file directly only when BuildUtils.isProviderProcess() is
                // true in the process running this provider.
                fileName = fileName + NotificationServiceConfigManager.getBoolean(values.getAsString(COLUMN_KEY),
                        values.getAsBoolean(COLUMN_VALUE));
            } else if (type == TYPE_STRING) {
                String value = NotificationServiceConfigManager.getString(values.getAsString(COLUMN_KEY),
                        values.getAsString(COLUMN_VALUE));
                // A null string, as for an unset key whose sent default was null, becomes a null
                // URI that the client turns back into its own default.
                if (value == null) {
                    return null;
                }
                fileName = fileName + value;
            } else if (type == TYPE_INT) {
                fileName = fileName + NotificationServiceConfigManager.getInt(values.getAsString(COLUMN_KEY), values.getAsInteger(COLUMN_VALUE));
            } else if (type == TYPE_LONG) {
                fileName = fileName + NotificationServiceConfigManager.getLong(values.getAsString(COLUMN_KEY), values.getAsLong(COLUMN_VALUE));
            } else if (type == TYPE_FLOAT) {
                fileName = fileName + NotificationServiceConfigManager.getFloat(values.getAsString(COLUMN_KEY), values.getAsFloat(COLUMN_VALUE));
            }

            // The value follows a "/", so an int of 7 gives CONTENT_URI + "/7", which the client
            // cuts at URI_PREFIX_LENGTH.
            return Uri.parse(CONTENT_URI.toString() + "/" + fileName);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Unlike insert, update honours the file-name column and opens that preferences file
            // through PreferenceStore.
            int type = values.getAsInteger(COLUMN_TYPE);
            String prefsFileName = values.getAsString(COLUMN_FILE_NAME);
            SharedPreferences prefs = PreferenceStore.getPreferences(prefsFileName);
            SharedPreferences.Editor editor = prefs.edit();
            // Each branch applies its own edit. apply() changes the in-memory copy at once and
            // writes to disk in the background, so a later read in this process already sees the
            // new value.
            if (type == TYPE_BOOLEAN) {
                editor.putBoolean(values.getAsString(COLUMN_KEY), values.getAsBoolean(COLUMN_VALUE));
                editor.apply();
            } else if (type == TYPE_STRING) {
                editor.putString(values.getAsString(COLUMN_KEY), values.getAsString(COLUMN_VALUE));
                editor.apply();
            } else if (type == TYPE_INT) {
                editor.putInt(values.getAsString(COLUMN_KEY), values.getAsInteger(COLUMN_VALUE));
                editor.apply();
            } else if (type == TYPE_LONG) {
                editor.putLong(values.getAsString(COLUMN_KEY), values.getAsLong(COLUMN_VALUE));
                editor.apply();
            } else if (type == TYPE_FLOAT) {
                editor.putFloat(values.getAsString(COLUMN_KEY), values.getAsFloat(COLUMN_VALUE));
                editor.apply();
            }
            // Reports one row changed for every request, including an unknown type that wrote
            // nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Keys are never removed through the provider; this always returns 0.
            return 0;
        }

        @Nullable
        @Override
        public String getType(Uri uri) {
            // No MIME type is offered for these URIs.
            return null;
        }
    }
}
