package com.zennolix.march.push.util;

import android.app.Notification;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.lock.business.data.NotificationInfo;
import com.zennolix.march.push.PushTestSupport;
import com.zennolix.march.push.core.NotificationContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The monitor service's foreground notification (id 2881): the toolbar while the app manager
 * shortcut is on (the default), else the keep-alive one, or the unread count once private
 * messages wait.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotifierTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    @Test
    public void toolbarThenKeepAliveThenUnreadCount() {
        NotificationInfo info = ForegroundNotifier.getInstance().getNotificationInfo();
        assertEquals(2881, info.notifyId);
        assertEquals(Notification.FLAG_FOREGROUND_SERVICE,
                info.notification.flags & Notification.FLAG_FOREGROUND_SERVICE);

        LocalSettings.setHomeAppManagerShow(false);
        Notification keepAlive = ForegroundNotifier.getInstance().getNotificationInfo().notification;
        assertNotEquals(0, keepAlive.getSmallIcon().getResId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.c5),
                String.valueOf(keepAlive.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(1, keepAlive.extras.getInt("key_lock_notification_type"));

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                PushTestSupport.APP + "/com.zennolix.march.push.NotificationListener");
        NotificationServiceConfigManager.setNotificationEnabled(true);
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.chat.app", 1, "Ann", 1000));
        assertEquals(3, ForegroundNotifier.getInstance().getNotificationInfo()
                .notification.extras.getInt("key_lock_notification_type"));
    }
}
