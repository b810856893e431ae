package presenter;

import com.zennolix.march.business.model.NotificationWrapper;

/**
 * Changes a message-list presenter applies from the store's change broadcasts.
 */
public interface BasePresenter {
    void clear();

    void insertNotification(NotificationWrapper item, int position);

    void removeNotification(NotificationWrapper item, int position);

    void updateNotification(NotificationWrapper item, int position);
}
