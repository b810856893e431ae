/*
 * Creates Android 8.0 notification channels and makes notification builders bound to a channel id,
 * and does nothing about channels on older releases. Three channel id and name pairs are defined;
 * the daemon channel gets low importance and any other id gets high importance. createChannel only
 * creates a missing channel, so an existing channel's settings, importance included, are left as
 * they are.
 */
package com.zennolix.march.push.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationChannels {

    public static final String DAEMON_TAG = "daemon";

    public static final String PUSH_CHANNEL_ID = "superlock_push";
    public static final String PUSH_CHANNEL_NAME = "superlock_push";

    public static final String DAEMON_CHANNEL_ID = "superlock_daemon_permanent";
    public static final String DAEMON_CHANNEL_NAME = "superlock_daemon_permanent";

    public static final String DEFAULT_CHANNEL_ID = "superlock_default";
    public static final String DEFAULT_CHANNEL_NAME = "superlock_default";

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Looking the channel up first leaves an existing channel, and any changes to it,
            // untouched on repeated calls.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                int importance;
                // Exact string match: only DAEMON_CHANNEL_ID gets IMPORTANCE_LOW, while the push
                // id, the default id and any other id passed in get IMPORTANCE_HIGH.
                if (DAEMON_CHANNEL_ID.equals(channelId)) {
                    //保活通道的优先级为LOW
                    importance = NotificationManager.IMPORTANCE_LOW;
                } else {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription("Compatibility of old versions");
                // Sound is cleared on the channel itself, which from 8.0 controls it instead of
                // the notification, and launcher badges are turned off.
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                // A failure to register is printed and swallowed, so callers carry on and may
                // build notifications for a channel that was never created.
                try {
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static Notification.Builder newBuilder(Context context, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is passed only from 8.0 on; the older builder takes none.
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }
    public static NotificationCompat.Builder newCompatBuilder(Context context, String channelId) {
        // The compat builder accepts the id on every version and uses it only where channels
        // exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        return builder;
    }


}
