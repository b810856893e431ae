package keepalive;

import com.zennolix.march.lock.business.data.NotificationInfo;

/**
 * Gives the monitor service the notification it keeps itself in the foreground with.
 */
public interface LockDataProvider {
    NotificationInfo getNotificationInfo();
}
