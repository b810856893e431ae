package com.zennolix.march.push.core;

import android.app.Notification;

/**
 * The keep-alive side's name for the status-notification builder: builds what NotificationHelper
 * builds for the given type (TYPE_STATUS: the unread count of intercepted messages).
 */
public class PushNotificationBuilder {
    private static final PushNotificationBuilder instance = new PushNotificationBuilder();

    public static PushNotificationBuilder getInstance() {
        return instance;
    }

    public Notification buildNotificationForType(@NotificationHelper.NotificationType int type) {
        return NotificationHelper.getInstance().buildNotificationForType(type);
    }

    private PushNotificationBuilder() {}
}
