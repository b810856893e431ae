package com.zennolix.march.utils;

import android.os.Build;

/**
 * ROMs whose own permission manager guards the camera, so a granted runtime permission is not
 * enough to tell whether the camera opens.
 */
public class RomUtils {

    /** MIUI (Xiaomi, Redmi, POCO). */
    public static boolean isCameraGuardRom() {
        return isManufacturer("xiaomi", "redmi", "poco");
    }

    /** Other ROMs with a camera guard: Meizu Flyme, Huawei/Honor EMUI, OPPO/vivo. */
    public static boolean isAltCameraGuardRom() {
        return isManufacturer("meizu", "huawei", "honor", "oppo", "vivo");
    }

    private static boolean isManufacturer(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
