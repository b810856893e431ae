/*
 * Turns byte counts into short size strings, choosing the unit against decimal thresholds (10^3,
 * 10^6, 10^9) while dividing by powers of 1024. formatGigabytes is the exception: it divides by
 * 10^9 when useBinaryUnits is false. formatSize and formatSizeSpanned share the same unit choice
 * and number formatting. getUnitSuffix and toUnitValue give the unit and the numeric value
 * separately.
 */
package com.zennolix.march.utils.appusage;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FileSizeFormatter {
    public final static long KILO = 1_000;
    public final static long MEGA = 1_000_000;
    public final static long GIGA = 1_000_000_000;
    /**
     * Shared mutable state: changing it changes every later call to formatGigabytes.
     */
    public static boolean useBinaryUnits = true;


    /**
     * Up to two decimals with trailing zeros dropped, so 1.50 prints as "1.5" and 2.00 as "2".
     */
    private final static DecimalFormat formatter = new DecimalFormat("#.##");

    public static String formatGigabytes(long sizeBytes) {
        return formatGigabytesWith(sizeBytes, useBinaryUnits);
    }

    public static String formatGigabytesWith(long sizeBytes, boolean binaryUnits) {
        // 1024*1024*1024 is 1,073,741,824, which still fits in an int, so the divisor does not
        // overflow. Example: 1,500,000,000 bytes gives about 1.397, printed "1.4".
        double gigabytes = (double) sizeBytes / (binaryUnits ? (1024*1024*1024) :(GIGA));
        return formatter.format(gigabytes);
    }

    public static String formatKilobytes(long sizeBytes) {
        return formatter.format((double) sizeBytes / 1024);
    }

    public static String formatMegabytes(long sizeBytes) {
        return formatter.format((double) sizeBytes / (1024*1024));
    }

    /**
     * Same text as formatSize, with the number drawn at 38 dp and the unit at 20 dp; for "1.4GB"
     * the first span covers 0 to 3 and the second 3 to 5.
     */
    public static SpannableString formatSizeSpanned(long sizeBytes) {
        String size1;
        String size2;
        if (sizeBytes > GIGA) {
            size1 = formatGigabytes(sizeBytes);
            size2 = "GB";
        } else if (sizeBytes > MEGA) {
            size1 = String.valueOf(formatMegabytes(sizeBytes));
            size2 = "MB";
        } else {
            size1 = String.valueOf(formatKilobytes(sizeBytes));
            size2 = "KB";
        }
        String spannedSize = size1 + size2;
        SpannableString spannableString = new SpannableString(spannedSize);
        spannableString.setSpan(
                new AbsoluteSizeSpan(38, true),  // set size
                0, size1.length(),                         // start and end position to apply span
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // type of flag
        );
        spannableString.setSpan(
                new AbsoluteSizeSpan(20, true),  // set size
                size1.length(), spannedSize.length(),      // start and end position to apply span
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // type of flag
        );
        return spannableString;
    }

    /**
     * The strict comparisons mean exactly 10^9 bytes still takes the MB branch, giving "953.67MB";
     * anything at or under 10^6 uses KB, so 500 bytes prints "0.49KB".
     */
    public static String formatSize(long sizeBytes) {
        if (sizeBytes > GIGA) {
            return formatGigabytes(sizeBytes) + "GB";
        } else if (sizeBytes > MEGA) {
            return formatMegabytes(sizeBytes) + "MB";
        } else {
            return formatKilobytes(sizeBytes) + "KB";
        }
    }

    /**
     * Returns only the number, without a unit, cut toward zero rather than rounded: 1,500,000,000
     * bytes is about 1.397 and so gives "1.3".
     */
    public static String formatSizeOneDecimal(long sizeBytes) {
        if (sizeBytes > GIGA) {
            double gigabytes = (double) sizeBytes / (1024*1024*1024);
            return new BigDecimal(gigabytes).setScale(1, RoundingMode.DOWN).toString();
        } else if (sizeBytes > MEGA) {
            double megabytes = (double) sizeBytes / (1024*1024);
            return new BigDecimal(megabytes).setScale(1, RoundingMode.DOWN).toString();
        } else {
            double kilobytes = (double) sizeBytes / 1024;
            return new BigDecimal(kilobytes).setScale(1, RoundingMode.DOWN).toString();
        }
    }

    /**
     * Returns false when the size is an exact multiple of 10^9, true otherwise.
     */
    public static boolean isNotWholeGigabyte(long sizeBytes) {
        return (sizeBytes % GIGA) != 0;
    }

    /**
     * Thresholds are strict, so exactly 1000 bytes is "B"; pairs with toUnitValue, which uses the
     * same branches.
     */
    public static String getUnitSuffix(long sizeBytes) {
        if (sizeBytes > GIGA) {
            return "GB";
        } else if (sizeBytes > MEGA) {
            return "MB";
        } else if (sizeBytes > KILO) {
            return "KB";
        }
        return "B";
    }

    /**
     * Example: 1,500 bytes is above KILO, so the value is 1500/1024 = 1.46484375, shown with the
     * "KB" from getUnitSuffix.
     */
    public static double toUnitValue(long sizeBytes) {
        if (sizeBytes > GIGA) {
            return sizeBytes / (double) (1024*1024*1024);
        } else if (sizeBytes > MEGA) {
            return sizeBytes / (double) (1024*1024);
        } else if (sizeBytes > KILO) {
            return sizeBytes / (double) 1024;
        }
        return sizeBytes;
    }
}
