/*
 * Persists push-notification state in one preference file: the cloud push config as a raw JSON
 * string, the last push time and index, and a last push time and text id per id. The static
 * getters and setters each read or write a single key. loadPushConfig parses the stored JSON into
 * an AdConfig on every call, and returns a fresh AdConfig when nothing is stored or parsing fails.
 * The singleton has no state of its own; its model getters reload the config and pick one
 * RemoteConfig section from it.
 */
package com.zennolix.libs.data;

import android.text.TextUtils;

import com.zennolix.libs.utils.GsonUtils;
import com.zennolix.libs.utils.log.Logger;

import prefs.PreferenceStore;

/**
 * 推送缓存
 *
 */
public class PushStore {
    public static final String TAG = "PushNotify";
    public static final String GET_PUSH_CONFIG = "getPushConfig";
    private final static String PREFS_FILE = "local_push_file.cfg";
    /** 云控配置 */
    private final static String KEY_PUSH_CLOUD_CONFIG = "key_push_cloud_config";
    /** 上次推送时间 */
    public final static String KEY_LAST_PUSH_TIME = "key_last_push_time";
    /** 上次推送时间 配置了{@param id） */
    public final static String KEY_LAST_PUSH_TIME_WITH_ID = "key_last_push_time_with_id";
    /** 上次推送文本ID 配置了{@param id） */
    public final static String KEY_LAST_PUSH_TEXT_WITH_ID = "key_last_push_text_with_id";
    /** 上次推送文本索引 */
    public final static String KEY_LAST_PUSH_INDEX = "key_last_push_index";

    /**
     * Defaults to -1 when no index has been saved, so "never pushed" can be told apart from index
     * 0.
     */
    public static int getLastPushIndex() {
        return PreferenceStore.getInt(KEY_LAST_PUSH_INDEX, -1, PREFS_FILE);
    }

    /**
     * Per-id keys append "_" and the id, so id 3 reads "key_last_push_text_with_id_3"; an id never
     * saved yields 0.
     */
    public static int getLastPushTextId(int id) {
        return PreferenceStore.getInt(KEY_LAST_PUSH_TEXT_WITH_ID + "_" + id, 0, PREFS_FILE);
    }

    public static long getLastPushTime() {
        return PreferenceStore.getLong(KEY_LAST_PUSH_TIME, 0, PREFS_FILE);
    }

    public static long getLastPushTimeWithId(int id) {
        return PreferenceStore.getLong(KEY_LAST_PUSH_TIME_WITH_ID + "_" + id, 0, PREFS_FILE);
    }

    /**
     * The stored JSON is parsed again on each call, so a config written by savePushConfig is seen
     * on the next load with no cache to clear.
     */
    public static AdConfig loadPushConfig() {
        String adConfigJson = PreferenceStore.getString(KEY_PUSH_CLOUD_CONFIG, "", PREFS_FILE);

        if (TextUtils.isEmpty(adConfigJson)) {
            return new AdConfig();
        }

        // A null result means the JSON could not become an AdConfig; defaults are returned instead
        // so callers need no null check.
        AdConfig remoteConfig = GsonUtils.toBean(adConfigJson, AdConfig.class);
        if (remoteConfig == null) {
            Logger.debug(TAG, "GsonUtil.toBean Error!");
            return new AdConfig();
        }

        return remoteConfig;
    }

    /**
     * The string is stored as given and not parsed here, so malformed JSON only surfaces later as
     * defaults from loadPushConfig. A null config leaves the previous one stored.
     */
    public static void savePushConfig(String config) {
        try {
            if (config != null) {
                PreferenceStore.putString(KEY_PUSH_CLOUD_CONFIG, config, PREFS_FILE);
                Logger.info(TAG, "push config:", config);
            } else {
                Logger.debug(TAG, "save ad config is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLastPushIndex(int index) {
        PreferenceStore.putInt(KEY_LAST_PUSH_INDEX, index, PREFS_FILE);
    }

    public static void saveLastPushTextId(int id, int textId) {
        PreferenceStore.putInt(KEY_LAST_PUSH_TEXT_WITH_ID + "_" + id, textId, PREFS_FILE);
    }

    public static void saveLastPushTimeWithId(int id, long time) {
        PreferenceStore.putLong(KEY_LAST_PUSH_TIME_WITH_ID + "_" + id, time, PREFS_FILE);
    }

    public static void saveLastPushTime(long time) {
        PreferenceStore.putLong(KEY_LAST_PUSH_TIME, time, PREFS_FILE);
    }

    private static final PushStore INSTANCE = new PushStore();

    /**
     * The push info classes read their push settings through an instance.
     */
    public static PushStore getInstance() {
        return INSTANCE;
    }

    /**
     * Each of the four model getters reparses the stored config; a section missing from it is
     * replaced by the matching section of a default AdConfig.
     */
    public RemoteConfig getNetworkModel() {
        RemoteConfig model = loadPushConfig().getNetworkData();
        return model != null ? model : new AdConfig().getNetworkData();
    }

    public RemoteConfig getBatteryModel() {
        RemoteConfig model = loadPushConfig().getBatteryInfo();
        return model != null ? model : new AdConfig().getBatteryInfo();
    }

    public RemoteConfig getAppUsageModel() {
        RemoteConfig model = loadPushConfig().getAppUsage();
        return model != null ? model : new AdConfig().getAppUsage();
    }

    public RemoteConfig getAppManagerModel() {
        RemoteConfig model = loadPushConfig().getAppManager();
        return model != null ? model : new AdConfig().getAppManager();
    }
}
