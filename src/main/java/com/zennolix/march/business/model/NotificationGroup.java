/*
 * Groups notifications from one package under a key, and on construction loads that app's icon
 * bitmap and display label. The two constructors differ in how count is set: one copies a list and
 * counts it, the other takes a number and keeps no notifications.
 */
package com.zennolix.march.business.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.push.util.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {

    public String groupKey;
    public String packageName;
    public Bitmap icon;
    public ArrayList<NotificationWrapper> notifications = new ArrayList<>();
    public String appName;
    public long timestamp;
    /**
     * Count kept as text ready for display.
     */
    public String count;
    public boolean expanded;

    public NotificationGroup(String groupKey, String packageName, long timestamp, List<NotificationWrapper> notifications) {
        this.groupKey = groupKey;
        this.packageName = packageName;
        this.timestamp = timestamp;
        icon = IconLoader.getInstance().loadPackageIcon(packageName);
        // Copies the given elements, so later changes to the caller's list do not reach this
        // group.
        this.notifications.addAll(notifications);
        // Reflects the list size at construction only; it is not updated if notifications changes
        // later.
        count = String.valueOf(this.notifications.size());
        expanded = false;
        loadAppName();
    }

    /**
     * Looks the label up through PackageManager; if the package is not installed the exception is
     * printed and appName stays null.
     */
    private void loadAppName() {
        ApplicationInfo info = null;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            appName = info.loadLabel(AppContext.getContext().getPackageManager()).toString();
        }
    }

    /**
     * Leaves the notifications list empty, so count and notifications.size() can differ.
     */
    public NotificationGroup(String groupKey, String packageName, long timestamp, int count) {
        this.groupKey = groupKey;
        this.packageName = packageName;
        this.timestamp = timestamp;
        icon = IconLoader.getInstance().loadPackageIcon(packageName);
        this.count = String.valueOf(count);
        expanded = false;
        loadAppName();
    }
}
