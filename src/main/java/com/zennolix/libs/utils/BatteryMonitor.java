package com.zennolix.libs.utils;

import android.text.TextUtils;

/**
 * Device facts the battery and launcher logic needs (the battery monitor itself is
 * com.zennolix.march.utils.appusage.BatteryMonitor).
 */
public class BatteryMonitor {

    /**
     * True on Xiaomi's MIUI, which sets ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get("ro.miui.ui.version.name", ""));
    }
}
