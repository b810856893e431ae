package com.zennolix.libs.utils;

import android.content.Context;
import android.text.TextUtils;

import app.config.BuildConfig;

/**
 * Tells which of the app's processes runs this code: the main process is named after the
 * package (it also hosts the content providers), the push process after the package plus
 * BuildConfig.PROCESS_SUFFIX (":server"), as the manifest declares them.
 */
public class BuildUtils {

    private static String packageName;

    public static void init(Context context) {
        if (context != null) {
            packageName = context.getPackageName();
        }
    }

    private static String packageName() {
        if (packageName == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }

    public static boolean isMainProcess() {
        String pkg = packageName();
        return pkg != null && TextUtils.equals(pkg, ProcessUtils.getProcessName());
    }

    public static boolean isPushProcess() {
        String pkg = packageName();
        return pkg != null && TextUtils.equals(pkg + BuildConfig.PROCESS_SUFFIX, ProcessUtils.getProcessName());
    }

    /**
     * The process of the app's content providers, as the manifest declares them: the main process
     * (NotificationServiceConfigManager reads its settings directly there, and through its provider
     * from the push process).
     */
    public static boolean isProviderProcess() {
        return isMainProcess();
    }
}
