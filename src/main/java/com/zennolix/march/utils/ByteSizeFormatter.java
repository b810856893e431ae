/*
 * Turns a byte count into a display number and a unit (B, KB, MB or GB), dividing by powers of
 * 1024 and formatting through one shared NumberFormat. toSizeParts does the work and returns a
 * two-element array of number then unit, and formatSize joins the two. The unit changes at 1000 of
 * the smaller unit rather than 1024, so 1000 to 1023 bytes already show as KB, e.g. 1000 bytes
 * gives 1000/1024 ≈ 0.98 and prints "0.98KB".
 */
package com.zennolix.march.utils;

import java.text.NumberFormat;

/**
 * 单位大小转换类，提供单位转换的统一方法
 */
public class ByteSizeFormatter {
    public static final float KB_FLOAT = 1024f;
    public static final float MB_FLOAT = 1024f * 1024f;
    public static final float GB_FLOAT = 1024f * 1024f * 1024f;
    public static final long KB_BYTES = 1024L;
    public static final long MB_BYTES = 1024L * 1024L;
    public static final long GB_BYTES = 1024L * 1024L * 1024L;
    public static final long HUNDRED_MB_BYTES = 100L * MB_BYTES;
    // 单位换算
    public static final long KB_UNIT_BYTES = 1024;
    public static final long MB_UNIT_BYTES = 1024 * 1024;
    public static final long GB_UNIT_BYTES = 1024 * 1024 * 1024;
    public static final long TB_BYTES = 1024L * GB_UNIT_BYTES;
    public static final long PB_BYTES = 1024L * TB_BYTES;
    /**
     * The default-locale NumberFormat may add grouping separators and use a locale decimal mark,
     * so 1.5 can print as "1,5" in some locales.
     */
    public static NumberFormat formatter = NumberFormat.getInstance();
    static {
        // With at most two and at least zero fraction digits, 1.5 prints as "1.5" and 2.0 prints
        // as "2".
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);

    }

    /**
     * 格式化大小，保留两位小数位数，自动添加单位，如：12.54MB
     */
    public static String formatSize(long byteSize) {
        String[] strings = toSizeParts(byteSize);

        return strings[0] + strings[1];
    }

    public static String[] toSizeParts(long byteSize) {
        String[] strings = new String[2];
        // Example: 1,500,000,000 bytes is at least 1000 MB (1,048,576,000), so it is divided by
        // 1,073,741,824 and gives about 1.397, printed as "1.4" with unit "GB".
        if (byteSize >= 1000f * MB_FLOAT) {
            strings[1] = "GB";
            // Anything above 999 GB is capped at the literal "999", so the result reads "999GB".
            if (byteSize > 999f * GB_FLOAT) {
                strings[0] = "999";
            } else if (byteSize >= 100f * GB_BYTES) {
                strings[0] = formatter.format((float) byteSize / GB_FLOAT);
            } else if (byteSize >= 10f * GB_BYTES) {
                strings[0] = formatter.format((float) byteSize / GB_FLOAT);
            } else {
                strings[0] = formatter.format((float) byteSize / GB_FLOAT);
            }
        } else if (byteSize >= 1000f * KB_FLOAT) {
            strings[1] = "MB";
            if (byteSize >= 100f * MB_BYTES) {
                strings[0] = formatter.format((float) byteSize / (MB_FLOAT));
            } else if (byteSize >= 10f * MB_BYTES) {
                strings[0] = formatter.format((float) byteSize / (MB_FLOAT));
            } else {
                strings[0] = formatter.format((float) byteSize / (MB_FLOAT));
            }
        } else if (byteSize >= 1000) {
            strings[1] = "KB";
            if (byteSize >= 100f * KB_BYTES) {
                strings[0] = formatter.format((float) byteSize / KB_FLOAT);
            } else if (byteSize >= 10f * KB_BYTES) {
                strings[0] = formatter.format((float) byteSize / KB_FLOAT);
            } else {
                strings[0] = formatter.format((float) byteSize / KB_FLOAT);
            }
        } else {
            // Every negative count fails all the thresholds above and ends up here, where it is
            // clamped to 0 and printed as "0B".
            if (byteSize < 0) {
                byteSize = 0L;
            }
            strings[1] = "B";
            strings[0] = String.valueOf(byteSize);
        }

        return strings;
    }
}
