package com.zennolix.march.interaction.activities.notification.guide;

/**
 * Notification-access request of the private-message guide.
 */
public class NotificationPermission {

    /**
     * Told by NotificationSettingMonitor once access is granted (success) or the wait ends
     * (failure).
     */
    public interface PermissionCallback extends callback.MonitorListener {
    }

    private NotificationPermission() {}
}
