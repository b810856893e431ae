package notification;

import com.zennolix.march.business.model.NotificationWrapper;

import java.util.ArrayList;

/**
 * The in-memory store of intercepted notifications (NotificationDataManager).
 */
public interface NotificationProviderApi {
    void removeNotification(NotificationWrapper item);

    void addNotification(NotificationWrapper item);

    int getCount();

    void removeByPackage(String packageName);

    ArrayList<NotificationWrapper> getNotifications();

    void clearAll();

    void removeAt(int position);

    int getTotalCount();

    void trimToMaxCount();
}
