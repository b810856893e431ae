package com.zennolix.march.utils.appusage;

/**
 * Log switches of BatteryMonitor; all off.
 */
public class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean PRINT_STACK_TRACES = false;
}
