package com.zennolix.march.utils.appusage;

/**
 * The name the usage screens call TimeUtils by; ranges and formats are TimeUtils'.
 */
public class UsageTimeUtils extends TimeUtils {

    public static void logElapsed(long start, String desc) {
        logSlowOperation(start, desc);
    }
}
