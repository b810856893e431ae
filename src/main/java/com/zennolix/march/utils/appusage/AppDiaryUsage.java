package com.zennolix.march.utils.appusage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Time in the foreground per launcher app for one period, from the usage events of
 * UsageStatsManager. Period codes: 0 today, 1 the last 24 hours, 2 this month, 3 the last 30 days.
 */
public class AppDiaryUsage {

    public static final int PERIOD_TODAY = 0;
    public static final int PERIOD_LAST_24_HOURS = 1;
    public static final int PERIOD_THIS_MONTH = 2;
    public static final int PERIOD_LAST_30_DAYS = 3;

    /**
     * One app's foreground time (ms) in the period and the time it was last used (epoch ms).
     */
    public static class AppDiaryItem {
        public String packageName;
        public String appLabel;
        public long duration;
        public long timestamp;

        public AppDiaryItem(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "AppDiaryItem{" + appLabel + " (" + packageName + "), " + duration / 1000 + " s, last "
                    + TimeUtils.formatDateTime(timestamp) + "}";
        }
    }

    private final Context context;
    private final UsageStatsManager usageStatsManager;
    private final PackageManager packageManager;
    private final List<AppDiaryItem> usageList = new ArrayList<>();
    private long totalUsage;

    public AppDiaryUsage(Context context) {
        this.context = context;
        this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        this.packageManager = context.getPackageManager();
    }

    /**
     * The bounds of a period code; unknown codes fall back to today.
     */
    public static Pair<Integer, Pair<Long, Long>> rangeOf(int code) {
        switch (code) {
            case PERIOD_LAST_24_HOURS:
                return TimeUtils.daysAgoRange(1);
            case PERIOD_THIS_MONTH:
                return TimeUtils.thisMonthRange();
            case PERIOD_LAST_30_DAYS:
                return TimeUtils.daysAgoRange(30);
            case PERIOD_TODAY:
            default:
                return TimeUtils.todayRange();
        }
    }

    public void queryUsage(int code) {
        Pair<Integer, Pair<Long, Long>> range = rangeOf(code);
        queryUsage(range.second.first, range.second.second);
    }

    /**
     * A foreground span is a move to the foreground up to the next move to the background of the
     * same app. A span still open at the end runs to the end; a move to the background with no
     * start seen began before the period and counts from its start.
     */
    public void queryUsage(long startTime, long endTime) {
        usageList.clear();
        totalUsage = 0;
        if (usageStatsManager == null) {
            return;
        }
        UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
        if (events == null) {
            return;
        }
        Map<String, AppDiaryItem> items = new HashMap<>();
        Map<String, Long> openSince = new HashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            String pkg = event.getPackageName();
            long time = event.getTimeStamp();
            int type = event.getEventType();
            if (type != UsageEvents.Event.MOVE_TO_FOREGROUND && type != UsageEvents.Event.MOVE_TO_BACKGROUND) {
                continue;
            }
            AppDiaryItem item = items.get(pkg);
            if (item == null) {
                item = new AppDiaryItem(pkg);
                items.put(pkg, item);
            }
            item.timestamp = Math.max(item.timestamp, time);
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (!openSince.containsKey(pkg)) {
                    openSince.put(pkg, time);
                }
            } else {
                Long since = openSince.remove(pkg);
                item.duration += time - (since != null ? since : startTime);
            }
        }
        for (Map.Entry<String, Long> open : openSince.entrySet()) {
            items.get(open.getKey()).duration += endTime - open.getValue();
        }

        Set<String> launcherPackages = AppUtils.getLauncherPackages(context);
        String ownPackage = context.getPackageName();
        for (AppDiaryItem item : items.values()) {
            if (item.duration <= 0 || TextUtils.equals(ownPackage, item.packageName)
                    || !launcherPackages.contains(item.packageName)) {
                continue;
            }
            try {
                PackageInfo pi = packageManager.getPackageInfo(item.packageName, 0);
                item.appLabel = AppUtils.getAppLabel(packageManager, pi.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                item.appLabel = item.packageName;
            }
            usageList.add(item);
            totalUsage += item.duration;
        }
        usageList.sort(Comparator.comparingLong((AppDiaryItem i) -> i.duration).reversed());
    }

    public long getTotalUsage() {
        return totalUsage;
    }

    public List<AppDiaryItem> getUsageList() {
        return usageList;
    }
}
