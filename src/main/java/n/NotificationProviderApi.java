package n;

import com.zennolix.march.business.model.NotificationWrapper;

import java.util.ArrayList;

/**
 * The provider side of the intercepted-notification store (NotificationContentProvider): each
 * method serves one ContentResolver.call.
 */
public interface NotificationProviderApi {
    void addNotification(NotificationWrapper item);

    void postNotificationItem(NotificationWrapper item);

    int getNotificationTotal();

    void removeNotificationByKey(String key);

    ArrayList<NotificationWrapper> getNotificationItems();

    void clearItems();

    void removeItemAt(int position);

    int getUnReadCount();

    void removeOldItems();
}
