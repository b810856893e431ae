package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import launcher.HomeLauncher;

/**
 * Overlay ("draw over other apps") and usage access checks and their settings pages.
 */
public class OverlayPermissionUtils {

    public static boolean hasOverlayPermission(Context context) {
        return HomeLauncher.hasOverlayPermission(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean hasPermission(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean isGranted(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean hasUsageAccess(Context context) {
        return HomeLauncher.hasUsageAccess(context);
    }

    /**
     * The device has a usage access settings page.
     */
    public static boolean isUsageStatsSupported(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void openUsageAccessSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        }
    }

    private OverlayPermissionUtils() {}
}
