/*
 * Static helpers about the running app and other installed packages, built on PackageManager and
 * ActivityManager through the context from AppContext. They look up packages, launch intents,
 * versions, icons and the signing certificate hash, and they inspect or kill processes. Two values
 * outlive a call: the distribution channel, cached in a static field after being read from the APK
 * or the manifest, and the user's attribution source, stored in LocalSettings.
 * getAttributionSource feeds isUserAttributed, which hasAttributionFlag uses to choose which bit
 * isBitSet tests in a flag mask.
 */
package com.zennolix.libs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;

import attribution.Analytics;
import collections.CollectionUtil;
import collections.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtil {
    private final static String TAG = "AppUtil";
    /**
     * Source name recorded when Adjust reports a Facebook install referrer.
     */
    private final static String FACEBOOK_SOURCE = "facebook";
    /**
     * Compared case-insensitively; a stored source equal to this counts as no source and triggers
     * a fresh attribution lookup.
     */
    public final static String ORGANIC = "organic";
    /** 已归因标志 */
    public final static int ATTRIBUTED_FLAG = 1;
    /** 未归因标志 */
    public final static int UNATTRIBUTED_FLAG = 0;

    /**
     * Returns true once the request is made, which does not tell whether any process was killed; a
     * missing context or an empty name returns false without calling the system.
     */
    public static boolean killBackgroundProcess(String packageName) {
        Context context = AppContext.getContext();
        if (context != null && !TextUtils.isEmpty(packageName)) {
            ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
            return true;
        }
        return false;
    }

    /**
     * Returns null both when the package is absent and when it has no launch activity; the
     * installed check scans the whole package list before the launch lookup.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (isPackageInstalled(context, packageName)) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        return null;
    }

    /**
     * Each running process is reduced to the first entry of its pkgList, and the name is looked up
     * in a set of those entries.
     */
    public static boolean isProcessRunning(Context context, String pkgName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        List<String> pNames = CollectionUtil.map(infos,
            new Function<ActivityManager.RunningAppProcessInfo, String>() {
                @Override
                public String apply(ActivityManager.RunningAppProcessInfo arg) {
                    return arg.pkgList[0];
                }
            });
        return new HashSet<>(pNames).contains(pkgName);
    }

    /**
     * An empty pkgName checks the calling app itself; any throwable, such as from an unknown
     * package, is logged and reported as not granted.
     */
    public static boolean hasPermission(Context context, String permission, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = context.getPackageName();
            }
            PackageManager pm = context.getPackageManager();
            return pm.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            Logger.warn(TAG, e);
            return false;
        }
    }

    /**
     * Sends killProcess to every listed process whose name does not begin with this app's package
     * name, so this app's own processes, including ones named with a ":suffix", are spared. A null
     * list does nothing.
     */
    public static void killOtherProcesses(Activity activity) {
        ActivityManager activityManager =
            (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> activityProcesses =
            activityManager.getRunningAppProcesses();

        if (activityProcesses != null) {
            for (int i = 0; i < activityProcesses.size(); i++) {
                ActivityManager.RunningAppProcessInfo process = activityProcesses.get(i);
                if (!process.processName.startsWith(activity.getApplication().getPackageName())) {
                    android.os.Process.killProcess(process.pid);
                }
            }
        }
    }

    /**
     * Falls back to "unknown" when the system reports no installer or the lookup throws.
     */
    public static String getInstallerPackageName() {
        String installerPackageName = "unknown";
        try {
            String name = AppContext.getApplication().getPackageManager().getInstallerPackageName(getPackageName());
            if (!TextUtils.isEmpty(name)) {
                installerPackageName = name;
            }
        } catch (Exception ignored) {

        }
        return installerPackageName;
    }

    /**
     * Builds an explicit intent to the first launcher activity of the package; returns null when
     * the package is missing, the query fails or no launcher activity exists.
     */
    public static Intent getMainActivityIntent(Context context, String pkgName) {
        String targetPkgName = pkgName;
        // (1)判断应用是否存在
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(targetPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 程序不存在返回null
        if (pinfo == null) {
            return null;
        }

        // (2)查询该应用的主Activity
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // ACTION_MAIN plus CATEGORY_LAUNCHER, limited to this one package, matches only the
        // activities the package shows in the launcher.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pinfo.packageName);
        List<ResolveInfo> resolveInfoList = null;
        try {
            resolveInfoList = pm.queryIntentActivities(resolveIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            return null;
        }

        // (3)封装启动该应用的Intent
        ResolveInfo resolveinfo = resolveInfoList.get(0);
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
            // activity, such as a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            return intent;
        } else {
            return null;
        }
    }

    public static String getPackageName() {
        return AppContext.getApplication().getPackageName();
    }

    /**
     * Cache for getChannel: null means it has not been read yet, and an empty string means a read
     * ran and found nothing.
     */
    static String channel;

    public static String getChannel() {
        Logger.debug(TAG, "getChannel" + channel);
        if (channel == null) {
            // Set before the read, so a failed read still leaves a non-null value and the APK is
            // not opened again on later calls.
            channel = "";
            String sourcePath = AppContext.getApplication().getPackageCodePath();
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(sourcePath);
                ZipEntry zipEntry = new ZipEntry(CHANNEL_ENTRY);
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                channel = FileUtils.readStreamToString(inputStream);
                // Strips newlines so that a trailing line break in the entry does not become part
                // of the channel name.
                channel = channel.replaceAll("\n", "");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Falls back to the "channel" meta-data in the manifest only when the APK entry gave
            // nothing; a null from there also ends as "".
            if (TextUtils.isEmpty(channel)) {
                try {
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(AppContext.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        channel = appInfo.metaData.getString("channel");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (channel == null) {
                    channel = "";
                }
            }
        }
        return channel;
    }

    public final static String CHANNEL_ENTRY = "META-INF/CHANNEL";

    /**
     * Asks Adjust only when nothing or "organic" is stored; a stored non-organic source is
     * returned as it is.
     */
    public static String getAttributionSource() {
        String src = LocalSettings.getUserSource();
        if (TextUtils.isEmpty(src) || src.equalsIgnoreCase(ORGANIC)) {
            Analytics.getInstance().init();
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution == null) {
                return src;
            }
            // A Facebook install referrer wins over the network name; with neither set, src keeps
            // its stored value.
            if (!TextUtils.isEmpty(attribution.fbInstallReferrer)) {
                src = FACEBOOK_SOURCE;
            } else if (!TextUtils.isEmpty(attribution.network)) {
                src = attribution.network;
            }

            // Writes only when the value changed, so repeated calls with the same result leave the
            // setting alone.
            if (!TextUtils.equals(LocalSettings.getUserSource(), src)) {
                LocalSettings.setUserSource(src);
            }
        }
        return src;
    }

    /**
     * Returns null when the package is unknown or its icon cannot be loaded.
     */
    public static Drawable getAppIcon(String packageName) {
        try {
            ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.loadIcon(AppContext.getContext().getPackageManager());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" rather than null when the package is not found.
     */
    public static String getApkPath(String packageName) {
        try {
            ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
            Logger.verbose(e.getMessage());
        }
        return "";
    }

    /**
     * Scans every installed package for an exact name match; returns -1 when the package is absent
     * or listing fails.
     */
    public static int getInstalledVersionCode(Context context, String appToCheck) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            if (packs != null) {
                for (int i = 0; i < packs.size(); i++) {
                    if (TextUtils.equals(packs.get(i).packageName, appToCheck)) {
                        return packs.get(i).versionCode;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return -1;
    }

    /**
     * A null condition returns the unfiltered list; an exception while listing yields an empty
     * list instead of null.
     */
    public static List<PackageInfo> getInstalledPackages(Function<PackageInfo, Boolean> condition) {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
            if (condition != null) {
                return CollectionUtil.filter(packageInfoList, condition);
            }
            return packageInfoList;
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    public static List<String> getInstalledPackageNames() {
        return CollectionUtil.map(getInstalledPackages(null), new Function<PackageInfo, String>() {
            @Override
            public String apply(PackageInfo arg) {
                return arg.packageName;
            }
        });
    }

    /**
     * Hashes the first signing certificate with SHA-1 and writes it as upper-case hex pairs joined
     * by colons, so bytes 0x0A, 0xFF become "0A:FF". A 20-byte digest gives 59 characters, and
     * either caught exception returns "error".
     */
    public static String getSignatureSha1() {
        try {
            @SuppressLint("PackageManagerGetSignatures")
            Signature sig = AppContext.getApplication().getPackageManager().getPackageInfo(
                getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            byte[] signature = sig.toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature);
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 before the hex
                // conversion.
                String appendString = Integer.toHexString(0xFF & digest[i])
                    .toUpperCase(Locale.US);
                // Single-digit values get a leading zero so that each byte takes exactly two
                // characters.
                if (appendString.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(appendString);
                if (i != digest.length - 1) {
                    buffer.append(":");
                }
            }
            return buffer.toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "error";
    }

    public static String getTopActivityClassName() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; an empty result gives null.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!CollectionUtil.isEmpty(taskInfo)) {
            return taskInfo.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Keeps packages that are neither below the first application uid nor flagged as system apps,
     * then maps them to their names.
     */
    public static List<String> getUserPackageNames() {
        return CollectionUtil.map(CollectionUtil.filter(getInstalledPackages(null), new Function<PackageInfo, Boolean>() {
            @Override
            public Boolean apply(PackageInfo arg) {
                if (arg.applicationInfo.uid < Process.FIRST_APPLICATION_UID) {
                    // Below FIRST_APPLICATION_UID are all system service, we only care normal applications
                    return false;
                } else if ((arg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    // System packages which are marked FLAG_SYSTEM is not interesting to us
                    return false;
                } else {
                    return true;
                }
            }
        }), new Function<PackageInfo, String>() {
            @Override
            public String apply(PackageInfo arg) {
                return arg.packageName;
            }
        });
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode() {
        try {
            Context context = AppContext.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return 0;
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName() {
        try {
            Context context = AppContext.getContext();
            PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On N and later the authority below must match a FileProvider declared for this app, and
        // the file must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        File apk = new File(apkFilePath);
        // From N a file uri may not leave the app, so the installer gets a content uri it may read.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? FileProvider.getUriForFile(context, "com.superlock.applock.fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri,
            "application/vnd.android.package-archive");
        // Lets the installer read the content uri; without this grant it cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Compares names exactly across the full installed list; returns false when the package is
     * absent or listing fails.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    if (TextUtils.equals(packages.get(i).packageName, targetPackage)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * getApplicationInfo throws for an unknown package, which lands in the catch and leaves
     * installed false.
     */
    public static boolean isAppInstalled(String pkg) {
        boolean installed = false;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            pm.getApplicationInfo(pkg, 0);
            installed = true;
        } catch (Throwable ignored) {
        }
        return installed;
    }

    // Validates if a Package is installed on the device via Directory Inventory
    public static boolean isInstalledViaDirectoryInventory(String targetPackage) {
        // Surrounding whitespace is trimmed, so " a.b " checks the same directory as "a.b"; a null
        // argument throws here, before any check.
        String trimmedTargetPackage = targetPackage.trim();
        File button = new File(DATA_DIR_PREFIX + trimmedTargetPackage);
        boolean installed = button.exists();
        Logger.debug("isAppInstalledViaDirectoryInventory", trimmedTargetPackage, installed);
        return installed;
    }

    /**
     * Public and not final, so the path checked is whatever this field holds at call time.
     */
    public static String DATA_DIR_PREFIX = "/data/data/";

    /**
     * The mask holds one bit per attribution state: bit 1 for attributed users and bit 0 for
     * organic ones. Mask 2 (binary 10) gives true for an attributed user and false for an organic
     * one; mask 3 gives true for both.
     */
    public static boolean hasAttributionFlag(int userAttributedFlag) {
        if (isUserAttributed()) {
            return isBitSet(userAttributedFlag, ATTRIBUTED_FLAG);
        } else {
            return isBitSet(userAttributedFlag, UNATTRIBUTED_FLAG);
        }
    }

    /**
     * Attributed means a non-empty source other than "organic"; each call may run the Adjust
     * lookup in getAttributionSource.
     */
    public static boolean isUserAttributed() {
        String attribution = getAttributionSource();
        Logger.info(TAG, "User Attribution: " + attribution);

        return !TextUtils.isEmpty(attribution) && !attribution.equalsIgnoreCase(ORGANIC);
    }

    /**
     * 判断是否在app 内
     */
    public static boolean isAppInForeground() {
        Context context = AppContext.getContext();
        String packageName = context.getPackageName();
        String topActivityClassName = getTopActivityClassName();
        // Counts as foreground when the top activity class name begins with this package name or
        // with the stub activity name; a null on either side gives false.
        return packageName != null && topActivityClassName != null
                && (topActivityClassName.startsWith(packageName)
                || topActivityClassName.startsWith("com.lody.virtual.client.stub.StubActivity"));
    }

    public static boolean isBitSet(int value, int bit) {
        // Shift binds tighter than &, so this reads (value >> bit) & 1; isBitSet(5, 2) shifts
        // binary 101 down to 1 and returns true.
        return (value >> bit & 1) == 1;
    }
}
