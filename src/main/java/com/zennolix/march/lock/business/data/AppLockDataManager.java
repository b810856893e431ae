/*
 * Caches one AppLockSetting in memory and makes it the read path for the lock settings.
 * ensureSetting loads it through LockSpUtil once and falls back to defaults if nothing comes back;
 * AppLockManager.init calls it. Each setter changes the cached field and then writes the same
 * value to preferences, so memory and storage stay in step. The plain getters read the cached
 * object directly, so they need ensureSetting to have run first.
 */
package com.zennolix.march.lock.business.data;

import android.util.Log;

public class AppLockDataManager {
    /**
     * Null until ensureSetting or saveSetting assigns it; only getSetting loads it on demand.
     */
    private AppLockSetting setting;

    private static class AppLockDataManagerHolder {
        static final AppLockDataManager instance = new AppLockDataManager();
    }

    public static AppLockDataManager getInstance() {
        return AppLockDataManagerHolder.instance;
    }

    public AppLockSetting getSetting() {
        if (setting == null) {
            ensureSetting();
        }
        return setting;
    }

    /**
     * {@link com.zennolix.march.lock.business.AppLockManager.LockTypeDef}
     */
    public int getLockType() {
        // Reads the cached object directly, so this throws a NullPointerException if ensureSetting
        // has not run yet.
        return setting.lockType;
    }

    public String getNumberPwd() {
        return setting.numberPwd;
    }

    public String getPatternPwd() {
        return setting.patternPwd;
    }

    public void ensureSetting() {
        // Loads only once; later calls keep the cached object.
        if (null == setting) {
            setting = LockSpUtil.loadSetting();
        }
        if (null == setting) {
            Log.e("AppLockDataMgr", "LockSpUtil.getAppLockSetting() failure");
            setting = new AppLockSetting();
        }
    }

    public boolean isInvisiblePatterns() {
        return setting.invisiblePatterns;
    }

    /**
     * The wrong-pattern tip toast is shown when the pattern is drawn invisibly.
     */
    public boolean isFingerprintTipEnabled() {
        return isInvisiblePatterns();
    }

    public boolean isFingerprintOpen() {
        return setting.fingerprintOpen;
    }

    public boolean isFingerprintOtherApp() {
        return setting.fingerprintOtherApp;
    }

    public boolean isFingerprintVault() {
        return setting.fingerprintVault;
    }

    public boolean isVibrationOn() {
        return setting.vibrationOn;
    }

    public boolean isRemindNewApp() {
        return setting.remindNewApp;
    }

    public void saveSetting(AppLockSetting setting) {
        if (null == setting) {
            return ;
        }
        // The cached object is replaced as a whole before it is persisted, so callers still
        // holding the old object no longer affect the cache.
        this.setting = setting;
        LockSpUtil.saveSetting(setting);
    }
    public void setLockType(int lockType) {
        // Each setter updates the cache first and then writes only its own key to preferences.
        setting.lockType = lockType;
        LockSpUtil.setLockType(lockType);
    }

    public void setInvisiblePatterns(boolean invisiblePatterns) {
        setting.invisiblePatterns = invisiblePatterns;
        LockSpUtil.setInvisiblePatterns(invisiblePatterns);
    }

    public void setNumberPwd(String numberPwd) {
        setting.numberPwd = numberPwd;
        LockSpUtil.setNumberPwd(numberPwd);
    }

    public void setFingerprintOpen(boolean isOpen) {
        setting.fingerprintOpen = isOpen;
        LockSpUtil.setFingerprintOpen(isOpen);
    }

    public void setFingerprintOtherApp(boolean isOpen) {
        setting.fingerprintOtherApp = isOpen;
        LockSpUtil.setFingerprintOtherApp(isOpen);
    }

    public void setFingerprintVault(boolean isOpen) {
        setting.fingerprintVault = isOpen;
        LockSpUtil.setFingerprintVault(isOpen);
    }

    public void setVibrationOn(boolean vibrationOn) {
        setting.vibrationOn = vibrationOn;
        LockSpUtil.setVibrationOn(vibrationOn);
    }

    public void setPatternPwd(String patternPwd) {
        setting.patternPwd = patternPwd;
        LockSpUtil.setPatternPwd(patternPwd);
    }

    public void setRemindNewApp(boolean remindNewApp) {
        setting.remindNewApp = remindNewApp;
        LockSpUtil.setRemindNewApp(remindNewApp);
    }

    private AppLockDataManager() {}
}
