/*
 * Gathers static checks and entry points for two separate abilities: posting notifications, which
 * needs the runtime permission on Android 13 and later and the app-level switch before that, and
 * notification-listener access for NotificationListener. The readiness checks combine these
 * differently: isNotificationReady needs both, while isNotificationServiceReady needs listener
 * access plus the service configuration flag. requestNotificationPermission drives the guidance
 * flow, asking the system on 13 and later and routing the answer through handlePermissionResult,
 * or showing CommonPermissionDialog directly on older versions; both paths can lead to
 * NotificationPermissionActivity. Other helpers open settings screens, check whether the listener
 * service is running and toggle its component.
 */
package com.zennolix.march.push.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.interaction.activities.permission.NotificationPermissionActivity;
import com.zennolix.march.interaction.dialogs.CommonPermissionDialog;
import com.zennolix.march.push.NotificationListener;
import com.zennolix.march.utils.PermissionUtils;

import java.util.List;
import java.util.Set;

public class NotificationHelper {
    public static final String TAG = "NotificationHelper";


    @NonNull
    public static Intent createSettingsIntent() {
        // Keep Accessibility compatible to Notification access settings
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The listener-access settings screen exists from API 18; before that the
            // accessibility settings screen is opened.
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        } else {
            intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        // From 8.0 the app's own notification settings page opens directly; older releases only
        // have the app details page, reached through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * 通知功能是否满足使用条件
     *
     * @param context
     * @return true 通知功能正常使用     false 未打开
     */
    public static boolean isNotificationReady(Context context) {
        // Posting permission is checked first, then listener access; if either is missing the
        // result is false.
        if(!isNotificationPermitted(context)) {
            return false;
        }
        if(!isListenerEnabled()) {
            return false;
        }
        return true;
    }

    public static boolean isNotificationServiceReady() {
        return isListenerEnabled() && NotificationServiceConfigManager.isServiceConfigured();
    }


    public static boolean isListenerEnabled() {
        try {
            // Access counts as granted when the system's set of enabled listener packages contains
            // this package; any exception while reading it counts as not granted.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(AppContext.get());
            if (packageNames.contains(AppContext.get().getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Polled after the notification-access settings were opened: whether access is now on.
     */
    public static boolean hasNotificationPermission() {
        return isListenerEnabled();
    }

    /**
     * Polled after the app's notification settings were opened: whether it may post.
     */
    public static boolean canPostNotification(Context context) {
        return isNotificationPermitted(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return isNotificationPermitted(context);
    }

    public static boolean isNotificationPermitted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the POST_NOTIFICATIONS runtime permission decides; before that the
            // app-level notifications switch decides.
            return ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    public static boolean isListenerRunning() {
        // The listener must match both the component and this process's pid, so an instance in
        // another process does not count.
        ComponentName cn = new ComponentName(AppContext.get(), NotificationListener.class);
        ActivityManager manager = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);

        boolean isRunning = false;
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service the system will report.
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            if (runningServiceInfos != null) {
                runningServiceInfos.isEmpty();
            }
            for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                if (service.service.equals(cn) && service.pid == Process.myPid()) {
                    isRunning = true;
                }
            }
        }
        Logger.warn(TAG, "isRunning " + isRunning);
        return isRunning;
    }
    private static void handlePermissionResult(boolean isBSenbledNotificasts, ComponentActivity activity, Boolean isGranted) {
        // Opens the guidance activity only when the system granted the permission and readiness
        // was false when the request began; any other result shows the dialog instead.
        if (isGranted && !isBSenbledNotificasts) {
            Logger.info(TAG, "\u901a\u77e5\u6743\u9650\u5df2\u5f00");
            NotificationPermissionActivity.start(activity);
        } else {
            Logger.info(TAG, "\u52a8\u6001\u5f39\u7a97\u62d2\u7edd\u6b21\u6570\u8fc7\u591a\uff0c\u8df3\u8f6c\u8bbe\u7f6e\u9875");
            showPermissionDialog(activity);
        }
    }
    public static void openNotificationSettings(Context context) {
        context.startActivity(createSettingsIntent());
    }
    /**
     * 重新绑定通知监听服务
     */
    public static void requestRebind() {
        Logger.warn(TAG, "requestRebind");
        ComponentName cn = new ComponentName(AppContext.get(), NotificationListener.class);
        Intent intent = new Intent(AppContext.get(), NotificationListener.class);
        // The service is started first, and a failure is only logged; the component is then
        // disabled and enabled, in that order, so it ends enabled, and DONT_KILL_APP keeps this
        // process running through both changes.
        try {
            AppContext.get().startService(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        PackageManager packageManager = AppContext.get().getPackageManager();
        packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void showPermissionDialog(Activity activity) {
        CommonPermissionDialog dialog = new CommonPermissionDialog(activity);

        dialog.setMessage(activity.getString(R.string.Y7));
        // Confirming opens the guidance activity and closes the dialog; no other button handler is
        // set here.
        dialog.setOnConfirmListener(v -> {
            NotificationPermissionActivity.start(activity);
            dialog.dismiss();
        });

        // The shown flag is saved when the dialog is displayed, before the user confirms or
        // dismisses it.
        LocalSettings.setNotificationPermissionDialogShown(true);
        dialog.show();
    }
    public static void requestNotificationPermission(ComponentActivity activity) {
        // Does nothing when posting permission and listener access are both already present.
        boolean isBSenbledNotificasts = isNotificationReady(activity);
        if (!isBSenbledNotificasts) {
            Logger.info(TAG, "\u5f00\u59cb\u5f15\u5bfc\u901a\u77e5\u6743\u9650");
            //大于等于安卓13（TIRAMISU）时才会走动态获取权限弹窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean finalIsBSenbledNotificasts = isBSenbledNotificasts;
                // The result arrives later through the callback; the readiness value it captures
                // is the one read before the request.
                PermissionUtils.requestNotificationPermissionNow(activity, isGranted -> handlePermissionResult(finalIsBSenbledNotificasts, activity, isGranted));
            } else {
                //<Android 13
                Logger.info(TAG, "\u4f4e\u7248\u672c\u65e0\u52a8\u6001\u5f39\u7a97\uff01");
                showPermissionDialog(activity);
            }
        }
    }
}
