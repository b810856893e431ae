package com.zennolix.march.push;

import android.app.Notification;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.push.core.NotificationContentProvider;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cleaner: a notification of a chosen app, posted to the listener, leaves the status bar and
 * ends in the private-message store; the ongoing notification 2881 then shows the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    private NotificationListener listener;

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    private StatusBarNotification post(String pkg, int id, Notification n) throws Exception {
        shadowOf(listener).addActiveNotification(pkg, id, n);
        StatusBarNotification sbn = null;
        for (StatusBarNotification s : listener.getActiveNotifications()) {
            if (s.getPackageName().equals(pkg) && s.getId() == id) {
                sbn = s;
            }
        }
        listener.onNotificationPosted(sbn);
        // The cancel task runs on the filter's executor, then hands over to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return sbn;
    }

    @Test
    public void postedNotificationOfChosenAppEndsInMessageListAndLeavesStatusBar() throws Exception {
        PushTestSupport.chooseApps("com.chat.app");

        post("com.chat.app", 7, PushTestSupport.message("Ann", "See you at 8"));

        ArrayList<NotificationWrapper> list = NotificationContentProvider.getNotificationList();
        assertEquals(1, list.size());
        assertEquals("Ann", list.get(0).title);
        assertEquals("See you at 8", list.get(0).description);
        assertEquals(0, listener.getActiveNotifications().length);
        Notification status = PushTestSupport.posted(2881);
        assertNotNull(status);
        assertEquals(3, status.extras.getInt("key_lock_notification_type"));
        assertEquals(1, NotificationContentProvider.getUnReadNotificationCount());
    }

    @Test
    public void otherAppsOwnLockNotificationsAndInterceptionOffAreLeftAlone() throws Exception {
        PushTestSupport.chooseApps("com.chat.app");
        post("com.other.app", 1, PushTestSupport.message("Bob", "hi"));

        Notification own = PushTestSupport.message("AppLock", "protecting");
        own.extras.putInt("key_lock_notification_type", 1);
        post(PushTestSupport.APP, 2, own);

        com.zennolix.march.business.manager.NotificationServiceConfigManager.setCleanEnabledManually(false);
        post("com.chat.app", 3, PushTestSupport.message("Ann", "later"));

        assertEquals(0, NotificationContentProvider.getNotificationCount());
        assertEquals(3, listener.getActiveNotifications().length);
        assertTrue(PushTestSupport.posted(2881) == null);
    }
}
