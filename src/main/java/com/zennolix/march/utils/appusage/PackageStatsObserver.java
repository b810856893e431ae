/*
 * Receives the result of an asynchronous package size query, stores the summed size in the given
 * AppUsageStat and passes that same object to the listener.
 */
package com.zennolix.march.utils.appusage;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

public class PackageStatsObserver extends IPackageStatsObserver.Stub {
    private static final boolean LOG_ENABLED = BuildFlags.LOG_PACKAGE_STATS;
    private static final String TAG = PackageStatsObserver.class.getSimpleName();

    private AppUsageTracker.AppUsageStat sizeInfo;
    private AppUsageTracker.UsageListener callback;

    public PackageStatsObserver(AppUsageTracker.AppUsageStat sizeInfo, AppUsageTracker.UsageListener callback) {
        this.sizeInfo = sizeInfo;
        this.callback = callback;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

        // A failed or empty result changes nothing, and the listener is not called.
        if (!succeeded || pStats == null) {
            return;
        }

        // Sums code, data and cache sizes, both internal and external, of a successful
        // query.
        long totalSize = pStats.cacheSize + pStats.externalCacheSize + pStats.codeSize
                + pStats.dataSize + pStats.externalDataSize;

        // The size is written before the callback, so the listener sees the new value on the
        // caller's own object rather than a copy.
        sizeInfo.appSize = totalSize;

        if (callback != null) {
            callback.onUsageUpdated(sizeInfo);
        }
    }
}
