/*
 * Static helpers over PackageManager: app labels, package and permission lookups, launcher and
 * home queries, and flag checks for stopped, system and installed state. Most lookups turn a
 * failure into a fallback value (null, -1, false, "UnKnown" or the package name) instead of
 * throwing, so callers test the result rather than catch. isArmeabi reads a non-public
 * ApplicationInfo field through ReflectUtils.findField.
 */
package com.zennolix.march.utils.appusage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageUtils {

    /**
     * Checks this process's own pid and uid; a null permission gives -1, the same value as
     * PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        if (permission != null) {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        }

        return -1;
    }

    /**
     * Any failure while loading the label falls back to the package name.
     */
    public static String getAppLabel(PackageManager packageManager, ApplicationInfo applicationInfo) {
        String appLabel;
        try {
            appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception ignore) {
            appLabel = applicationInfo.packageName;
        }
        return appLabel;
    }

    public static PackageInfo getPackageInfoOrNull(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * "UnKnown" is returned when the permission has no description.
     */
    public static String getPermissionDescription(PackageManager packageManager, PermissionInfo permissionInfo) {
        CharSequence permissionDescription = permissionInfo.loadDescription(packageManager);
        return permissionDescription != null ? permissionDescription.toString() : "UnKnown";
    }

    public static String getPermissionGroupDescription(PackageManager packageManager, PermissionGroupInfo permissionInfo) {
        CharSequence permissionDescription = permissionInfo.loadDescription(packageManager);
        return permissionDescription != null ? permissionDescription.toString() : "UnKnown";
    }

    public static PermissionInfo getPermissionInfoOrNull(PackageManager packageManager, String permissionName) {
        try {
            return packageManager.getPermissionInfo(permissionName, 0);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Collects packages that own at least one MAIN plus LAUNCHER activity; the set keeps one entry
     * for a package with several such activities.
     */
    public static Set<String> getLauncherPackages(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        Set<String> packages = new HashSet<>();
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo != null) {
                String pname = resolveInfo.activityInfo.packageName;
                packages.add(pname);
            }
        }
        return packages;
    }

    /**
     * Same query as getLauncherPackages but keyed by app uid, so packages sharing a uid collapse
     * into one entry.
     */
    public static Set<Integer> getLauncherUids(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        Set<Integer> packages = new HashSet<>();
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
                int uid = resolveInfo.activityInfo.applicationInfo.uid;
                packages.add(uid);
            }
        }
        return packages;
    }

    public static boolean isArmeabi(ApplicationInfo applicationInfo) {
        try {
            String primaryCpuAbi = null;
            if (applicationInfo == null) return false;

            // findField looks only at fields declared on the runtime class itself; if it returns
            // null, the get call below throws and the catch returns false.
            Field aClass = ReflectUtils.findField(applicationInfo.getClass(), false, "primaryCpuAbi");
            if (aClass != null) {
                aClass.setAccessible(true);
            }
            primaryCpuAbi = (String) aClass.get(applicationInfo);

            // Only the two 32-bit ARM ABI names count; any other value, including null, returns
            // false.
            if (TextUtils.equals(primaryCpuAbi, "armeabi-v7a") || TextUtils.equals(primaryCpuAbi, "armeabi")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True unless the app is in the stopped state (FLAG_STOPPED): an app that was force-stopped or
     * never launched returns false.
     */
    public static boolean isRunning(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed also counts as not running.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Packages offering a MAIN plus HOME activity, that is, the available home screens.
     */
    public static Set getHomePackages(Context ctx) {
        HashSet pkgsList = new HashSet();
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> listHome = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo r : listHome) {
            pkgsList.add(r.activityInfo.packageName);
        }

        return pkgsList;
    }

    /**
     * Counts both preinstalled apps and preinstalled apps that were later updated; an unknown
     * package returns false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        int flags = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            flags = applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo;
        final PackageManager pm = context.getPackageManager();
        // Without QUERY_ALL_PACKAGES, a package whose MAIN activity the intent query can see is
        // reported installed straight away; otherwise the code falls through to getPackageInfo.
        if (checkPermission(context, Manifest.permission.QUERY_ALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setPackage(pkgName);
            List<ResolveInfo> packageApplications = pm.queryIntentActivities(mainIntent, 0);
            if (packageApplications.size() > 0) {
                return true;
            }
        }
        if (pm == null) {
            return false;
        }
        // A missing package ends as false through packageInfo staying null; a SecurityException
        // also returns false.
        try {
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        } catch (SecurityException e) {
            return false;
        }
        return packageInfo != null;
    }
}
