package com.zennolix.libs.utils;

import java.util.Locale;

public class FormatUtils {

    /**
     * A clock frequency given in MHz: "800 MHz", or "2.2 GHz" from 1000 MHz up.
     */
    public static String formatFrequency(long mhz) {
        if (mhz >= 1000) {
            return String.format(Locale.ENGLISH, "%.1f GHz", mhz / 1000f);
        }
        return String.format(Locale.ENGLISH, "%d MHz", mhz);
    }

    /**
     * A byte count with one decimal: si counts in steps of 1000, otherwise of 1024
     * (e.g. 1536 bytes gives "1.5 KB" with si false).
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return Math.max(bytes, 0) + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String units = "KMGTPE";
        exp = Math.min(exp, units.length());
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), units.charAt(exp - 1));
    }
}
