/*
 * Gets the x86 CPU brand string from a native method in the cpuinfo_x86 library and caches both
 * the raw and a shortened form in static fields. getFormattedCpuName builds on getRawCpuName, so
 * the library is loaded on first use. A failed load or an empty result caches "", and because the
 * caches test for emptiness, the lookup is tried again on the next call.
 */
package com.zennolix.march.utils;

import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;

public class CpuInfo {
    private final static String TAG = "cpuinfo";
    private static String rawName;
    private static String formattedName;


    public static String getFormattedCpuName() {
        if (TextUtils.isEmpty(formattedName)) {
            formattedName = getRawCpuName();
            if (!TextUtils.isEmpty(formattedName)) {
                // Example: "Brand(R) Model(TM) CPU X @ 2.00GHz" becomes "Brand Model(TM) CPU X @
                // 2.00GHz", then "Brand Model X @ 2.00GHz", then "Brand Model X".
                formattedName = formattedName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                formattedName = formattedName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                formattedName = formattedName.replaceFirst("\\s*@.*$", "");
            }
        }
        return formattedName;
    }

    public static String getRawCpuName() {
        if (TextUtils.isEmpty(rawName)) {
            try {
                // The library must load before the native call can run; if it is missing,
                // loadLibrary throws UnsatisfiedLinkError, which the Throwable catch logs.
                System.loadLibrary("cpuinfo_x86");

                rawName = getIntelCpuName();

            } catch (Throwable e) {
                Logger.logThrowable(TAG, e);
            }
            if (!TextUtils.isEmpty(rawName)) {
                rawName = rawName.trim();
            } else {
                rawName = "";
            }
        }
        return rawName;
    }

    private static native String getIntelCpuName();
}
