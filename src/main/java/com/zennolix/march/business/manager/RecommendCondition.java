/*
 * Static getters and setters over one preference file, CONFIG_NAME, for feature-recommendation
 * settings. These are on/off switches that all default to on, a display order of feature IDs kept
 * as a comma-separated string, a cycle interval, and the index and time of the last shown
 * recommendation. setLastShowRecommendIndex also stamps the current time, so a valid index write
 * and its time are saved together.
 */
package com.zennolix.march.business.manager;

import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;

import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class RecommendCondition {
    private static final String CONFIG_NAME = "function_recommend_config";

    private static final String KEY_RECOMMEND_LIST = "key_recommend_list";
    private static final String KEY_LAST_SHOW_INDEX = "key_last_show_recommend_index";
    private static final String KEY_CYCLIC_INTERVAL = "key_cyclic_interval";
    private static final String KEY_LAST_SHOW_TIME = "key_last_show_recommend_time";
    private static final String KEY_CARD_RECOMMEND_ENABLE = "key_card_recommend_enable";
    private static final String KEY_EXIT_RECOMMEND_ENABLE = "key_exit_recommend_enable";
    private static final String KEY_AUTO_OPTIMIZE_ENABLE = "key_recommend_auto_optimize_enable";
    private static final String KEY_APP_LOCK_RECOMMEND_ENABLE = "key_recommend_app_lock_enable";
    private static final String KEY_NOTIFICATION_CLEAN_ENABLE = "key_recommend_notification_clean_enable";
    private static final String KEY_RESIDENT_NOTIFICATION_ENABLE = "key_recommend_resident_notification_enable";
    private static final String KEY_CHARGING_ENABLE = "key_recommend_charging_enable";

    /**
     * Feature type IDs in display order, used when no list is stored.
     */
    private static final String DEFAULT_ORDER = "2,3,4,1,5";
    /**
     * 24 * 60 = 1440; the default for both the cycle interval and the last-show time.
     */
    private static final long DEFAULT_INTERVAL = 24 * 60L;

    /**
     * 首页推荐卡片是否开启
     */
    public static boolean isCardRecommendEnabled() {
        return PreferenceStore.getBoolean(KEY_CARD_RECOMMEND_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 循环间隔时间
     *
     * @return 时间间隔
     */
    public static long getCyclicInterval() {
        return PreferenceStore.getLong(KEY_CYCLIC_INTERVAL, DEFAULT_INTERVAL, CONFIG_NAME);
    }

    /**
     * 退出推荐是否开启
     */
    public static boolean isExitRecommendEnabled() {
        return PreferenceStore.getBoolean(KEY_EXIT_RECOMMEND_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 最后一次显示功能推荐对应的序号尾号
     */
    public static int getLastShowRecommendIndex() {
        // -1 means no index has been saved; setLastShowRecommendIndex refuses negative values, so
        // -1 can only come from this default.
        return PreferenceStore.getInt(KEY_LAST_SHOW_INDEX, -1, CONFIG_NAME);
    }

    /**
     * 上次显示推荐时间
     */
    public static long getLastShowRecommendTime() {
        // With nothing stored this returns DEFAULT_INTERVAL (1440), not 0 or the current time.
        return PreferenceStore.getLong(KEY_LAST_SHOW_TIME, DEFAULT_INTERVAL, CONFIG_NAME);
    }

    /**
     * 应用锁推荐是否开启
     */
    public static boolean isAppLockRecommendEnabled() {
        return PreferenceStore.getBoolean(KEY_APP_LOCK_RECOMMEND_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 自动优化推荐是否开启
     */
    public static boolean isAutoOptimizeEnabled() {
        return PreferenceStore.getBoolean(KEY_AUTO_OPTIMIZE_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 获取推荐顺序
     *
     * @return 功能类型ID列表
     */
    public static String[] getRecommendList() {
        String list = PreferenceStore.getString(KEY_RECOMMEND_LIST, DEFAULT_ORDER, CONFIG_NAME);
        // An empty stored string gives null, so callers must handle null as well as an array; with
        // nothing stored the default yields [2, 3, 4, 1, 5].
        if (TextUtils.isEmpty(list)) {
            return null;
        }

        // split drops trailing empty strings, so "2,3," gives [2, 3], while an inner gap such as
        // "2,,3" keeps an empty element.
        String[] listArr = list.split(",");
        if (listArr == null) {
            return null;
        }

        return listArr;
    }

    /**
     * 通知栏清理推荐是否开启
     */
    public static boolean isNotificationCleanEnabled() {
        return PreferenceStore.getBoolean(KEY_NOTIFICATION_CLEAN_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 常驻通知推荐是否开启
     */
    public static boolean isResidentNotificationEnabled() {
        return PreferenceStore.getBoolean(KEY_RESIDENT_NOTIFICATION_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 充电推荐是否开启
     */
    public static boolean isChargingEnabled() {
        return PreferenceStore.getBoolean(KEY_CHARGING_ENABLE, true, CONFIG_NAME);
    }

    /**
     * 设置首页推荐卡片开关
     */
    public static void setCardRecommendEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_CARD_RECOMMEND_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 设置充电推荐开关
     */
    public static void setChargingEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_CHARGING_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 设置循环间隔时间
     */
    public static void setCyclicInterval(long value) {
        // Stored as given, with no range check.
        PreferenceStore.putLong(KEY_CYCLIC_INTERVAL, value, CONFIG_NAME);
    }

    /**
     * 设置推荐退出开关
     */
    public static void setExitRecommendEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_EXIT_RECOMMEND_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 设置最后一次显示功能对应的尾号, 并记录显示时间
     */
    public static void setLastShowRecommendIndex(int index) {
        // A negative index is ignored entirely, so the show time is not updated either.
        if (index < 0) {
            return;
        }

        PreferenceStore.putInt(KEY_LAST_SHOW_INDEX, index, CONFIG_NAME);

        // The current time is saved with every accepted index, so the time reflects the last valid
        // index write.
        setLastShowRecommendTime(System.currentTimeMillis());
    }

    /**
     * 上次展示推荐的时间
     */
    public static void setLastShowRecommendTime(long value) {
        PreferenceStore.putLong(KEY_LAST_SHOW_TIME, value, CONFIG_NAME);
    }

    /**
     * 设置应用锁推荐开关
     */
    public static void setAppLockRecommendEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_APP_LOCK_RECOMMEND_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 自动优化推荐开关
     */
    public static void setAutoOptimizeEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_AUTO_OPTIMIZE_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 按最新顺序重新保存推荐功能列表
     */
    public static void setRecommendList(String[] list) {
        // A null array keeps the stored order; an empty array stores an empty string, which
        // getRecommendList then returns as null.
        if (list == null) {
            return;
        }

        List<String> reqList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            reqList.add(list[i]);
        }

        // Joins with commas and no trailing comma: [3, 1, 2] is stored as "3,1,2"; an element that
        // itself holds a comma splits into extra IDs when read back.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < reqList.size(); i++) {
            stringBuffer.append(reqList.get(i));
            if (i != (reqList.size() - 1)) {
                stringBuffer.append(",");
            }
        }

        Logger.w("RecommendCondition", "setRecommendList " + stringBuffer);
        PreferenceStore.putString(KEY_RECOMMEND_LIST, stringBuffer.toString(), CONFIG_NAME);
    }

    /**
     * 设置通知栏清理推荐开关
     */
    public static void setNotificationCleanEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_NOTIFICATION_CLEAN_ENABLE, enabled, CONFIG_NAME);
    }

    /**
     * 设置常驻通知推荐开关
     */
    public static void setResidentNotificationEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_RESIDENT_NOTIFICATION_ENABLE, enabled, CONFIG_NAME);
    }
}
