/*
 * Formats timestamps and durations as text, builds time ranges for usage queries, and splits spans
 * of time into per-unit buckets. Each range is a Pair of an interval code and a Pair of start and
 * end in epoch milliseconds. The "ago" ranges roll back from now, while the previous-day and
 * previous-month ranges snap to calendar boundaries through clearTime and setEndOfDay. All
 * calendar math uses the device's default time zone.
 */
package com.zennolix.march.utils.appusage;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Time-related helper methods.
 */
public class TimeUtils {
    public static final int INTERVAL_DAILY = 0;
    public static final int INTERVAL_WEEKLY = 1;
    public static final int INTERVAL_MONTHLY = 2;
    public static final int INTERVAL_YEARLY = 3;

    public static final int INTERVAL_BEST = 4;
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    /**
     * These ranges are computed once, when the class loads, so their end times stay fixed at that
     * moment; call the methods to get a range that ends now.
     */
    public static final Pair<Integer, Pair<Long, Long>> TODAY_RANGE = todayRange();
    public static final Pair<Integer, Pair<Long, Long>> LAST_24_HOURS_RANGE = daysAgoRange(1);
    public static final Pair<Integer, Pair<Long, Long>> THIS_MONTH_RANGE = thisMonthRange();
    public static final Pair<Integer, Pair<Long, Long>> LAST_MONTH_RANGE = monthsAgoRange(1);
    public static final Pair<Integer, Pair<Long, Long>> LAST_30_DAYS_RANGE = daysAgoRange(30);

    /**
     * Treats the value as an epoch-millisecond instant and prints its wall-clock hour and minute
     * in the default time zone.
     */
    public static String formatHourMinute(long duration) {
        final String hhmmss = new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(new Date(duration));
        return hhmmss;
    }

    /**
     * Seconds are dropped, not rounded: 5,025,000 ms is 5025 s, which is 1 hour plus 1425 s,
     * giving "01h 23m".
     */
    public static String formatHoursMinutes(long duration) {
        long totalSeconds = duration / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;

        return String.format("%02dh %02dm", hours, minutes);
    }

    public static String formatMonthDay(long duration) {
        final String monthDay = new SimpleDateFormat("MM-dd", Locale.getDefault())
                .format(new Date(duration));
        return monthDay;
    }

    /**
     * Minutes are not capped at 59, so 3,900,000 ms gives "65m 00s".
     */
    public static String formatMinutesSeconds(long duration) {
        long totalSeconds = duration / 1000;

        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        // "04m 12s"
        return String.format("%02dm %02ds", minutes, seconds);
    }

    public static String formatCurrentDate(Context context) {
        String date = DateUtils.formatDateTime(
                context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_NOON
                        | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);

        return date;
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * For example, 3,723,000 ms gives "01:02:03"; more than 99 hours just widens the hour field.
     */
    public static String formatHms(long durationMs) {
        long totalSeconds = durationMs / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Runs from local midnight today to the current moment.
     */
    public static Pair<Integer, Pair<Long, Long>> todayRange() {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();

        clearTime(cal);
        long startTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_BEST, new Pair<>(startTime, endTime));
    }

    public static Pair<Integer, Pair<Long, Long>> thisMonthRange() {
        Calendar cal = Calendar.getInstance();

        long endTime = cal.getTimeInMillis();

        cal.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(cal);
        long startTime = cal.getTimeInMillis();

        // Early on the 1st, for example at 10:00 when only 10 hours have elapsed, the range is
        // shorter than a day and gets INTERVAL_BEST; otherwise it gets INTERVAL_DAILY.
        int interval = (endTime - startTime) < MILLIS_PER_DAY ?
                INTERVAL_BEST : INTERVAL_DAILY;

        return new Pair<>(interval, new Pair<>(startTime, endTime));
    }

    /**
     * A rolling window, not aligned to midnight: daysAgoRange(1) at 15:30 spans from 15:30
     * yesterday to now.
     */
    public static Pair<Integer, Pair<Long, Long>> daysAgoRange(int i) {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();

        cal.add(Calendar.DAY_OF_YEAR, -i);
        long startTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_DAILY, new Pair<>(startTime, endTime));
    }


    public static Pair<Integer, Pair<Long, Long>> hoursAgoRange(int i) {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();

        cal.add(Calendar.HOUR_OF_DAY, -i);

        long startTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_BEST, new Pair<>(startTime, endTime));
    }


    /**
     * Covers one whole calendar day, from 00:00:00.000 to 23:59:59.999; 0 is today and 1 is
     * yesterday.
     */
    public static Pair<Integer, Pair<Long, Long>> previousDayRange(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        cal.add(Calendar.DATE, -daysAgo);

        clearTime(cal);
        long startTime = cal.getTimeInMillis();
        setEndOfDay(cal);
        long endTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_DAILY, new Pair<>(startTime, endTime));
    }

    public static Pair<Integer, Pair<Long, Long>> previousMonthRange(int monthsAgo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MONTH, -monthsAgo);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(cal);
        long startTime = cal.getTimeInMillis();
        // getActualMaximum gives the real length of that month, for example 29 for February in a
        // leap year, so the end is the month's last millisecond.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(cal);
        long endTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_MONTHLY, new Pair<>(startTime, endTime));
    }

    /**
     * Rolling like daysAgoRange: from the same time of day i months ago until now.
     */
    public static Pair<Integer, Pair<Long, Long>> monthsAgoRange(int i) {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, -i);
        long startTime = cal.getTimeInMillis();

        return new Pair<>(INTERVAL_DAILY, new Pair<>(startTime, endTime));
    }


    public static Pair<Integer, Pair<Long, Long>> lastYearRange() {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, -1);
        long startTime = cal.getTimeInMillis();
        return new Pair<>(INTERVAL_YEARLY, new Pair<>(startTime, endTime));
    }

    /**
     * The window starts at local midnight today and lasts MILLIS_PER_DAY; its end is exclusive.
     */
    public static boolean isToday(long timestamp) {
        Calendar startCal = Calendar.getInstance();
        clearTime(startCal);
        long startTime = startCal.getTimeInMillis();
        long endTime = startTime + MILLIS_PER_DAY;
        return timestamp >= startTime && timestamp < endTime;
    }

    /**
     * Moves the calendar to midnight at the start of its current day; setEndOfDay is the matching
     * last millisecond of that day.
     */
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }


    private static void setEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }


    /**
     * Cuts each (start, end) span in epoch milliseconds at the boundaries of bucketInterval and
     * adds each piece's seconds to the bucket keyed by its truncated start. The TreeMap keeps keys
     * in time order, and overlapping spans add up. With HOURS, 10:40 to 12:15 gives 10:00 → 1200
     * s, 11:00 → 3600 s and 12:00 → 900 s. Spans that do not end after they start add nothing. The
     * unit must be one LocalDateTime can truncate to, at most DAYS; MONTHS makes truncatedTo
     * throw.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Map<LocalDateTime, Long> splitIntoBuckets(LinkedList<Pair<Long, Long>> durationsX, ChronoUnit bucketInterval) {

        Map<LocalDateTime, Long> buckets = new TreeMap<>();

        if (durationsX == null) {
            return buckets;
        }

        for (Pair<Long, Long> timespan : durationsX) {
            LocalDateTime currentStart = LocalDateTime.ofInstant(Instant.ofEpochMilli(timespan.first), ZoneId.systemDefault());
            LocalDateTime endDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(timespan.second), ZoneId.systemDefault());

            while (currentStart.isBefore(endDate)) {
                // Adding one unit and then truncating reaches the next boundary even from a
                // mid-bucket start: 10:40 + 1 h = 11:40, which truncates to 11:00. The last piece
                // is clipped to the span's end.
                LocalDateTime nextBoundary = currentStart.plus(1, bucketInterval).truncatedTo(bucketInterval);
                if (!nextBoundary.isBefore(endDate)) {
                    nextBoundary = endDate;
                }

                // Counts whole seconds only, so any sub-second part of a piece is dropped.
                long durationInBucket = ChronoUnit.SECONDS.between(currentStart, nextBoundary);
                LocalDateTime truncatedStart = currentStart.truncatedTo(bucketInterval); // Truncate for proper bucketing
                buckets.put(truncatedStart, buckets.getOrDefault(truncatedStart, 0L) + durationInBucket);


                currentStart = nextBoundary;
            }
        }

        return buckets;
    }

    /**
     * start must come from SystemClock.uptimeMillis, the clock used here; only runs longer than 50
     * ms log a warning.
     */
    public static void logSlowOperation(long start, String desc) {
        long elapsed = SystemClock.uptimeMillis() - start;
        if (elapsed > 50) {
            Log.w("", "Slow operation: " + elapsed + "ms so far, now at " + desc);
        }

    }

    /**
     * One hour or more uses the hours-and-minutes form, which drops seconds; shorter durations
     * show minutes and seconds.
     */
    public static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        if (seconds >= 3600) { // Greater than or equal to an hour
            return formatHoursMinutes(durationMs);
        } else {
            return formatMinutesSeconds(durationMs);
        }
    }

    /**
     * Returns the constant's name for logging; codes outside the five defined ones return
     * "UNKNOWN".
     */
    public static String intervalName(int interval) {
        switch (interval) {
            case INTERVAL_BEST:
                return "INTERVAL_BEST";

            case INTERVAL_DAILY:
                return "INTERVAL_DAILY";
            case INTERVAL_WEEKLY:
                return "INTERVAL_WEEKLY";
            case INTERVAL_MONTHLY:
                return "INTERVAL_MONTHLY";
            case INTERVAL_YEARLY:
                return "INTERVAL_YEARLY";
            default:
                return "UNKNOWN";
        }
    }
}
