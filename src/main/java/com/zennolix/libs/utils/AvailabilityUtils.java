package com.zennolix.libs.utils;

/**
 * Whether the network services (feedback upload, web pages) can be reached now.
 */
public class AvailabilityUtils {

    public static boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }
}
