package com.zennolix.libs.utils;

public class DeviceIdUtils {

    public static String getMachineId() {
        return DeviceUtils.getMachineId();
    }
}
