/*
 * Watches the app-op that governs posting notifications for this package, and calls
 * NotificationHelper.rebindNotification once it becomes allowed. startWatching registers a
 * listener with AppOpsManager, and stopWatching unregisters that same instance. The watcher field
 * keeps the instance between the two calls, so they must be called on the same object.
 */
package com.zennolix.march.push.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

/**
 * 监听通知栏权限变化
 */
public class NotificationPermissionListener {
    private Context context;
    private String packageName;
    private AppOpsManager manager;
    private AppOpsManager.OnOpChangedListener watcher;
    private static final String POST_NOTIFICATION_OP = "android:post_notification";

    public NotificationPermissionListener(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * On N and later the op mode is read directly, and only MODE_ALLOWED counts as granted.
     * Earlier versions fall back to NotificationManagerCompat.areNotificationsEnabled.
     */
    private boolean isPostPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int mode = manager.checkOpNoThrow(POST_NOTIFICATION_OP, Process.myUid(), packageName);
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        return compat.areNotificationsEnabled();
    }

    /**
     * Acts only when both the op and the package match and the permission now reads as granted, so
     * a revocation triggers nothing.
     */
    private void onOpChanged(String op, String packageName) {
        if (POST_NOTIFICATION_OP.equals(op) && this.packageName.equals(packageName) &&
                isPostPermissionGranted()) {
            NotificationHelper.rebindNotification();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startWatching() {
        if (manager != null) {
            try {
                // The lambda is kept in a field, because stopWatchingMode needs the same listener
                // instance that was registered.
                watcher = (op, packageName) -> onOpChanged(op, packageName);
                manager.startWatchingMode(POST_NOTIFICATION_OP, packageName, watcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopWatching() {
        if (manager != null && watcher != null) {
            manager.stopWatchingMode(watcher);
            // Clearing the field makes a second stopWatching call a no-op.
            watcher = null;
        }
    }

    private static void ignoreOpChanged(String op, String packageName) {

    }
}
