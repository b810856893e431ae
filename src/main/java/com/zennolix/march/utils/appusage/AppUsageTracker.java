/*
 * Collects per-app usage for user-installed apps over a time range and offers it as sorted lists.
 * loadUsageStats clears the shared map usageByPackage and folds the system's usage buckets into
 * one AppUsageStat per package. It then adds installed apps that had no usage record, filling
 * label, version, install time, stopped state and storage size for each. fillPackageInfo decides
 * which packages are kept, and StorageUtils supplies the sizes. The getters only read the map, so
 * they return empty lists until loadUsageStats has run, and each call builds a fresh list.
 */
package com.zennolix.march.utils.appusage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AppUsageTracker {

    /**
     * One entry per package name, holding only packages that passed fillPackageInfo; emptied at
     * the start of each loadUsageStats call.
     */
    private Map<String, AppUsageStat> usageByPackage = new ArrayMap<>();
    private final Context context;
    /**
     * Prefix for the label that loadUsageStats hands to UsageTimeUtils.logElapsed.
     */
    private static final String logTag = "l";
    private static final boolean debugEnabled = BuildFlags.DEBUG;
    private static final boolean verboseEnabled = BuildFlags.VERBOSE;
    private UsageListener listener;
    private UsageStatsManager usageStatsManager;

    /**
     * Built with this tracker's listener, which requestPackageSize passes on to its
     * PackageStatsObserver.
     */
    private StorageUtils storageHelper;

    public AppUsageTracker(Context context, UsageListener listener) {
        this.context = context;
        this.listener = listener;
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        this.storageHelper = new StorageUtils(context, this.listener);
    }

    /**
     * Fills label, version and install time and returns true. It returns false, leaving those
     * fields unset, for a package that is not installed, is a system or updated system app, or is
     * this app itself, and both loops in loadUsageStats drop such packages.
     */
    private boolean fillPackageInfo(AppUsageStat stat, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (PackageUtils.isSystemApp(context, packageName)
                    || TextUtils.equals(context.getPackageName(), packageName)) {
                return false;
            }
            stat.appName = PackageUtils.getAppLabel(pm, pi.applicationInfo);
            // getLongVersionCode on P and later combines the major version with the version code;
            // older releases only expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                stat.versionCode = pi.getLongVersionCode();
            } else {
                stat.versionCode = pi.versionCode;
            }
            stat.versionName = pi.versionName;
            stat.firstInstallTime = pi.firstInstallTime;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Equality and hash use only packageName, so two stats for the same package count as equal
     * whatever their numbers.
     */
    public static class AppUsageStat {
        public final String packageName; // eg com.example.package
        public boolean isRunning; //true if the app is not in stopped state
        public String appName; // eg Pie Launcher
        public long lastTimeUsed;
        public long totalTimeInForeground;
        public long firstInstallTime;
        public long appSize;
        public String versionName;
        public long versionCode;
        public int launchCount;

        public AppUsageStat(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Combines another bucket of the same package: lastTimeUsed keeps the later value,
         * foreground time and launch count add up, and firstInstallTime takes the other's value.
         * For buckets with lastTimeUsed 100 and 80 and foreground 30 s and 20 s, the result is 100
         * and 50 s.
         */
        public void merge(AppUsageStat otherStats) {
            if (otherStats.lastTimeUsed > lastTimeUsed) {
                lastTimeUsed = otherStats.lastTimeUsed;
            }
            totalTimeInForeground += otherStats.totalTimeInForeground;
            firstInstallTime = otherStats.firstInstallTime;
            launchCount += otherStats.launchCount;
        }

        @Override
        public boolean equals(Object otherObj) {
            if (otherObj == null) {
                return false;
            }
            if (!(otherObj instanceof AppUsageStat)) {
                return false;
            }
            if (this == otherObj) {
                return true;
            }
            AppUsageStat other = (AppUsageStat) otherObj;
            return TextUtils.equals(packageName, other.packageName);
        }

        @Override
        public int hashCode() {
            // A null package name hashes like the empty string, in line with TextUtils.equals
            // treating two nulls as equal.
            return (packageName == null ? "" : packageName).hashCode();
        }

        @Override
        public String toString() {
            return "UsageStat{" + appName + " (" + packageName + "), lu:" + UsageTimeUtils.formatDateTime(lastTimeUsed)
                    + ", v:" + versionName + ", vc:" + versionCode + ", tf:" + UsageTimeUtils.formatDuration(totalTimeInForeground)
                    + ", ir:" + isRunning + ", it:" + UsageTimeUtils.formatDateTime(firstInstallTime) + ", lc:" + launchCount + ", size:" + StorageUtils.formatMegabytes(appSize) + "}";
        }
    }

    private static boolean hasFirstInstallTime(AppUsageStat stat) {
        return stat.firstInstallTime > 0;
    }

    private static long getFirstInstallTime(AppUsageStat stat) {
        return stat.firstInstallTime;
    }

    private static long getLastTimeUsed(AppUsageStat stat) {
        return stat.lastTimeUsed;
    }

    private static boolean hasAppSize(AppUsageStat stat) {
        return stat.appSize > 0;
    }

    private static long getAppSize(AppUsageStat stat) {
        return stat.appSize;
    }

    private static String getAppName(AppUsageStat stat) {
        return stat.appName;
    }

    private static boolean hasLaunchCount(AppUsageStat stat) {
        return stat.launchCount > 0;
    }

    private static int getLaunchCount(AppUsageStat stat) {
        return stat.launchCount;
    }

    /**
     * Newest install first; entries with firstInstallTime 0 are left out.
     */
    public List<AppUsageStat> getRecentlyInstalled() {
        return new ArrayList<>(usageByPackage.values()).stream()
                .filter(AppUsageTracker::hasFirstInstallTime)
                .sorted(Comparator.comparingLong(AppUsageTracker::getFirstInstallTime).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Keeps every entry; apps added only from the installed list have lastTimeUsed 0 and so sort
     * last.
     */
    public List<AppUsageStat> getRecentlyUsed() {
        return new ArrayList<>(usageByPackage.values()).stream()
                .sorted(Comparator.comparingLong(AppUsageTracker::getLastTimeUsed).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Largest first; entries whose size came back as 0, such as after a failed storage query, are
     * left out.
     */
    public List<AppUsageStat> getLargestApps() {
        return new ArrayList<>(usageByPackage.values()).stream()
                .filter(AppUsageTracker::hasAppSize)
                .sorted(Comparator.comparingLong(AppUsageTracker::getAppSize).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Compares labels in String's natural order, reversed, so "Zeta" comes before "Alpha"; the
     * comparison is case-sensitive, and lowercase initials come ahead of uppercase ones here.
     */
    public List<AppUsageStat> getAppsSortedByName() {
        return new ArrayList<>(usageByPackage.values()).stream()
                .sorted(Comparator.comparing(AppUsageTracker::getAppName).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Highest launch count first; entries with launchCount 0 are left out.
     */
    @Deprecated
    public List<AppUsageStat> getMostLaunched() {
        return new ArrayList<>(usageByPackage.values()).stream()
                .filter(AppUsageTracker::hasLaunchCount)
                .sorted(Comparator.comparingInt(AppUsageTracker::getLaunchCount).reversed())
                .collect(Collectors.toList());
    }

    /**
     * 查询指定时间段内的应用使用情况，并补充没有使用记录的已安装应用。
     */
    public void loadUsageStats(int intervalType, long startTime, long endTime) {
        // Clearing first keeps a new call from merging into counts from an earlier range.
        usageByPackage.clear();
        // Start time for the elapsed-time log written at the end.
        long uptimeMillis = SystemClock.uptimeMillis();

        // 从系统服务中查询指定时间范围内的使用统计数据
        List<UsageStats> stats = usageStatsManager.queryUsageStats(intervalType, startTime, endTime);
        // The system can return several UsageStats for one package, one per interval bucket in the
        // range, which is why entries are merged below.
        for (UsageStats stat : stats) {
            String pkg = stat.getPackageName();
            AppUsageStat aStat = new AppUsageStat(pkg);
            if (!fillPackageInfo(aStat, pkg)) {
                continue;
            }
            aStat.lastTimeUsed = stat.getLastTimeUsed();
            aStat.totalTimeInForeground = stat.getTotalTimeInForeground();

            aStat.isRunning = PackageUtils.isRunning(context, pkg);

            // Android O and later read sizes through StorageStatsManager; older releases go
            // through StorageUtils.getAppSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                aStat.appSize = storageHelper.queryAppStorage(pkg);
            } else {
                aStat.appSize = storageHelper.getAppSize(context, aStat);
            }
            // The first bucket for a package is stored as is, and later buckets merge into it. A
            // merge keeps the size and the running flag from that first bucket.
            AppUsageStat appUsageStat = usageByPackage.get(pkg);
            if (appUsageStat != null) {
                appUsageStat.merge(aStat);
            } else {
                usageByPackage.put(pkg, aStat);
            }
        }

        // 添加最终资料中未显示的应用
        PackageManager packageManager = context.getPackageManager();
        // Adds installed packages that had no usage record in the range, so the lists also show
        // apps that were not opened then; their lastTimeUsed and foreground time stay 0.
        List<PackageInfo> allPackages = packageManager.getInstalledPackages(0);
        for (PackageInfo pi : allPackages) {
            String pkg = pi.packageName;
            AppUsageStat aStat = usageByPackage.get(pkg);
            // Packages already in the map are skipped so their merged usage is not overwritten.
            if (null == aStat) {
                AppUsageStat stat = new AppUsageStat(pkg);
                // Same filter as the first loop, so system apps and this app stay excluded here
                // too.
                if (!fillPackageInfo(stat, pkg)) {
                    continue;
                }
                stat.isRunning = PackageUtils.isRunning(context, pkg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stat.appSize = storageHelper.queryAppStorage(pkg);
                } else {
                    stat.appSize = storageHelper.getAppSize(context, stat);
                }
                usageByPackage.put(pkg, stat);
            }
        }

        UsageTimeUtils.logElapsed(uptimeMillis, logTag + " queryUsageStatsForPeriod");
    }

    /**
     * Callback for a single updated stat; the tracker hands it to StorageUtils and does not call
     * it itself.
     */
    public interface UsageListener {
        void onUsageUpdated(AppUsageStat newUsage);
    }
}
