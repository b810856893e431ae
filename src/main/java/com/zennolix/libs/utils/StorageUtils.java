package com.zennolix.libs.utils;

import com.zennolix.march.utils.ByteSizeFormatter;

public class StorageUtils {

    /**
     * E.g. "12.54MB" (see ByteSizeFormatter.formatSize).
     */
    public static String formatSize(long bytes) {
        return ByteSizeFormatter.formatSize(bytes);
    }
}
