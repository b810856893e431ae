/*
 * Supplies the ongoing notification that the keep-alive layer shows, through the LockDataProvider
 * callback on one shared instance. getNotificationInfo picks one of four notifications in a fixed
 * priority order and gives every result the same notify id. buildNotification makes the default
 * daemon notification and is the last fallback on Android 7.1 and later. Both methods check the
 * home app manager setting first, so when it is on, the lock notification factory's output
 * replaces every other choice.
 */
package com.zennolix.march.push.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.PendingIntentUtils;
import com.zennolix.march.R;
import com.zennolix.march.lock.business.data.NotificationInfo;
import com.zennolix.march.push.core.NotificationContentProvider;
import com.zennolix.march.push.core.PushNotificationBuilder;

public class ForegroundNotifier implements keepalive.LockDataProvider {
    /**
     * Action, extra key and value are set on the tap intent in buildNotification so the receiving
     * screen can tell it was opened from this notification.
     */
    private static final String ACTION_START_APP = "com.superlock.applock.action.start.app";
    private static final String FROM_NOTIFICATION = "from_notification";
    private static final String EXTRA_FROM_KEY = "key_from";
    public static ForegroundNotifier getInstance() {
        return instance;
    }

    /**
     * Created eagerly during class initialization, so getInstance needs no locking and returns the
     * same object every time.
     */
    private static ForegroundNotifier instance = new ForegroundNotifier();
    private ForegroundNotifier() {

    }

    locknotification.LockNotificationFactory lockNotifier = new locknotification.LockNotificationFactory();
    @Override
    public NotificationInfo getNotificationInfo() {
        NotificationInfo entity = new NotificationInfo();
        // The unread count and listener readiness are read up front, but they only matter when the
        // home app manager setting is off.
        int cnt = NotificationContentProvider.getUnReadNotificationCount();
        boolean isLockLive = NotificationHelper.isNotificationServiceReady();
        //应用列表显示开关，显示通知栏
        if(LocalSettings.isHomeAppManagerShow()){
            entity.notification = lockNotifier.create();
        } else if(isLockLive && cnt > 0) {
            // With the listener service ready and at least one unread notification, e.g. cnt = 3,
            // the push builder's type 3 notification is shown instead of the daemon one.
            entity.notification = PushNotificationBuilder.getInstance().buildNotificationForType(3);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Below Android 7.1 an empty Notification is returned and marked dismissible instead
            // of building the daemon notification.
            entity.notification = new Notification();
            entity.dismissible = true;
        } else {
            entity.notification = buildNotification();
        }
        entity.notifyId = 2881;
        return entity;
    }
    public Notification buildNotification() {

        //应用列表显示开关，显示通知栏
        if(LocalSettings.isHomeAppManagerShow()){
            return lockNotifier.create();
        }
        Context context = AppContext.get();
        Notification notification = null;
        // The same id is used to create the channel and to bind the builder, and the channel is
        // created first so it exists before notifications are posted on it from Android 8.0.
        String KEEP_ALIVE_CHANNEL_ID = "monitor_service_daemon_id";
        // Android 8.0 起通知需要指定渠道
        compat.ChannelNotificationHelper.createChannel(context.getApplicationContext(), KEEP_ALIVE_CHANNEL_ID, "daemon");
        Notification.Builder builder = compat.ChannelNotificationHelper.newBuilder(context.getApplicationContext(), KEEP_ALIVE_CHANNEL_ID);

        // The icon is looked up by name in a hard-coded package rather than through this module's
        // R class; if no drawable of that name exists there, getIdentifier returns 0.
        int iconResId = context.getResources().getIdentifier("icon_lock_keep_alive", "drawable",
                "com.superlock.applock");
        builder.setSmallIcon(iconResId);
        builder.setContentTitle(context.getString(R.string.c5));
        builder.setContentText(context.getString(R.string.b5));
        Intent intent = new Intent();
        intent.setPackage("com.superlock.applock");
        intent.setAction(ACTION_START_APP);
        intent.putExtra(EXTRA_FROM_KEY, FROM_NOTIFICATION);
        // Request code 1001 with FLAG_UPDATE_CURRENT makes later calls reuse the same
        // PendingIntent and replace its extras instead of creating a second one.
        PendingIntent pendingIntent = PendingIntentUtils.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSound(null);
        // Builder.build() exists only from API 16; older releases use the deprecated
        // getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Notification.extras is available from API 19; the int extra marks this as lock
            // notification type 1.
            notification.extras.putInt("key_lock_notification_type", 1);
        }
        return notification;
    }
}
