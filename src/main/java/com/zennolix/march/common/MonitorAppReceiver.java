/*
 * Reacts to events from the lock monitor. A package removal clears that package's lock records. A
 * package addition either applies a theme, for this app's own package prefix, or registers the new
 * app and may show a lock tip. Foreground app switches go to AppLockManager once a password exists
 * and the needed overlay permission is present. Screen changes are forwarded, and the other
 * callbacks only log.
 */
package com.zennolix.march.common;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.data.WhitelistData;
import com.zennolix.march.business.manager.AppEventManager;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.AppLockManager;
import com.zennolix.march.common.base.ActivityStack;
import com.zennolix.march.interaction.activities.LockAppTipsActivity;
import com.zennolix.march.interaction.activities.permission.PermissionTransitionActivity;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.dispatch.MonitorListener;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.utils.ThemeUtils;
import com.zennolix.march.utils.ToastUtils;

import config.AdConstants;
import skin.SkinChangeListener;
import launcher.HomeLauncher;

public class MonitorAppReceiver implements MonitorListener {
    private static final String TAG = "MonitorAppReceiver";

    /**
     * Returns false for every name, so the added-package path never stops here.
     */
    private boolean isPackageIgnored(String pkgName) {
        return false;
    }

    /**
     * Loads the skin from the package's installed APK path. Only a successful change shows a
     * toast; the start and failure callbacks do nothing.
     */
    private void applyTheme(String packageName) {
        final String apkPath = AppUtil.getApkPath(packageName);
        SkinManager.getInstance().loadSkin(apkPath, packageName,
                ThemeUtils.Resolver.resolve(packageName), new SkinChangeListener() {
                    @Override
                    public void onSkinLoadStarted(String pluginPkg, String path) {

                    }

                    @Override
                    public void onSkinChanged(String pluginPkg, String path) {
                        ToastUtils.show(AppContext.getAppContext().getString(R.string.p9));
                    }

                    @Override
                    public void onSkinLoadFailed(String pluginPkg, String path, Exception reason) {

                    }
                });
    }

    @Override
    public void onStartMonitor() {
        Logger.d(TAG, "onStartMonitor");
    }

    @Override
    public void onPackageChanged(String action, String packageName) {
        Logger.d(TAG, "onPackageChanged action " + action + " pkgName " + packageName);
        // action must not be null, since equals is called on it; actions other than removed or
        // added are ignored.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // On removal both event managers drop the package, and AppEventManager2 also clears
            // its stored records for it.
            AppEventManager2.getInstance().onPackageRemoved(packageName);
            AppEventManager2.getInstance().clearRecords(packageName);
            AppEventManager.getInstance().onPackageRemoved(packageName);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (isPackageIgnored(packageName)) {
                return;
            }
            String myPkgName = "com.superlock.applock";
            // Packages from this app's own prefix are not tracked. Any package name starting with
            // that prefix matches, including theme packages, whose skin is applied.
            if (packageName.startsWith(myPkgName)) {
                applyTheme(packageName);
                return;
            }

            // A regular new app is registered with both event managers before LockAppTipsActivity
            // decides whether to remind the user about it.
            AppEventManager2.getInstance().onPackageAdded(packageName);
            AppEventManager.getInstance().onPackageAdded(packageName);
            LockAppTipsActivity.remindIfEnabled(AppContext.getContext(), packageName);
        }
    }

    @Override
    public void onSwitchApp(ComponentName preComponent, final ComponentName topComponent) {
        Logger.d(TAG, "onSwitchApp preComponent " + preComponent + " topComponent " + topComponent);
        // With neither a pattern nor a number password set, every switch is ignored.
        if (TextUtils.isEmpty(AppLockDataManager.getInstance().getPatternPwd()) && TextUtils.isEmpty(AppLockDataManager.getInstance().getNumberPwd())){
            return;
        }
        // While PermissionTransitionActivity is on the activity stack, switching to a whitelisted
        // package does not reach the lock manager.
        if (WhitelistData.whitelistPackages.contains(topComponent.getPackageName()) && ActivityStack.isActivityInStack(PermissionTransitionActivity.class.getName())) {
            return;
        }
        // On Android 10 (Q) and above the switch is dropped without overlay permission; on older
        // versions it proceeds regardless.
        if (!HomeLauncher.hasOverlayPermission(AppContext.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.d(TAG, "悬浮窗权限没开");
            return;
        }
        // The APP_SWITCH native ad is preloaded before AppLockManager handles the switch, on every
        // switch that passes the checks above.
        AdManager.getInstance().preloadNative(AppContext.getAppContext(), AdConstants.AdPlacement.APP_SWITCH);
        AppLockManager.getInstance().onActivityChanged(preComponent, topComponent);
    }

    @Override
    public void onResumeMonitor() {
        Logger.d(TAG, "onResumeMonitor");
    }

    @Override
    public void onPauseMonitor() {
        Logger.d(TAG, "onPauseMonitor");
    }

    @Override
    public void onUsageStatsPermissionDenied() {
        Logger.d(TAG, "onUsageStatsPermissionDenied");
    }

    @Override
    public void onScreenChanged(String screenState) {
        Logger.d(TAG, "onScreenChanged " + screenState);
        // Screen state strings are forwarded unchanged to AppLockManager.
        AppLockManager.getInstance().onScreenChanged(screenState);
    }

    @Override
    public void onDestroyMonitor() {
        Logger.d(TAG, "onDestroyMonitor");
    }
}
