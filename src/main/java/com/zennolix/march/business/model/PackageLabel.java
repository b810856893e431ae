/*
 * Pairs an app package name with its display label, the entries an AppGroup holds.
 */
package com.zennolix.march.business.model;

public class PackageLabel {
    public String packageName;
    public String label;
}
