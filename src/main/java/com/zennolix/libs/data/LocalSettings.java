/*
 * Static accessors over PreferenceStore keys that keep the app's persisted state: ad timing
 * limits, unlock and ad show counters, theme red-point and shown-count bookkeeping, self-update
 * details, tab dots, stored emails and package maps. Each getter reads one key with its own
 * fallback and each setter writes it back, with no caching in this class. A few methods derive
 * results: the red-point interval getter converts minutes to milliseconds, three counters wrap at
 * 1000, and updateDailyUnlockCount gates its increment on the last five-star prompt time. The
 * alias methods near the end forward to the older accessors.
 */
package com.zennolix.libs.data;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LocalSettings {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long oneDayMillis = (24 * 60 * 60 * 1000L);
    private static final long millisPerSecond = 1000;

    /**
     * Fallback for getThemeCloudShownTimes when no cloud value has been stored; the local count
     * falls back to 0 instead.
     */
    private static final int defaultShownTimes = 10;
    //一周
    public static final int defaultIntervalDays = 7;

    /**
     * RemoteConfigApplier fills this key through setInsertAdIntervalTime from
     * insert_interval_seconds, writing 60 when that JSON key is missing.
     */
    public static final String insertAdIntervalTimeKey = "key_insert_ad_interval_time";
    /**
     * Filled the same way from buy_insert_interval_seconds, with 30 when missing.
     */
    public static final String buyInsertAdIntervalTimeKey = "key_buy_insert_ad_interval_time";

    private static final String logTag = "LocalSetting";

    private static final String markIntervalCountKey = "key_mark_interval_count";

    private static final String markIntervalDaysKey = "key_mark_interval_days";

    /**
     * Holds the wall-clock milliseconds of the last successful remote config fetch, written by
     * RemoteConfigManager.
     */
    private static final String lastHttpReqTimeKey = "key_last_http_req_time";

    /**
     * Minutes; RemoteConfigManager reads it both for its own fetch gate and for Firebase's minimum
     * fetch interval.
     */
    private static final String httpReqCacheTimeKey = "key_http_req_cache_time";

    private static final String lastInsertAdTimeKey = "key_last_insert_ad_time";

    private static final String fiveStarSubmitKey = "key_five_star_submit";

    private static final String lastShowFiveStarTimeKey = "key_last_show_five_star_time";

    /**
     * Counter bumped by updateDailyUnlockCount; unlike the modulo-1000 counters it has no wrap.
     */
    private static final String currentDayUnlockSucCountKey = "key_current_day_unlock_suc_count";

    private static final String initLockedAppsKey = "key_init_locked_apps";

    public static final String agreePolicyKey = "key_agree_policy";
    private static final String privateMsgTipsOpenKey = "key_private_msg_tips_open";

    private static final String selfUpdateEnableKey = "key_self_update_enable";
    private static final String selfUpdateForceUpdateKey = "key_self_update_force_update";
    private static final String selfUpdateTypeKey = "key_self_update_type";
    private static final String selfUpdateVersionKey = "key_self_update_version";
    private static final String selfUpdateAddressKey = "key_self_update_address";
    private static final String selfUpdateInfoKey = "key_self_update_info";
    private static final String firstUsagePrivateMsgKey = "key_first_usage_private_msg";

    /**
     * Held only in memory and never written to PreferenceStore, so it starts as false in each new
     * process.
     */
    private static boolean runtimeFlag = false;

    private static final String showSettingDotNewKey = "key_show_setting_dot_new";
    private static final String showMidTabDotKey = "key_show_mid_tab_dot";
    private static final String showLastTabDotKey = "key_show_last_tab_dot";
    private static final String securityEmailTabDotKey = "key_security_email_tab_dot";

    private static final String settingClickedKey = "key_setting_clicked";

    private static final String unlockNativeIntervalCountKey = "key_unlock_native_interval_count";

    private static final String unlockNativeShowCountKey = "key_unlock_native_show_count";

    private static final String unlockSucCountKey = "key_unlock_suc_count";

    private static final String lockTimeTypeKey = "key_lock_time_type";

    private static final String pushConfigKey = "key_push_config";

    private static final String themeLocalShownTimesKey = "key_theme_local_shown_times";

    private static final String themeCloudShownTimesKey = "key_theme_cloud_shown_times";

    private static final String themeFirstShownTimeKey = "key_theme_first_shown_time";

    private static final String themeUpdateTimeKey = "key_theme_update_time";

    private static final String themeLocalUpdateTimeKey = "key_theme_local_update_time";

    private static final String themeServerConfigKey = "key_theme_server_config";

    /**
     * Stored in minutes; getThemeRedPointInterval converts it to milliseconds on read.
     */
    private static final String themeRedPointIntervalKey = "key_theme_red_point_interval";

    private static final String themeRedPointLastShowKey = "key_theme_red_point_last_show";

    private static final String themeRedPointLocalIdKey = "key_theme_red_point_local_id";

    private static final String themeRedPointCloudIdKey = "key_theme_red_point_cloud_id";

    private static final String cleanSpeedControlConfigKey = "key_clean_speed_control_config";

    private static final String themeBoostExchangeToShowKey = "key_theme_boost_exchange_to_show";

    private static final String selfieSaveDataKey = "key_selfie_save_data";

    private static final String showSelfieTipsDialogKey = "key_show_selfie_tips_dialog";

    private static final String retrieveEmailKey = "key_retrieve_email";

    private static final String retrieveEmailCodeKey = "key_retrieve_email_code";

    private static final String feedbackEmailKey = "key_feedback_email";

    private static final String isFirstShowLockPrivateMsgDialogKey = "key_is_first_show_lock_private_msg_dialog";

    private static final String replaceAppIconAliasKey = "key_replace_app_icon_alias";

    private static final String lastScreenOffTimeKey = "key_last_screen_off_time";

    private static final String intruderSelfieSwitchKey = "key_intruder_selfie_switch";

    private static final String homeAppManagerShowKey = "key_home_app_manager_show";

    private static final String lockFaceTipControlConfigKey = "key_lock_face_tip_control_config";

    private static final String umpJudgeByLocalKey = "key_ump_judge_by_local";

    private static final String adNewUserAvoidTimeKey = "key_ad_new_user_avoid_time";

    private static final String localLockedAppsKey = "key_local_locked_apps";

    private static final String localDelRecommendAppsKey = "key_local_del_recommend_apps";

    private static final String installAttributionKey = "key_install_attribution";

    private static final String privateMessageIntervalCountKey = "key_private_message_interval_count";

    private static final String privateMessageShowCountKey = "key_private_message_show_count";

    /**
     * Prefix for per-function timestamps: setFunctionTime("clean", t) stores t under
     * key_function_clean, and getFunctionTime("clean") reads the same key.
     */
    private static final String functionKeyPrefix = "key_function_";

    private static final String initAppLockFinishKey = "key_init_app_lock_finish";

    private static final String hideAppLockSwitchKey = "key_hide_app_lock_switch";

    private static final String showHideAppIconTipsKey = "key_show_hide_app_icon_tips";

    private static final String totalAdsRevenueKey = "key_total_ads_revenue_ac3";

    /**
     * Returns 0 for any name never passed to setFunctionTime.
     */
    public static long getFunctionTime(String functionStr) {
        return PreferenceStore.getLong(functionKeyPrefix + functionStr, 0);
    }

    public static void setLocalLockedApps(HashMap<String, String> pkgList) {
        PreferenceStore.putMap(localLockedAppsKey, pkgList);
    }

    public static long getLastHttpReqTime() {
        // 0 until the first successful fetch, so RemoteConfigManager's gate sees a huge elapsed
        // time and lets that first fetch through.
        return PreferenceStore.getLong(lastHttpReqTimeKey, 0);
    }

    public static void setLockFaceTipControlConfig(String config){
        PreferenceStore.putString(lockFaceTipControlConfigKey,config);
    }
    public static long getLastInsertAdTime() {
        return PreferenceStore.getLong(lastInsertAdTimeKey, 0);
    }

    public static void setReplaceAppIconAlias(String alias) {
        PreferenceStore.putString(replaceAppIconAliasKey, alias);
    }

    public static long getLastShowFiveStarTime() {
        return PreferenceStore.getLong(lastShowFiveStarTimeKey, 0);
    }

    public static void setSelfieSaveData(String selfieData) {
        PreferenceStore.putString(selfieSaveDataKey, selfieData);
    }

    public static int getThemeRedPointLocalId() {
        // Defaults to -1 while getThemeRedPointCloudId defaults to 0, so an unset local id and an
        // unset cloud id never compare equal.
        return PreferenceStore.getInt(themeRedPointLocalIdKey, -1);
    }

    public static void setShowSelfieTipsDialog(boolean isShow) {
        PreferenceStore.putBoolean(showSelfieTipsDialogKey, isShow);
    }

    public static String getThemeLocalUpdateTime() {
        String lastUpdate = PreferenceStore.getString(themeLocalUpdateTimeKey, "");
        Logger.log(logTag, "后台主题更新缓存时间： " + lastUpdate);
        return lastUpdate;
    }

    /**
     * Stored as a float, so the running total keeps only about seven significant digits.
     */
    public static void setTotalAdsRevenue(float totalAdsRevenue) {
        PreferenceStore.putFloat(totalAdsRevenueKey, totalAdsRevenue);
    }

    public static int getLockTimeType(int defaultType) {
        return PreferenceStore.getInt(lockTimeTypeKey, defaultType);
    }

    /**
     * Read-modify-write that wraps at 1000: 998 becomes 999, then 999 becomes 0.
     */
    public static void incrementUnlockSucCount() {
        int oldCount = getUnlockSucCount();
        int newCount = (oldCount + 1) % 1000;
        PreferenceStore.putInt(unlockSucCountKey, newCount);
    }

    public static int getMarkIntervalCount(int defaultCount) {
        return PreferenceStore.getInt(markIntervalCountKey, defaultCount);
    }

    /**
     * Writes the key that getFunctionTime reads, built from the same prefix and name.
     */
    public static void setFunctionTime(String functionStr, long time) {
        PreferenceStore.putLong(functionKeyPrefix + functionStr, time);
    }

    public static int getMarkIntervalDays(int defaultDays) {
        return PreferenceStore.getInt(markIntervalDaysKey, defaultDays);
    }

    public static void setLastHttpReqTime(long time) {
        PreferenceStore.putLong(lastHttpReqTimeKey, time);
    }

    public static int getPrivateMessageIntervalCount() {
        return PreferenceStore.getInt(privateMessageIntervalCountKey, 0);
    }

    public static void setLastInsertAdTime(long time) {
        PreferenceStore.putLong(lastInsertAdTimeKey, time);
    }

    public static int getPrivateMessageShowCount() {
        return PreferenceStore.getInt(privateMessageShowCountKey, 0);
    }

    public static void recordFiveStarShown() {
        PreferenceStore.putLong(lastShowFiveStarTimeKey, System.currentTimeMillis());
    }

    public static boolean isPrivateMsgTipsOpen() {
        return PreferenceStore.getBoolean(privateMsgTipsOpenKey, false);
    }

    public static void setThemeRedPointLocalId(int themeId) {
        PreferenceStore.putInt(themeRedPointLocalIdKey, themeId);
    }

    /**
     * The stored value is read as minutes; an unset key gives one day.
     */
    public static long getThemeRedPointInterval() {
        long interval = PreferenceStore.getLong(themeRedPointIntervalKey, TimeUnit.DAYS.toMinutes(1));
        // E.g. a stored 30 gives 1,800,000 ms, and the unset fallback of 1440 minutes gives
        // 86,400,000 ms.
        long millis = TimeUnit.MINUTES.toMillis(interval);
        Logger.log(logTag, "主题小红点云控时间间隔： " + millis);
        return millis;
    }

    public static void setThemeLocalUpdateTime(String updateTime) {
        PreferenceStore.putString(themeLocalUpdateTimeKey, updateTime);
    }

    public static String getRetrieveEmail() {
        return PreferenceStore.getString(retrieveEmailKey, "");
    }

    public static void setLockTimeType(int lockType) {
        PreferenceStore.putInt(lockTimeTypeKey, lockType);
    }

    public static String getRetrieveEmailCode() {
        return PreferenceStore.getString(retrieveEmailCodeKey, "");
    }

    public static void setMarkIntervalCount(int markIntervalCount) {
        PreferenceStore.putInt(markIntervalCountKey, markIntervalCount);
    }

    public static String getSelfUpdateAddress() {
        return PreferenceStore.getString(selfUpdateAddressKey, "");
    }

    public static void setMarkIntervalDays(int markIntervalDays) {
        PreferenceStore.putInt(markIntervalDaysKey, markIntervalDays);
    }

    public static boolean isSelfUpdateEnable() {
        return PreferenceStore.getBoolean(selfUpdateEnableKey, false);
    }

    public static void incrementPrivateMessageShowCount() {
        int oldCount = getPrivateMessageShowCount();
        // Same wrap as the unlock counter: 999 becomes 0.
        int newCount = (oldCount + 1) % 1000;
        PreferenceStore.putInt(privateMessageShowCountKey, newCount);
    }

    public static boolean isSelfUpdateForceUpdate() {
        return PreferenceStore.getBoolean(selfUpdateForceUpdateKey, false);
    }

    public static void setPrivateMessageIntervalCount(int privateMessageInterval) {
        PreferenceStore.putInt(privateMessageIntervalCountKey, privateMessageInterval);
    }

    public static String getSelfUpdateInfo() {
        return PreferenceStore.getString(selfUpdateInfoKey, "");
    }

    public static void setPrivateMsgTipsOpen(boolean isOpen) {
        PreferenceStore.putBoolean(privateMsgTipsOpenKey, isOpen);
    }

    public static int getSelfUpdateType() {
        // An unset type reads as 1, not 0.
        return PreferenceStore.getInt(selfUpdateTypeKey, 1);
    }

    public static void setThemeRedPointInterval(long interval) {
        // Takes minutes, since the getter multiplies by 60,000; a millisecond value stored here
        // would be scaled again on read.
        PreferenceStore.putLong(themeRedPointIntervalKey, interval);
    }

    public static int getSelfUpdateVersion() {
        return PreferenceStore.getInt(selfUpdateVersionKey, 0);
    }

    public static void setRetrieveEmail(String email) {
        PreferenceStore.putString(retrieveEmailKey, email);
    }

    public static boolean isShowHideAppIconTips() {
        return PreferenceStore.getBoolean(showHideAppIconTipsKey, false);
    }

    public static void setRetrieveEmailCode(String emailCode) {
        PreferenceStore.putString(retrieveEmailCodeKey, emailCode);
    }

    public static boolean isRuntimeFlag() {
        // Reads the in-memory flag, not PreferenceStore.
        return runtimeFlag;
    }

    /**
     * The dot keys are only ever written as false by the clear methods here, and their getters
     * default to true, so each dot reads as shown until it is cleared.
     */
    public static void clearSecurityEmailTabDot() {
        PreferenceStore.putBoolean(securityEmailTabDotKey, false);
    }

    public static boolean isThemeBoostExchangeToShow() {
        return PreferenceStore.getBoolean(themeBoostExchangeToShowKey, false);
    }

    public static void setSelfUpdateAddress(String selfUpdateAddress) {
        PreferenceStore.putString(selfUpdateAddressKey, selfUpdateAddress);
    }

    public static long getThemeFirstShownTime() {
        // 0 means no first show has been stored.
        long firstShownTime = PreferenceStore.getLong(themeFirstShownTimeKey, 0L);
        Logger.log(logTag, "锁界面主题时间间隔内第一次展示时间： " + firstShownTime);
        return firstShownTime;
    }

    public static void setSelfUpdateEnable(boolean selfUpdateEnable) {
        PreferenceStore.putBoolean(selfUpdateEnableKey, selfUpdateEnable);
    }

    public static int getThemeLocalShownTimes() {
        int shownTimes = PreferenceStore.getInt(themeLocalShownTimesKey, 0);
        Logger.log(logTag, "锁界面主题展示次数： " + shownTimes);
        return shownTimes;
    }

    public static void setSelfUpdateForceUpdate(boolean selfUpdateForceUpdate) {
        PreferenceStore.putBoolean(selfUpdateForceUpdateKey, selfUpdateForceUpdate);
    }

    public static int getAdNewUserAvoidTime(int defaultAvoidTimeSeconds) {
        // The caller's fallback applies only until RemoteConfigApplier first applies a global
        // config, which writes this key each time and stores 0 when new_user_ad_avoid_seconds is
        // missing.
        return PreferenceStore.getInt(adNewUserAvoidTimeKey, defaultAvoidTimeSeconds);
    }

    public static long getThemeRedPointLastShow() {
        return PreferenceStore.getLong(themeRedPointLastShowKey, 0);
    }

    public static void setSelfUpdateInfo(String selfUpdateInfo) {
        PreferenceStore.putString(selfUpdateInfoKey, selfUpdateInfo);
    }

    public static int getBuyInsertAdIntervalTime(int defaultTiming) {
        // Like getInsertAdIntervalTime, the stored value wins once any global config has been
        // applied, and it is 30 when the JSON lacked the key.
        return PreferenceStore.getInt(buyInsertAdIntervalTimeKey, defaultTiming);
    }

    public static boolean isUmpJudgeByLocal() {
        // True until a global config supplies ump_use_local_country, which also falls back to true
        // in RemoteConfigApplier.
        return PreferenceStore.getBoolean(umpJudgeByLocalKey, true);
    }

    public static void setSelfUpdateType(int selfUpdateType) {
        PreferenceStore.putInt(selfUpdateTypeKey, selfUpdateType);
    }

    public static int getThemeRedPointCloudId() {
        return PreferenceStore.getInt(themeRedPointCloudIdKey, 0);
    }

    public static int getUnlockNativeIntervalCount() {
        return PreferenceStore.getInt(unlockNativeIntervalCountKey, 0);
    }

    public static void setSelfUpdateVersion(int selfUpdateVersion) {
        PreferenceStore.putInt(selfUpdateVersionKey, selfUpdateVersion);
    }

    public static int getThemeCloudShownTimes() {
        // Falls back to defaultShownTimes, 10, while getThemeLocalShownTimes falls back to 0.
        int shownTimes = PreferenceStore.getInt(themeCloudShownTimesKey, defaultShownTimes);
        Logger.log(logTag, "锁界面主题展示次数： " + shownTimes);
        return shownTimes;
    }

    public static int getUnlockNativeShowCount() {
        return PreferenceStore.getInt(unlockNativeShowCountKey, 0);
    }

    public static void markSettingClicked() {
        PreferenceStore.putBoolean(settingClickedKey, true);
    }

    public static String getThemeUpdateTime() {
        String lastUpdate = PreferenceStore.getString(themeUpdateTimeKey, "");
        Logger.log(logTag, "后台主题更新时间： " + lastUpdate);
        return lastUpdate;
    }

    public static String getLockFaceTipControlConfig() {
        return PreferenceStore.getString(lockFaceTipControlConfigKey, "");
    }

    public static void setShowHideAppIconTips(boolean isShow) {
        PreferenceStore.putBoolean(showHideAppIconTipsKey, isShow);
    }

    public static int getCurrentDayUnlockSucCount() {
        return PreferenceStore.getInt(currentDayUnlockSucCountKey, 0);
    }

    public static void setAdNewUserAvoidTime(int adNewUserAvoidTime){
        PreferenceStore.putInt(adNewUserAvoidTimeKey,adNewUserAvoidTime);
    }

    public static void clearShowLastTabDot() {
        PreferenceStore.putBoolean(showLastTabDotKey, false);
    }

    public static HashMap<String, String> getLocalDelRecommendApps() {
        return PreferenceStore.getMap(localDelRecommendAppsKey);
    }

    public static void setBuyInsertAdIntervalTime(int buyInsertAdInterval){
        PreferenceStore.putInt(buyInsertAdIntervalTimeKey, buyInsertAdInterval);
    }

    public static void clearShowMidTabDot() {
        PreferenceStore.putBoolean(showMidTabDotKey, false);
    }

    public static String getFeedbackEmail() {
        return PreferenceStore.getString(feedbackEmailKey, "");
    }

    public static void setThemeRedPointCloudId(int themeId) {
        PreferenceStore.putInt(themeRedPointCloudIdKey, themeId);
    }

    public static void clearShowSettingDotNew() {
        PreferenceStore.putBoolean(showSettingDotNewKey, false);
    }

    public static boolean isFirstUsagePrivateMsg() {
        // True until setFirstUsagePrivateMsg stores another value.
        return PreferenceStore.getBoolean(firstUsagePrivateMsgKey, true);
    }

    public static void setThemeCloudShownTimes(int shownTimes) {
        PreferenceStore.putInt(themeCloudShownTimesKey, shownTimes);
    }

    public static void setRuntimeFlag(boolean flag) {
        LocalSettings.runtimeFlag = flag;
    }

    public static boolean isFiveStarSubmit() {
        return PreferenceStore.getBoolean(fiveStarSubmitKey, false);
    }

    public static void setThemeUpdateTime(String updateTime) {
        PreferenceStore.putString(themeUpdateTimeKey, updateTime);
    }

    public static void setThemeBoostExchangeToShow(boolean isShow) {
        PreferenceStore.putBoolean(themeBoostExchangeToShowKey, isShow);
    }

    public static boolean isHomeAppManagerShow() {
        // True by default; RemoteConfigApplier overwrites it from home_app_manager_show, which
        // also falls back to true.
        return PreferenceStore.getBoolean(homeAppManagerShowKey, true);
    }

    public static void setCurrentDayUnlockSucCount(int unlockSucCount) {
        PreferenceStore.putInt(currentDayUnlockSucCountKey, unlockSucCount);
    }

    public static void setThemeFirstShownTime(long shownTime) {
        PreferenceStore.putLong(themeFirstShownTimeKey, shownTime);
    }

    public static int getHttpReqCacheTime() {
        // Minutes; 0 before any global config is applied, which makes RemoteConfigManager's gate
        // pass every call. RemoteConfigApplier writes 5 when data_cache_minute is missing.
        return PreferenceStore.getInt(httpReqCacheTimeKey,0);
    }

    public static void setLocalDelRecommendApps(HashMap<String, String> pkgList) {
        PreferenceStore.putMap(localDelRecommendAppsKey, pkgList);
    }

    public static void setThemeLocalShownTimes(int shownTimes) {
        PreferenceStore.putInt(themeLocalShownTimesKey, shownTimes);
    }

    public static HashMap<String, String> getInitLockedApps() {
        return PreferenceStore.getMap(initLockedAppsKey);
    }

    public static void setFeedbackEmail(String feedbackEmail) {
        PreferenceStore.putString(feedbackEmailKey, feedbackEmail);
    }

    public static void setThemeRedPointLastShow(long showTime) {
        PreferenceStore.putLong(themeRedPointLastShowKey, showTime);
    }

    public static int getInsertAdIntervalTime(int defaultTiming) {
        // Seconds, going by the JSON key RemoteConfigApplier copies in; the caller's default is
        // used only until that first copy.
        return PreferenceStore.getInt(insertAdIntervalTimeKey, defaultTiming);
    }

    public static void setFirstUsagePrivateMsg(boolean isFirst) {
        PreferenceStore.putBoolean(firstUsagePrivateMsgKey, isFirst);
    }

    public static void setUmpJudgeByLocal(boolean judgeByLocal) {
        PreferenceStore.putBoolean(umpJudgeByLocalKey, judgeByLocal);
    }

    public static String getInstallAttribution() {
        return PreferenceStore.getString(installAttributionKey, "");
    }

    /**
     * Increments the current-day unlock count only when the last five-star prompt is at least the
     * mark interval in the past, using the stored day count or else 7. E.g. a prompt 3 days ago
     * with 7 days: 3 < 7, so nothing changes; at 8 days it adds one. If no prompt was ever
     * recorded the time is 0, so every call increments.
     */
    public static void updateDailyUnlockCount() {
        // The reference time is the five-star prompt timestamp written by recordFiveStarShown,
        // whatever the local variable is called.
        long lastScreenOffTime = getLastShowFiveStarTime();
        // E.g. 7 days converts to 604,800,000 ms.
        long millis = TimeUnit.DAYS.toMillis(getMarkIntervalDays(LocalSettings.defaultIntervalDays));
        if (System.currentTimeMillis() - lastScreenOffTime < millis) {
            return;
        }
        int currentUnlockCount = LocalSettings.getCurrentDayUnlockSucCount() + 1;
        LocalSettings.setCurrentDayUnlockSucCount(currentUnlockCount);
    }

    public static void setUnlockNativeIntervalCount(int incrementalNativeAdCount) {
        PreferenceStore.putInt(unlockNativeIntervalCountKey, incrementalNativeAdCount);
    }

    public static boolean isFirstShowLockPrivateMsgDialog() {
        return PreferenceStore.getBoolean(isFirstShowLockPrivateMsgDialogKey, false);
    }

    public static void setFiveStarSubmit(boolean isSubmit) {
        PreferenceStore.putBoolean(fiveStarSubmitKey, isSubmit);
    }

    public static void incrementUnlockNativeShowCount() {
        int oldAdShowCount = getUnlockNativeShowCount();
        // Wraps at 1000 like the other counters.
        int newAdShowCount = (oldAdShowCount + 1) % 1000;
        PreferenceStore.putInt(unlockNativeShowCountKey, newAdShowCount);
    }

    public static boolean isHideAppLockSwitch() {
        return PreferenceStore.getBoolean(hideAppLockSwitchKey, false);
    }

    public static void setHomeAppManagerShow(boolean appManagerShow) {
        PreferenceStore.putBoolean(homeAppManagerShowKey, appManagerShow);
    }

    public static boolean isSettingClicked() {
        return PreferenceStore.getBoolean(settingClickedKey, false);
    }

    public static boolean isInitAppLockFinish() {
        return PreferenceStore.getBoolean(initAppLockFinishKey, false);
    }

    public static void setHttpReqCacheTime(int time) {
        PreferenceStore.putInt(httpReqCacheTimeKey,time);
    }

    /**
     * Defaults to true until clearShowLastTabDot stores false.
     */
    public static boolean isShowLastTabDot() {
        return PreferenceStore.getBoolean(showLastTabDotKey, true);
    }

    public static boolean isIntruderSelfieSwitch() {
        return PreferenceStore.getBoolean(intruderSelfieSwitchKey, false);
    }

    public static void setInitLockedApps(HashMap<String, String> pkgList) {
        PreferenceStore.putMap(initLockedAppsKey, pkgList);
    }

    public static boolean isShowMidTabDot() {
        return PreferenceStore.getBoolean(showMidTabDotKey, true);
    }

    public static long getLastScreenOffTime() {
        // Milliseconds written by either setLastScreenOffTime or setScreenOffTime, since both use
        // this key; 0 if never set.
        return PreferenceStore.getLong(lastScreenOffTimeKey, 0);
    }

    public static void setInsertAdIntervalTime(int insertAdInterval){
        PreferenceStore.putInt(insertAdIntervalTimeKey, insertAdInterval);
    }

    public static boolean isSecurityEmailTabDot() {
        return PreferenceStore.getBoolean(securityEmailTabDotKey, true);
    }

    public static HashMap<String, String> getLocalLockedApps() {
        return PreferenceStore.getMap(localLockedAppsKey);
    }

    public static void setInstallAttribution(String installAttribution) {
        PreferenceStore.putString(installAttributionKey, installAttribution);
    }

    public static boolean isShowSettingDotNew() {
        return PreferenceStore.getBoolean(showSettingDotNewKey, true);
    }

    /**
     * Without a stored alias, falls back to the default launcher alias (the first of
     * LauncherIconManager's aliases, enabled in the manifest).
     */
    public static String getReplaceAppIconAlias() {
        return PreferenceStore.getString(replaceAppIconAliasKey, "com.zennolix.march.aliasAppLock");
    }

    public static void setIsFirstShowLockPrivateMsgDialog(boolean isFirst) {
        PreferenceStore.putBoolean(isFirstShowLockPrivateMsgDialogKey, isFirst);
    }

    public static String getSelfieSaveData() {
        return PreferenceStore.getString(selfieSaveDataKey, "");
    }

    public static void setHideAppLockSwitch(boolean hide) {
        PreferenceStore.putBoolean(hideAppLockSwitchKey, hide);
    }

    public static boolean isShowSelfieTipsDialog() {
        return PreferenceStore.getBoolean(showSelfieTipsDialogKey, false);
    }

    public static void setInitAppLockFinish(boolean isDone) {
        PreferenceStore.putBoolean(initAppLockFinishKey, isDone);
    }

    public static float getTotalAdsRevenue(float mTotalAdsRevenue) {
        // The argument is only the fallback for an unset key and is not added to the stored total.
        return PreferenceStore.getFloat(totalAdsRevenueKey, mTotalAdsRevenue);
    }

    public static void setIntruderSelfieSwitch(boolean isOpen) {
        PreferenceStore.putBoolean(intruderSelfieSwitchKey, isOpen);
    }

    public static int getUnlockSucCount() {
        // Kept in 0..999 because incrementUnlockSucCount, its only writer in this class, wraps at
        // 1000.
        return PreferenceStore.getInt(unlockSucCountKey, 0);
    }

    public static void setLastScreenOffTime(long time) {
        PreferenceStore.putLong(lastScreenOffTimeKey, time);
    }

    /**
     * The two time keys are written by markSelfUpdateShown and markMainAppUnlocked with the
     * current wall-clock milliseconds.
     */
    private static final String selfUpdateShownTimeKey = "key_self_update_shown_time";
    private static final String mainAppUnlockTimeKey = "key_main_app_unlock_time";
    private static final String notificationPermissionDialogShownKey = "key_notification_permission_dialog_shown";

    /**
     * The attribution source of the install. One store with the Tenjin attribution, so
     * AppUtil.getAttributionSource sees what Tenjin found and the other way round.
     */
    public static String getUserSource() {
        return getInstallAttribution();
    }

    public static void setUserSource(String source) {
        // Writes the same key as setInstallAttribution, so the two setters overwrite each other.
        setInstallAttribution(source);
    }

    /**
     * The lock mode under the business AppLockManager's name: the lock time type.
     */
    public static int getLockMode(int defaultMode) {
        return getLockTimeType(defaultMode);
    }

    public static long getScreenOffTime() {
        // Shares the key of getLastScreenOffTime.
        return getLastScreenOffTime();
    }

    public static void setScreenOffTime(long time) {
        setLastScreenOffTime(time);
    }

    public static boolean isIntruderSelfieEnabled() {
        return isIntruderSelfieSwitch();
    }

    /**
     * A new intruder selfie waits to be shown: the flag the selfie tips screen shows and clears.
     */
    public static boolean hasNewIntruderPhoto() {
        return isShowSelfieTipsDialog();
    }

    public static void increaseUnlockCount() {
        // Same modulo-1000 wrap as incrementUnlockSucCount.
        incrementUnlockSucCount();
    }

    /**
     * The floating lock's name for the unlock bookkeeping that LockVerifyActivity does with
     * updateDailyUnlockCount.
     */
    public static void updateLastUnlockTime() {
        updateDailyUnlockCount();
    }

    public static void markMainAppUnlocked() {
        PreferenceStore.putLong(mainAppUnlockTimeKey, System.currentTimeMillis());
    }

    public static void markSelfUpdateShown() {
        PreferenceStore.putLong(selfUpdateShownTimeKey, System.currentTimeMillis());
    }

    public static void setNotificationPermissionDialogShown(boolean shown) {
        PreferenceStore.putBoolean(notificationPermissionDialogShownKey, shown);
    }
}
