/*
 * Collects per-uid Wi-Fi and mobile byte counts for a time window from NetworkStatsManager
 * summaries. It returns them as sorted lists, totals and a merged per-uid view.
 * queryAllNetworkUsage fills wifiUsageByUid and mobileUsageByUid through queryNetworkUsage, which
 * also drops untracked uids and this process's own uid and attaches package names, labels and
 * running state. The getters only read those two maps, so they reflect the last query.
 */
package com.zennolix.march.utils.appusage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class NetworkUsage {
    private static final String TAG = "NetworkUsage";
    private static final boolean DEBUG_ENABLED = BuildFlags.DEBUG;
    private static final boolean LOG_ERRORS = BuildFlags.LOG_NETWORK_ERRORS;

    private final Context context;
    private NetworkStatsManager networkStatsManager;
    private TelephonyManager telephonyManager;
    private PackageManager packageManager;

    /**
     * Uids from AppUtils.getLauncherUids; any other uid is removed from query results.
     */
    private Set<Integer> trackedUids;

    private int ownUid = Process.myUid();

    /**
     * Traffic for one uid. Several packages can share a uid, so names and labels are lists in the
     * order getPackagesForUid returned them.
     */
    public static class NetUsageStat {
        public final int uid;
        public List<String> packageNames = new ArrayList<>();
        public List<String> appLabels = new ArrayList<>();

        public boolean running;
        public long rxBytes;
        public long txBytes;
        public long totalBytes;

        long startTime;
        long endTime;

        public NetUsageStat(int uid) {
            this.uid = uid;
        }

        /**
         * Adds only byte counts; uid, package lists, running flag and time span stay those of this
         * object.
         */
        public void merge(NetUsageStat other) {
            rxBytes += other.rxBytes;
            txBytes += other.txBytes;
            totalBytes += other.totalBytes;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public String toString() {
            String info = "NetUsageStat{" + uid + ", ("
                    + Arrays.toString(packageNames.toArray()) + "), ("
                    + Arrays.toString(appLabels.toArray()) + ")"
                    + ", running:" + running
                    + ", rx:" + ByteFormatter.formatMegabytes(rxBytes) + " MB"
                    + ", tx:" + ByteFormatter.formatMegabytes(txBytes) + " MB"
                    + ", total:" + ByteFormatter.formatMegabytes(totalBytes) + " MB"
                    + ", time[" + TimeUtils.formatDateTime(startTime) + ", " + TimeUtils.formatDateTime(endTime) + "]"
                    + "}"
                    ;
            return info;
        }

        /**
         * Copies the numbers and times but assigns the same package and label list objects, so the
         * copy and the original share them.
         */
        public NetUsageStat(NetUsageStat o) {
            uid = o.uid;
            rxBytes = o.rxBytes;
            txBytes = o.txBytes;
            totalBytes = o.totalBytes;
            running = o.running;
            startTime = o.startTime;
            endTime = o.endTime;
            packageNames = o.packageNames;
            appLabels = o.appLabels;
        }
    }

    private Map<Integer, NetUsageStat> wifiUsageByUid = new HashMap<>();
    private Map<Integer, NetUsageStat> mobileUsageByUid = new HashMap<>();

    public NetworkUsage(Context context) {
        this.context = context;

        networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        packageManager = context.getPackageManager();

        trackedUids = AppUtils.getLauncherUids(context);
    }

    /**
     * The predicates below each test either totalBytes > 0 or a non-empty packageNames list; the
     * getters pair them for each network type.
     */
    private static boolean hasWifiTraffic(NetUsageStat p) {
        return p.totalBytes > 0;
    }

    /**
     * Queries one month back and one day back on fresh instances; the sorted lists are built and
     * not kept.
     */
    public static void logNetworkUsage(Context context) {
        NetworkUsage  usage = null;
        Pair<?, Pair<Long, Long>> r = null;

        usage = new NetworkUsage(context);
        r = TimeUtils.monthsAgoRange(1);
        usage.queryAllNetworkUsage(r.second.first, r.second.second);
        usage.getWifiUsageSorted();
        usage.getMobileUsageSorted();

        usage = new NetworkUsage(context);
        r = TimeUtils.daysAgoRange(1);
        usage.queryAllNetworkUsage(r.second.first, r.second.second);
        usage.getWifiUsageSorted();
        usage.getMobileUsageSorted();
    }

    private static boolean hasMobileTraffic(NetUsageStat p) {
        return p.totalBytes > 0;
    }

    private static boolean hasMobilePackages(NetUsageStat p) {
        return !p.packageNames.isEmpty();
    }

    private static long getMobileTotalBytes(NetUsageStat p) {
        return p.totalBytes;
    }

    private static boolean hasMobileTrafficTotal(NetUsageStat p) {
        return p.totalBytes > 0;
    }

    private static long getAllTotalBytes(NetUsageStat p) {
        return p.totalBytes;
    }

    private static boolean hasAllTraffic(NetUsageStat p) {
        return p.totalBytes > 0;
    }

    private static boolean hasAllPackages(NetUsageStat p) {
        return !p.packageNames.isEmpty();
    }

    private static boolean hasWifiTrafficTotal(NetUsageStat p) {
        return p.totalBytes > 0;
    }

    private static boolean hasWifiPackages(NetUsageStat p) {
        return !p.packageNames.isEmpty();
    }

    private static long getWifiTotalBytes(NetUsageStat p) {
        return p.totalBytes;
    }

    /**
     * Reads the summary for one network type and adds each bucket into targetStats by uid.
     */
    public void queryNetworkUsage(int type,
                                  long startTimeMillis,
                                  long endTimeMillis,
                                  Map<Integer, NetUsageStat> targetStats) {
        long t = SystemClock.uptimeMillis();

        // Clearing by type empties the map that queryAllNetworkUsage passes as targetStats, so a
        // repeat query replaces the old counts instead of adding to them.
        if (type == ConnectivityManager.TYPE_WIFI) {
            wifiUsageByUid.clear();
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            mobileUsageByUid.clear();
        }

        NetworkStats stats = null;
        try {
            stats = networkStatsManager.querySummary(type, null, startTimeMillis, endTimeMillis);

            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);

                int uid = bucket.getUid();

                NetUsageStat targetStat = new NetUsageStat(uid);
                targetStat.rxBytes = bucket.getRxBytes();
                targetStat.txBytes = bucket.getTxBytes();
                targetStat.totalBytes = targetStat.rxBytes + targetStat.txBytes;

                // Buckets for one uid are summed: rx 100, tx 50 and then rx 20, tx 30 give rx 120,
                // tx 80, total 200.
                NetUsageStat mergedStat = targetStats.get(uid);
                if (mergedStat == null) {
                    targetStats.put(uid, targetStat);
                } else {
                    mergedStat.merge(targetStat);
                }

                // Times are set after insertion, so the stored entry keeps the span of the uid's
                // first bucket; the spans of merged buckets are discarded.
                targetStat.startTime = bucket.getStartTimeStamp();
                targetStat.endTime = bucket.getEndTimeStamp();
            }
            stats.close();
        } catch (RemoteException e) {
            if (LOG_ERRORS) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<Integer, NetUsageStat>> iter = targetStats.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry<Integer, NetUsageStat> next = iter.next();
            final int uid = next.getKey();

            // Removal goes through the iterator so entries can be deleted while iterating the map.
            if (!trackedUids.contains(uid) || ownUid == uid) {
                iter.remove();
                continue;
            }

            NetUsageStat s = targetStats.get(uid);

            // A uid with no packages keeps empty lists and is left out of the sorted lists, though
            // its bytes still count in the traffic totals.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length == 0) {
                continue;
            }
            for (String pkg : packageNames) {
                try {
                    PackageInfo pi = packageManager.getPackageInfo(pkg, 0);

                    s.packageNames.add(pi.packageName);
                    s.appLabels.add(AppUtils.getAppLabel(packageManager, pi.applicationInfo));

                    // With several packages in one uid, running ends up as the result for the last
                    // package that resolved.
                    s.running = AppUtils.isRunning(context, pkg);

                } catch (PackageManager.NameNotFoundException e) {

                    if (LOG_ERRORS) {
                        e.printStackTrace();
                    }
                }
            }
        }

        TimeUtils.logSlowOperation(t, TAG + " queryNetworkUsage");
    }

    /**
     * Wi-Fi first, then mobile; each call resets only its own map.
     */
    public void queryAllNetworkUsage(long startTimeMillis, long endTimeMillis) {
        queryNetworkUsage(ConnectivityManager.TYPE_WIFI, startTimeMillis, endTimeMillis, wifiUsageByUid);
        queryNetworkUsage(ConnectivityManager.TYPE_MOBILE, startTimeMillis, endTimeMillis, mobileUsageByUid);
    }

    public List<NetUsageStat> getMobileUsageSorted() {
        return new ArrayList<>(mobileUsageByUid.values()).stream()
                .filter(NetworkUsage::hasMobileTraffic)
                .filter(NetworkUsage::hasMobilePackages)
                .sorted(Comparator.comparingLong(NetworkUsage::getMobileTotalBytes).reversed())
                .collect(Collectors.toList());
    }

    public long getMobileTotalTraffic() {
        return new ArrayList<>(mobileUsageByUid.values()).stream()
                .filter(NetworkUsage::hasMobileTrafficTotal)
                .mapToLong(NetUsageStat::getTotalBytes).sum();
    }

    /**
     * Starts from copies of the mobile entries and adds Wi-Fi bytes into them, so mobileUsageByUid
     * keeps its own totals; a Wi-Fi-only uid is added as the Wi-Fi object itself. Example: mobile
     * 300 bytes plus Wi-Fi 700 bytes give a combined entry of 1000.
     */
    public List<NetUsageStat> getCombinedUsageSorted() {
        List<NetUsageStat> wifiUsage = new ArrayList<>(wifiUsageByUid.values());
        List<NetUsageStat> mobileUsage = new ArrayList<>(mobileUsageByUid.values());

        Map<Integer, NetUsageStat> combined = new HashMap<>();

        for (NetUsageStat m : mobileUsage) {
            // create new copy
            NetUsageStat stat = new NetUsageStat(m);
            combined.put(stat.uid, stat);
        }

        for (NetUsageStat w : wifiUsage) {
            final int uid = w.uid;

            NetUsageStat stat = combined.get(uid);
            if (stat != null) {
                stat.merge(w);
            } else {
                combined.put(uid, w);
            }
        }

        return new ArrayList<>(combined.values()).stream()
                .filter(NetworkUsage::hasAllTraffic)
                .filter(NetworkUsage::hasAllPackages)
                .sorted(Comparator.comparingLong(NetworkUsage::getAllTotalBytes).reversed())
                .collect(Collectors.toList());
    }

    public List<NetUsageStat> getWifiUsageSorted() {
        return new ArrayList<>(wifiUsageByUid.values()).stream()
                .filter(NetworkUsage::hasWifiTrafficTotal)
                .filter(NetworkUsage::hasWifiPackages)
                .sorted(Comparator.comparingLong(NetworkUsage::getWifiTotalBytes).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Unlike getWifiUsageSorted, this sum doesn't require package names, so it can exceed the sum
     * over the sorted list.
     */
    public long getWifiTotalTraffic() {
        return new ArrayList<>(wifiUsageByUid.values()).stream()
                .filter(NetworkUsage::hasWifiTraffic)
                .mapToLong(NetUsageStat::getTotalBytes).sum();
    }

}
