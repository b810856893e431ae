package com.zennolix.march.utils.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Rules the usage screens rest on: period bounds, the sort of each app-manager tab, byte and time
 * formats.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageRulesTest {

    private static final long MIN = 60_000L;
    private static final long DAY = 86_400_000L;

    @Test
    public void periodBounds() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Calendar firstOfMonth = (Calendar) midnight.clone();
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);

        Pair<Long, Long> today = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second;
        assertEquals(midnight.getTimeInMillis(), (long) today.first);
        assertTrue(System.currentTimeMillis() - today.second < 5000);
        Pair<Long, Long> day = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_LAST_24_HOURS).second;
        assertEquals(DAY, day.second - day.first, 3_600_000L);
        assertEquals(firstOfMonth.getTimeInMillis(), (long) AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_THIS_MONTH).second.first);
        Pair<Long, Long> month = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_LAST_30_DAYS).second;
        assertEquals(30 * DAY, month.second - month.first, 3_600_000L);

        // Usage three days ago counts in the last 30 days only; today's counts in both.
        installApp("com.example.chat", "Chat", 10100, 0);
        installApp("com.example.maps", "Maps", 10101, 0);
        foreground("com.example.maps", month.second - 3 * DAY, month.second - 3 * DAY + 20 * MIN);
        long span = today.second - today.first;
        foreground("com.example.chat", today.first + span / 4, today.first + span / 2);
        AppDiaryUsage diary = new AppDiaryUsage(app());
        diary.queryUsage(AppDiaryUsage.PERIOD_TODAY);
        assertEquals(Arrays.asList("Chat"), labels(diary.getUsageList()));
        diary.queryUsage(AppDiaryUsage.PERIOD_LAST_30_DAYS);
        long chat = span / 2 - span / 4;
        List<String> expected = chat > 20 * MIN ? Arrays.asList("Chat", "Maps") : Arrays.asList("Maps", "Chat");
        assertEquals(expected, labels(diary.getUsageList()));
        assertEquals(chat + 20 * MIN, diary.getTotalUsage());
    }

    private static List<String> labels(List<AppDiaryUsage.AppDiaryItem> items) {
        return items.stream().map(i -> i.appLabel).collect(Collectors.toList());
    }

    @Test
    public void appManagerTabsSort() {
        long now = System.currentTimeMillis();
        installApp("com.example.alpha", "Alpha", 10100, now - 9 * DAY);
        installApp("com.example.bravo", "Bravo", 10101, now - 1 * DAY);
        installApp("com.example.charlie", "Charlie", 10102, now - 5 * DAY);
        storage("com.example.alpha", 5_000_000, 1_000_000, 0);
        storage("com.example.bravo", 1_000_000, 0, 0);
        storage("com.example.charlie", 20_000_000, 0, 500);
        usageStats("com.example.alpha", now - 1 * MIN, 5 * MIN);
        usageStats("com.example.charlie", now - 2 * DAY, 5 * MIN);

        AppUsageTracker tracker = new AppUsageTracker(app(), stat -> { });
        tracker.loadUsageStats(UsageTimeUtils.INTERVAL_DAILY, now - 30 * DAY, now);

        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), names(tracker.getLargestApps()));
        assertEquals(20_000_500L, tracker.getLargestApps().get(0).appSize);
        assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), names(tracker.getRecentlyUsed()));
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), names(tracker.getRecentlyInstalled()));
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names(tracker.getAppsSortedByName()));
    }

    private static List<String> names(List<AppUsageTracker.AppUsageStat> stats) {
        return stats.stream().map(s -> s.appName).collect(Collectors.toList());
    }

    @Test
    public void byteFormats() {
        assertEquals("0.98KB", ByteFormatter.formatSize(1_000));
        assertEquals("1.43MB", ByteFormatter.formatSize(1_500_000));
        assertEquals("2.33GB", ByteFormatter.formatSize(2_500_000_000L));
        assertEquals("B", ByteFormatter.getUnitSuffix(1_000));
        assertEquals("KB", ByteFormatter.getUnitSuffix(2_048));
        assertEquals(2.0, ByteFormatter.toUnitValue(2_048), 1e-9);
    }

    @Test
    public void timeFormats() {
        assertEquals("59m 59s", UsageTimeUtils.formatDuration(3_599_999));
        assertEquals("01h 00m", UsageTimeUtils.formatDuration(3_600_000));
        assertEquals("25h 01m", UsageTimeUtils.formatDuration(90_061_000));
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 7, 9, 5, 0);
        assertEquals("09:05", UsageTimeUtils.formatHourMinute(c.getTimeInMillis()));
        assertEquals("03-07", UsageTimeUtils.formatMonthDay(c.getTimeInMillis()));
        assertEquals("2026-03-07", UsageTimeUtils.formatDate(c.getTimeInMillis()));
        assertFalse(UsageTimeUtils.isToday(AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second.first - 1));
    }
}
