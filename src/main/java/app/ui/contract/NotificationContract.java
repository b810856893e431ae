/*
 * Contract for the notification list: the view acts on positions and can clear or refresh the
 * list, while the presenter, which also extends BasePresenter, hands out NotificationGroup
 * entries.
 */
package app.ui.contract;

import com.zennolix.march.business.model.NotificationGroup;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

import presenter.BasePresenter;

public interface NotificationContract {

    interface NotificationView  extends BaseView {
        void openAt(int position);
        void swipeAt(int position);
        void dismissAt(int position);
        void clearAll();
        void refresh();
    }

    interface NotificationPresenter  extends BasePresenter {
        List<NotificationGroup> getNotifications();
        NotificationGroup getNotification(int index);
        int getCount();
        /**
         * Takes two ints, an index and a position, to reach one NotificationWrapper, unlike
         * getNotification, which takes only an index.
         */
        NotificationWrapper getNotificationWrapper(int index, int position);
        /**
         * This is the presenter's only method that adds data; it declares no matching remove.
         */
        void addNotification(NotificationGroup item);
    }
}
