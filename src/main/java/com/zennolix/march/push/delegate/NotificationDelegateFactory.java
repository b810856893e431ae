/*
 * Supplies one lazily created NotificationServiceCallback that forwards the notification service's
 * calls to two managers. Service state and the package list go to
 * NotificationServiceConfigManager, while filtering, active notifications and removals go to
 * NotificationFilterManager. The implementation keeps no state of its own, so every call reads or
 * writes those managers directly.
 */
package com.zennolix.march.push.delegate;

import android.service.notification.StatusBarNotification;

import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.push.core.NotificationFilterManager;

import java.util.Arrays;
import java.util.HashSet;

import notification.NotificationServiceCallback;

public class NotificationDelegateFactory {
    /**
     * Created on the first request and reused afterwards; nothing in this class clears it.
     */
    private static NotificationServiceCallback delegate;

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized NotificationServiceCallback getDelegate() {
        if(delegate == null) {
            delegate = new NotificationDelegateImpl();
        }
        return delegate;
    }

    private static class NotificationDelegateImpl implements NotificationServiceCallback{

        @Override
        public boolean isServiceEnabled() {
            return NotificationServiceConfigManager.isServiceEnabled();
        }

        @Override
        public void onServiceEnabled() {
            NotificationServiceConfigManager.setServiceState(1);
            NotificationServiceConfigManager.setServiceOpen(true);
        }

        @Override
        public void onPackageChanged(String packageName) {
            // The package name is ignored; any package change only tells the config manager that
            // its configuration changed.
            NotificationServiceConfigManager.onConfigChanged();
        }

        @Override
        public boolean shouldFilterNotification(final StatusBarNotification notification) {
            return NotificationFilterManager.getInstance().shouldFilter(notification);
        }

        @Override
        public void removePackage(String packageName) {
            // The stored list is one string of package names joined by '#'.
            String pkgName = NotificationServiceConfigManager.getPackageList();
            HashSet<String> listSet = new HashSet<>(Arrays.asList(pkgName.split("#")));
            // Exact-entry membership test, so a name that only occurs inside a longer entry leaves
            // the list untouched.
            if (listSet.contains(packageName)) {
                // Matched with its separators on both sides, so a longer name containing this one
                // is not hit; a first entry without a leading '#' loses no character before it.
                int pkgIndex = ("#" + pkgName + "#").indexOf("#" + packageName + "#");
                // Cuts out the entry and the separator before it. Removing "b" from "a#b#c" finds
                // index 2, keeps "a" and appends "#c", which gives "a#c".
                pkgName = pkgName.substring(0, Math.max(pkgIndex - 1, 0)) + pkgName.substring(pkgIndex + packageName.length(), pkgName.length());
                NotificationServiceConfigManager.setPackageList(pkgName);
            }
        }

        @Override
        public void setServiceOpen(boolean open) {
            NotificationServiceConfigManager.setServiceOpen(open);
        }

        @Override
        public boolean isServiceOpen() {
            return NotificationServiceConfigManager.isServiceOpen();
        }

        @Override
        public boolean isFilterOpen() {
            return NotificationFilterManager.isFilterOpen();
        }

        @Override
        public boolean isFilterReady() {
            return NotificationFilterManager.isFilterReady();
        }

        @Override
        public void onActiveNotifications(StatusBarNotification[] notifications) {
            NotificationFilterManager.getInstance().handleActiveNotifications(notifications);
        }

        @Override
        public boolean isPositionFiltered(int pos) {
            return NotificationFilterManager.isPositionFiltered(pos);
        }

        @Override
        public void refreshNotifications() {
            NotificationFilterManager.getInstance().refresh();
        }

        @Override
        public void removeNotification(String key) {
            NotificationFilterManager.getInstance().removeNotification(key);
        }

        @Override
        public void setActiveNotifications(StatusBarNotification[] notifications) {
            // Both entry points end in the filter manager's handleActiveNotifications.
            onActiveNotifications(notifications);
        }

        @Override
        public boolean isNotificationFetchEnabled() {
            // Fetching follows the filter switch, so turning the filter off also turns fetching
            // off.
            return isFilterOpen();
        }

        @Override
        public boolean shouldSkip(int flags) {
            return NotificationFilterManager.isNonClearable(flags);
        }

        @Override
        public void handleNotification(StatusBarNotification notification) {
            // Runs the same filter check as shouldFilterNotification; its boolean result is
            // dropped here.
            shouldFilterNotification(notification);
        }
    }
}
