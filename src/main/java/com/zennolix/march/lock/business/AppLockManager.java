/*
 * Keeps the module's configuration and application context in one process-wide instance and routes
 * lock requests to the right screen. init must run before anything else: it stores the context
 * that LockSpUtil later reads preferences through, then loads the cached settings. lock either
 * starts the verify activity or asks LockFloatingManager to show an overlay, choosing between them
 * from the pending info. The create-lock methods only forward to BaseLockCreateActivity with a
 * mode constant.
 */
package com.zennolix.march.lock.business;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.lock.business.ui.activity.BaseLockCreateActivity;
import com.zennolix.march.lock.business.ui.activity.BaseLockVerifyActivity;
import com.zennolix.march.lock.themes.SkinManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import model.LockConfigBuilder;
import model.PendingLockInfo;
import launcher.HomeLauncher;

public class AppLockManager {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOCK_TYPE_PATTERN, LOCK_TYPE_NUMBER})
    public @interface LockTypeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_SETUP_PATTERN, MODE_SETUP_NUMBER, MODE_SETUP_FINGERPRINT})
    public @interface LaunchModeDef {
    }

    /**
     * Values stored as the settings' lockType and read back by getLockType; a fresh setting
     * defaults to 1.
     */
    public static final int LOCK_TYPE_PATTERN = 1;
    public static final int LOCK_TYPE_NUMBER = 2;

    /**
     * Passed to BaseLockCreateActivity as its mode argument; 1 and 2 match the lock-type values
     * above.
     */
    public static final int MODE_SETUP_PATTERN= 1;
    public static final int MODE_SETUP_NUMBER = 2;
    public static final int MODE_SETUP_FINGERPRINT= 3;

    /**
     * Stays null until init succeeds, so getConfig and getLockConfig return null before then.
     */
    private LockConfigBuilder config;

    private Context context;


    /**
     * The holder class is initialized, and the single instance built, only on the first
     * getInstance call.
     */
    private static class AppLockManagerHolder {
        static final AppLockManager instance = new AppLockManager();
    }

    public static AppLockManager getInstance() {
        return AppLockManagerHolder.instance;
    }

    /**
     * 启动设置当前用户激活的锁类型的界面{@see AppLockDataManager#getLockType}
     */
    public void startCreateLock(Activity host, int request) {
        // The stored lock type is passed with OPERATION_CHECK, so the password changes and the type
        // stays.
        BaseLockCreateActivity.startForResult(host, AppLockDataManager.getInstance().getLockType(), BaseLockCreateActivity.OPERATION_CHECK, request);
    }

    /**
     * 启动设置手势密码锁
     */
    public void startCreatePattern(Activity host, int way, int request) {
        // The caller's way value goes through unchanged, with the mode fixed to pattern setup.
        BaseLockCreateActivity.startForResult(host, way, MODE_SETUP_PATTERN, request);
    }

    /**
     * 启动设置数字密码锁
     */
    public void startCreateNumber(Activity host, int way, int request) {
        BaseLockCreateActivity.startForResult(host, way, MODE_SETUP_NUMBER, request);
    }

    public void dismissFloatingView(Context context) {
        LockFloatingManager.getInstance().dismissFloatingView(context);
    }

    public LockConfigBuilder getConfig() {
        return config;
    }

    public LockConfigBuilder getLockConfig() {
        return getConfig();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化模块
     */
    public void init(Context context, LockConfigBuilder config) {
        // The context is stored before validation, so it is kept even when the exception below is
        // thrown.
        this.context = context;
        if (null == config || null == config.appPkgName) {
            throw new IllegalArgumentException("AppLockConfig is null");
        }
        this.config = config;

        // 首先确保Setting存在
        AppLockDataManager.getInstance().ensureSetting();
        // 初始化SkinManger
        SkinManager.getInstance().init(context);
        FingerprintManager.getInstance().init(context);
    }

    /**
     * 使用当前设置的密码方式锁定
     */
    public void lock(Context context, @NonNull PendingLockInfo pendingInfo) {
        Log.i("lock_debug", "AppLockManager lock " + pendingInfo);
        // A lockType of 0 means none was chosen. When this app is the default launcher it becomes
        // 2 (overlay); otherwise it becomes 1 (activity).
        if (0 == pendingInfo.lockType) {
            if (HomeLauncher.isDefaultLauncher(context)) {
                pendingInfo.lockType = 2;
            } else {
                pendingInfo.lockType = 1;
            }
        }
        // pwdType is overwritten on every call with the stored lock type, so whatever the caller
        // set is ignored.
        pendingInfo.pwdType = AppLockDataManager.getInstance().getLockType();
        // 1：界面验证；2：系统悬浮窗验证
        if (1 == pendingInfo.lockType) {
            BaseLockVerifyActivity.startVerify(context, pendingInfo);
        } else if (2 == pendingInfo.lockType) {
            LockFloatingManager.getInstance().showFloatingView(context, pendingInfo);

        } else {
            Log.e("AppLockManager", "不支持的lockType类型");
        }
    }



    /**
     * 通过启动对应的界面进行验证
     */
    public void startSettingsLock(Activity host, int request, boolean fingerprint) {
        // Mode 4 is passed as a literal along with the fingerprint flag.
        BaseLockCreateActivity.start(host, request, 4, fingerprint);
    }

    private AppLockManager() {}

}
