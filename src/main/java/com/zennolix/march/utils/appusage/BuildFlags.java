package com.zennolix.march.utils.appusage;

/**
 * Log switches of the usage classes; all off.
 */
public class BuildFlags {
    public static final boolean DEBUG = false;
    public static final boolean VERBOSE = false;
    public static final boolean LOG_APP_USAGE = false;
    public static final boolean LOG_NETWORK_ERRORS = false;
    public static final boolean LOG_PACKAGE_STATS = false;
}
