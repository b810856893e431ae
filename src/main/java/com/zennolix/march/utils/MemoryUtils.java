/*
 * Reports device memory in megabytes from /proc/meminfo, with ActivityManager as a second source
 * for free memory, and builds a size label and a usage percentage from those readings.
 * getFreeMemoryMb and getTotalMemoryMb each find the line that starts with their key and parse the
 * number between the colon and "kB". Any failure leaves 0. getMemoryUsagePercent combines both
 * readings, and getTotalMemoryLabel formats the total.
 */
package com.zennolix.march.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.FileUtils;

public class MemoryUtils {
    static final String MEMINFO_PATH = "/proc/meminfo";
    static final String MEM_TOTAL_KEY = "MemTotal:";
    static final String MEM_FREE_KEY = "MemFree:";

    private static long getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so two divisions by 1024 give whole megabytes, rounded down.
        return memoryInfo.availMem / 1024 / 1024;
    }

    public static int getFreeMemoryMb() {
        long freeMemoryKb = 0;
        try {
            String freeMemLine = FileUtils.findLineWithPrefix(MEMINFO_PATH, MEM_FREE_KEY);

            if (!TextUtils.isEmpty(freeMemLine)) {
                int valueStart = freeMemLine.indexOf(':');
                int valueEnd = freeMemLine.indexOf("kB");
                // For "MemFree:   204800 kB" the text between ':' and "kB" trims to "204800". If
                // "kB" is missing, indexOf gives -1 and substring throws, which the catch turns
                // into 0.
                String memoryValue = freeMemLine.substring(valueStart + 1, valueEnd).trim();
                freeMemoryKb = Long.parseLong(memoryValue);
            }

        } catch (Throwable e) {
            // Nothing to do
        }
        // The larger reading wins: 204800 kB gives 200 MB, and if ActivityManager reports 350 MB
        // the result is 350.
        return (int) Math.max(freeMemoryKb / 1024, getAvailableMemoryMb());
    }

    public static int getTotalMemoryMb() {
        long freeMemoryKb = 0;
        try {
            String freeMemLine = FileUtils.findLineWithPrefix(MEMINFO_PATH, MEM_TOTAL_KEY);

            if (!TextUtils.isEmpty(freeMemLine)) {
                int valueStart = freeMemLine.indexOf(':');
                int valueEnd = freeMemLine.indexOf("kB");
                String memoryValue = freeMemLine.substring(valueStart + 1, valueEnd).trim();
                freeMemoryKb = Long.parseLong(memoryValue);
            }

        } catch (Throwable e) {
            // Nothing to do
        }
        // Converts kB to whole MB: 3891200 kB gives 3800. The result is 0 when the line is missing
        // or fails to parse.
        return (int) (freeMemoryKb / 1024);
    }

    public static String getTotalMemoryLabel() {
        int totalMemoryMb = getTotalMemoryMb();
        // Below 768 MB the exact figure is shown, 768 to 1023 MB shows as "1GB", and larger totals
        // get two decimals in the default locale: 3800 MB gives 3800/1024 = 3.71, so "3.71GB".
        if (totalMemoryMb < 768) {
            return totalMemoryMb + "MB";
        } else if (totalMemoryMb < 1024) {
            return "1GB";
        } else {
            return String.format("%.2fGB", totalMemoryMb / 1024f);
        }
    }

    public static int getMemoryUsagePercent() {
        long totalMemory = getTotalMemoryMb();
        long usedMemory = (totalMemory - getFreeMemoryMb()) * 100;
        // Used memory as a truncated percentage: a total of 3800 and free of 950 give 285000 /
        // 3800 = 75. Free can exceed total because of the max in getFreeMemoryMb, so the result is
        // clamped to 0..100. A total of 0 gives infinity or NaN here, and the cast plus the clamp
        // turn that into 0.
        int ratio = (int) ((double) usedMemory / totalMemory);
        if (ratio < 0) {
            return 0;
        } else if (ratio >= 100) {
            return 100;
        } else {
            return ratio;
        }
    }
}
