package com.zennolix.march.utils.appusage;

/**
 * The name AppUsageStats and NetworkUsage call PackageUtils by; the lookups are PackageUtils'.
 */
public class AppUtils extends PackageUtils {
}
