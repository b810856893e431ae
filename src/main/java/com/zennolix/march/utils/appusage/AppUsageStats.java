/*
 * Builds per-package launch counts and foreground (screen-on) time for a time window from the
 * system usage event stream, and returns them as sorted lists and totals. queryAppStats is the
 * entry point: depending on the mode it runs queryLaunchCounts, queryScreenOnTimes or both, in
 * that order. Both write into the shared statsByPackage map; queryAppStats then fills in labels
 * and running state and drops untracked packages. The getters only read that map, so they return
 * empty results until a query has run. logAppsStats builds a fresh instance for each window and
 * logs its results.
 */
package com.zennolix.march.utils.appusage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class AppUsageStats {
    private static final String TAG = "AppUsageStats";
    private static final boolean LOG_TIMING = BuildFlags.DEBUG;
    private static final boolean LOG_ENABLED = BuildFlags.LOG_APP_USAGE;

    /**
     * Modes for queryAppStats; any value other than MODE_LAUNCH_COUNTS or MODE_SCREEN_ON runs both
     * passes, as MODE_ALL does.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_LAUNCH_COUNTS = 1;
    public static final int MODE_SCREEN_ON = 2;

    private final Context context;

    private UsageStatsManager usageStatsManager;
    private PackageManager packageManager;
    /**
     * Packages from AppUtils.getLauncherPackages; entries outside this set are removed at the end
     * of queryAppStats.
     */
    private Set<String> trackedPackages;
    private String ownPackageName;


    /**
     * Per-package result holder. queryLaunchCounts sets the launch fields, queryScreenOnTimes
     * accumulates screenOnTime and screenOnPeriods, and queryAppStats fills in appLabel and
     * running.
     */
    public static class AppLaunchStats {
        private final String packageName;
        private int foregroundLaunches;
        private int backgroundLaunches;
        private int totalLaunches;

        private String appLabel;
        private boolean running;

        /**
         * Each pair is a (start, end) time in milliseconds, and screenOnTime is increased by
         * exactly the length of each pair added, so the two totals agree.
         */
        LinkedList<Pair<Long, Long>> screenOnPeriods = new LinkedList<>();
        private long screenOnTime;

        public AppLaunchStats(String packageName) {
            this.packageName = packageName;
        }

        public int getBackgroundLaunches() {
            return backgroundLaunches;
        }

        public int getForegroundLaunches() {
            return foregroundLaunches;
        }

        public String getAppLabel() {
            return appLabel;
        }

        public int getTotalLaunches() {
            return totalLaunches;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getScreenOnTime() {
            return screenOnTime;
        }

        public void recordBackgroundLaunch() {
            backgroundLaunches++;
            totalLaunches++;
        }

        public void recordForegroundLaunch() {
            foregroundLaunches++;
            totalLaunches++;
        }

        public String toString() {
            String sb = "AppLaunchStats:{" + appLabel + " (" + packageName + ")" +
                    ", running: " + running +
                    ", Foreground launches: " + foregroundLaunches +
                    ", Background launches: " + backgroundLaunches +
                    ", launches: " + totalLaunches +
                    ", screenOnTime: " + screenOnTime / 1000 + " s" + ",";

            // Recomputes the total from the stored periods rather than reading screenOnTime;
            // integer division truncates, so 2999 ms prints as 2 s.
            sb += " screenOnPeriod: ";
            long totalMs = 0;
            for (Pair<Long, Long> period : screenOnPeriods) {
                long t = period.second - period.first;
                totalMs += t;
            }
            sb += (totalMs / 1000) + "s" + "}";

            return sb;
        }
    }

    /**
     * Shared result map keyed by package name: queryLaunchCounts clears it, queryScreenOnTimes
     * only adds to it, and queryAppStats prunes it.
     */
    private Map<String, AppLaunchStats> statsByPackage = new HashMap<>();

    public AppUsageStats(Context context) {
        this.context = context;
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        packageManager = context.getPackageManager();
        trackedPackages = AppUtils.getLauncherPackages(context);
        ownPackageName = context.getPackageName();
    }

    /**
     * Rebuilds launch counts in two passes. The first pass over the event stream groups events
     * into sessions and records foreground launches, the second counts background sessions, and
     * the results are then written into statsByPackage.
     */
    private void queryLaunchCounts(long startTime, long endTime) {
        long t = SystemClock.uptimeMillis();
        // Clearing first means a null event stream leaves the map empty instead of holding a
        // previous window's counts.
        statsByPackage.clear();

        UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
        if (events == null) {
            if (LOG_ENABLED) {
                Log.d(TAG, "No usage events available.");
            }
            return;
        }

        // Consecutive events of the same package form a session; a session without
        // a move to the foreground is counted as a background launch.

        Map<String, List<UsageEvents.Event>> foregroundLaunches = new HashMap<>();

        // Each inner list is a run of consecutive kept events from one package.
        LinkedList<LinkedList<UsageEvents.Event>> sessions = new LinkedList<>();

        // The previous kept event; skipped event types never become e, so they can't break a
        // background-to-foreground transition.
        UsageEvents.Event e = null;
        while (events.hasNextEvent()) {
            // A new Event per iteration is needed because events are kept in the session and
            // launch lists; reusing one object would overwrite every stored entry.
            UsageEvents.Event event = new UsageEvents.Event();
            if (!events.getNextEvent(event)) {
                continue;
            }

            String pkg = event.getPackageName();
            int type = event.getEventType();

            // These types are left out of both the sessions and the foreground check.
            if (type == UsageEvents.Event.ACTIVITY_STOPPED ||
                    type == UsageEvents.Event.STANDBY_BUCKET_CHANGED ||
                    type == UsageEvents.Event.SHORTCUT_INVOCATION) {
                continue;
            }

            // Extends the last session while the package repeats, else starts a new one; for A, A,
            // B, A the sessions are [A, A], [B], [A].
            if (!sessions.isEmpty()) {
                LinkedList<UsageEvents.Event> current = sessions.getLast();
                UsageEvents.Event last = current.getLast();

                if (Objects.equals(last.getPackageName(), pkg)) {
                    sessions.getLast().addLast(event);
                } else {
                    // new session
                    LinkedList<UsageEvents.Event> session = new LinkedList<>();
                    session.addLast(event);
                    sessions.addLast(session);
                }
            } else {
                LinkedList<UsageEvents.Event> session = new LinkedList<>();
                session.addLast(event);
                sessions.addLast(session);
            }

            // A foreground launch is a MOVE_TO_FOREGROUND of a package that differs from the
            // previous kept event, where that event was a MOVE_TO_BACKGROUND or there was none.
            // Trace: A FG, A BG, B FG counts one for A (no previous event) and one for B (after
            // A's BG); B FG right after A FG counts nothing.
            boolean isDifferentPackage = e == null || !Objects.equals(e.getPackageName(), pkg);
            if (isDifferentPackage) {
                if (e == null || e.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {

                    if (type == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        List<UsageEvents.Event> list = foregroundLaunches.getOrDefault(pkg, new ArrayList<>());
                        list.add(event);
                        foregroundLaunches.put(pkg, list);
                    }
                }
            }

            e = event;
        }

        HashMap<String, Integer> backgroundLaunches = new HashMap<>();

        for (LinkedList<UsageEvents.Event> s : sessions) {
            if (isNullOrEmpty(s)) {
                continue;
            }
            if (s.size() < 2) {
                continue;
            }

            boolean hasForeground = false;
            for (UsageEvents.Event event : s) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    hasForeground = true;
                    break;
                }
            }
            if (hasForeground) {
                continue;
            }

            // Example: a session [C X, C Y] in which neither event is a MOVE_TO_FOREGROUND adds
            // one background launch for C.
            String pkg = s.getFirst().getPackageName();
            Integer count = backgroundLaunches.get(pkg);
            if (count == null) {
                backgroundLaunches.put(pkg, 1);
            } else {
                backgroundLaunches.put(pkg, count + 1);
            }
        }


        // Only packages with at least one foreground launch get an entry, so a package with
        // background sessions alone keeps no launch counts. Values are assigned, not added, so
        // totalLaunches = fcount + bcount, e.g. 3 + 2 = 5.
        for (Map.Entry<String, List<UsageEvents.Event>> next : foregroundLaunches.entrySet()) {
            String pkg = next.getKey();

            int fcount = next.getValue().size();
            int bcount = backgroundLaunches.containsKey(pkg) ? backgroundLaunches.get(pkg) : 0;

            // create stats
            AppLaunchStats stats = statsByPackage.getOrDefault(pkg, new AppLaunchStats(pkg));
            if (stats != null) {
                stats.foregroundLaunches = fcount;
                stats.backgroundLaunches = bcount;
                stats.totalLaunches = (fcount + bcount);
            }
            statsByPackage.put(pkg, stats);
        }

        TimeUtils.logSlowOperation(t, TAG + " getAppLaunchCounts");
    }

    /**
     * Keeps one open interval at a time. The first MOVE_TO_FOREGROUND while none is open starts
     * it, later foreground events are ignored, and the next MOVE_TO_BACKGROUND closes it and
     * credits its length to the package of that background event. Unlike queryLaunchCounts, this
     * pass does not clear the map.
     */
    private void queryScreenOnTimes(long startTime, long endTime) {
        long t = SystemClock.uptimeMillis();

        UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
        if (events == null) {
            if (LOG_ENABLED) {
                Log.d(TAG, "No usage events available.");
            }
            return;
        }

        // screenOnTime starts at the window start, so a MOVE_TO_BACKGROUND arriving before any
        // transition (firstTransition) is credited from startTime, covering an app already in
        // front when the window opened.
        boolean screenOn = false;
        long screenOnTime = startTime;
        String screenOnPackage = null;
        boolean firstTransition = true;

        // One Event object is reused here, which works because its fields are read before the next
        // fetch overwrites them.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            String packageName = event.getPackageName();

            // Every event's package gets an entry, even when its type adds no time, so packages
            // with zero screen-on time stay in the map until filtered.
            AppLaunchStats stats = statsByPackage.getOrDefault(packageName, new AppLaunchStats(packageName));

            switch (event.getEventType()) {
                case UsageEvents.Event.MOVE_TO_FOREGROUND: {
                    if (!screenOn) {
                        screenOnTime = event.getTimeStamp();
                        screenOnPackage = packageName;
                        screenOn = true;
                    }
                    firstTransition = false;
                    break;
                }
                case UsageEvents.Event.MOVE_TO_BACKGROUND: {
                    if (screenOn || firstTransition) {
                        // Trace with startTime 1000: A BG at 5000 adds 4000 ms to A; B FG at 6000
                        // opens an interval, C FG at 7000 is ignored, and C BG at 9000 adds 3000
                        // ms to C.
                        stats.screenOnTime += event.getTimeStamp() - screenOnTime;
                        stats.screenOnPeriods.addLast(new Pair<>(screenOnTime, event.getTimeStamp()));
                    }
                    screenOn = false;
                    firstTransition = false;
                    break;
                }
            }

            statsByPackage.put(packageName, stats);
        }

        // An interval still open at the end is closed at the earlier of endTime and the current
        // time and credited to the package that opened it; if that close time is not after the
        // start, nothing is added.
        if (screenOn) {
            long closeTime = Math.min(endTime, System.currentTimeMillis());
            if (closeTime > screenOnTime) {
                AppLaunchStats stats = statsByPackage.getOrDefault(screenOnPackage, new AppLaunchStats(screenOnPackage));
                stats.screenOnTime += closeTime - screenOnTime;
                stats.screenOnPeriods.addLast(new Pair<>(screenOnTime, closeTime));
                statsByPackage.put(screenOnPackage, stats);
            }
        }

        TimeUtils.logSlowOperation(t, TAG + " getAppScreenOnTime");
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Launch counts filters/sort
     */
    private static boolean hasLaunches(AppLaunchStats e) {
        return e.totalLaunches > 0;
    }

    private static int getLaunchCount(AppLaunchStats e) {
        return e.totalLaunches;
    }

    /**
     * Screen on times filters/sort
     */
    private static boolean hasScreenOnTime(AppLaunchStats e) {
        return e.screenOnTime > 0;
    }

    private static double getScreenOnTimeValue(AppLaunchStats e) {
        return e.screenOnTime;
    }

    /**
     * True for this app's own package or any package outside trackedPackages; queryAppStats
     * removes such entries.
     */
    private boolean isUntracked(Map.Entry<String, AppLaunchStats> e) {
        return TextUtils.equals(ownPackageName, e.getValue().packageName)
                || !trackedPackages.contains(e.getValue().packageName);
    }

    /**
     * Runs three independent queries for the last week, day and hour, each on a new instance, so
     * no state carries between windows; the second element of each returned pair is read as
     * (start, end).
     */
    public static void logAppsStats(Context context) {
        if (LOG_TIMING) Log.d(TAG, "queryAppsStats ONE WEEK +++");
        final Pair<?, Pair<Long, Long>> WEEK_RANGE = TimeUtils.daysAgoRange(7);
        logStatsForRange(context, WEEK_RANGE.second.first, WEEK_RANGE.second.second, "ONE WEEK");

        if (LOG_TIMING) Log.d(TAG, "queryAppsStats ONE DAY  +++");
        final Pair<?, Pair<Long, Long>> DAY_RANGE = TimeUtils.daysAgoRange(1);
        logStatsForRange(context, DAY_RANGE.second.first, DAY_RANGE.second.second, "ONE DAY");

        if (LOG_TIMING) Log.d(TAG, "queryAppsStats ONE HOUR +++");
        final Pair<?, Pair<Long, Long>> HOUR_RANGE = TimeUtils.hoursAgoRange(1);
        logStatsForRange(context, HOUR_RANGE.second.first, HOUR_RANGE.second.second, "ONE HOUR");

    }

    private static void logStatsForRange(Context context, long start, long end, String msg) {
        final AppUsageStats stats = new AppUsageStats(context);
        stats.queryAppStats(start, end, MODE_ALL);

        for (AppLaunchStats s : stats.getSortedLaunchStats()) {
            if (LOG_ENABLED) Log.d(TAG, msg + " Counts " + s);
        }

        // aggregate
        long fcount = stats.getForegroundLaunchTotal();
        long bcount = stats.getBackgroundLaunchTotal();
        long alllaunches = stats.getTotalLaunches();

        if (LOG_ENABLED)
            Log.d(TAG, msg + " getAppsLaunchCounts " + fcount + " + " + bcount + "=" + alllaunches);

        // screen on time
        if (LOG_ENABLED) Log.d(TAG, msg + " getAppsScreenOnTimes +++");
        for (AppLaunchStats s : stats.getSortedScreenOnStats()) {
            if (LOG_ENABLED) Log.d(TAG, msg + " ScreenOn " + s);
        }

        // aggregate
        long totalScreenOnTime = stats.getTotalScreenOnTime();
        if (LOG_ENABLED) Log.d(TAG, msg + " getTotalScreenOnTime " + totalScreenOnTime);
    }

    /**
     * Copies the values, keeps entries with totalLaunches > 0 and orders them from most to fewest
     * launches; ties follow the map's iteration order.
     */
    public List<AppLaunchStats> getSortedLaunchStats() {
        return new ArrayList<>(statsByPackage.values()).stream()
                .filter(AppUsageStats::hasLaunches)
                .sorted(Comparator.comparingInt(AppUsageStats::getLaunchCount).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Same as getSortedLaunchStats but ordered by screenOnTime in milliseconds, largest first.
     */
    public List<AppLaunchStats> getSortedScreenOnStats() {
        return new ArrayList<>(statsByPackage.values()).stream()
                .filter(AppUsageStats::hasScreenOnTime)
                .sorted(Comparator.comparingDouble(AppUsageStats::getScreenOnTimeValue).reversed())
                .collect(Collectors.toList());
    }

    public long getBackgroundLaunchTotal() {
        return statsByPackage.values().stream().mapToInt(AppLaunchStats::getBackgroundLaunches).sum();
    }

    public long getForegroundLaunchTotal() {
        return statsByPackage.values().stream().mapToInt(AppLaunchStats::getForegroundLaunches).sum();
    }

    public long getTotalLaunches() {
        return statsByPackage.values().stream().mapToInt(AppLaunchStats::getTotalLaunches).sum();
    }

    public long getTotalScreenOnTime() {
        return statsByPackage.values().stream().mapToLong(AppLaunchStats::getScreenOnTime).sum();
    }

    /**
     * Logs the window, runs the selected passes, then enriches and prunes the shared map.
     */
    public void queryAppStats(long startTime, long endTime, int mode) {
        if (LOG_ENABLED) {
            Log.d(TAG, "queryAppLaunchStats time ["
                    + TimeUtils.formatDateTime(startTime) + ", "
                    + TimeUtils.formatDateTime(endTime) + "]"
            );
        }

        if (mode == MODE_LAUNCH_COUNTS) {
            queryLaunchCounts(startTime, endTime);
        } else if (mode == MODE_SCREEN_ON) {
            queryScreenOnTimes(startTime, endTime);
        } else {
            // Launch counts go first because that pass clears the shared map; the other order
            // would wipe the screen-on results.
            queryLaunchCounts(startTime, endTime);
            queryScreenOnTimes(startTime, endTime);
        }

        // update app infos
        for (AppLaunchStats stats : statsByPackage.values()) {
            // Any exception for a package, such as one no longer installed, leaves its label and
            // running flag as they were.
            try {
                PackageInfo pi = packageManager.getPackageInfo(stats.packageName, 0);
                stats.appLabel = AppUtils.getAppLabel(packageManager, pi.applicationInfo);
                stats.running = AppUtils.isRunning(context, stats.packageName);
            } catch (Exception e) {
            }
        }

        // keep only tracked packages other than our own
        statsByPackage.entrySet().removeIf(e -> isUntracked(e));
    }
}
