package notification;

import android.service.notification.StatusBarNotification;

/**
 * What the notification listener service hands its work to (NotificationDelegateFactory builds the
 * one implementation): service and filter state, the white list, and the posted and active
 * notifications.
 */
public interface NotificationServiceCallback {
    boolean isServiceEnabled();

    void onServiceEnabled();

    void onPackageChanged(String packageName);

    boolean shouldFilterNotification(StatusBarNotification notification);

    void removePackage(String packageName);

    void setServiceOpen(boolean open);

    boolean isServiceOpen();

    boolean isFilterOpen();

    boolean isFilterReady();

    void onActiveNotifications(StatusBarNotification[] notifications);

    boolean isPositionFiltered(int pos);

    void refreshNotifications();

    void removeNotification(String key);

    /**
     * The notifications already in the status bar when the listener connects or is switched on.
     */
    void setActiveNotifications(StatusBarNotification[] notifications);

    /**
     * Whether posted notifications are taken at all (the interception switch).
     */
    boolean isNotificationFetchEnabled();

    /**
     * True for notifications whose flags say they cannot be cleared (ongoing, no-clear).
     */
    boolean shouldSkip(int flags);

    void handleNotification(StatusBarNotification notification);
}
